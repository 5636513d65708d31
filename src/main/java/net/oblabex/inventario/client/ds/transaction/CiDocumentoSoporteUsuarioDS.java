/*
 * Defines a CRUD data source for supporting documents tied to a third party ("Tercero"). Each
 * record holds a document type and an attachment text of up to 1000 characters. The form gives a
 * document type picker and an attachment item that cannot be typed into. Its icon opens a modal
 * upload window limited to single PDF files. The uploaded name is a time code taken when the items
 * are built, plus a fixed suffix. Each call to defineReplaceFieldItem builds new items and stores
 * them in the two instance fields.
 */
package net.oblabex.inventario.client.ds.transaction;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemIfFunction;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.FormItemIcon;
import com.smartgwt.client.widgets.form.fields.events.IconClickEvent;
import com.smartgwt.client.widgets.form.fields.events.IconClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.ds.BaseDataSource;
import net.oblabex.client.util.tools.CellFormat;
import net.oblabex.client.util.tools.DateToolSH;
import net.oblabex.client.util.winModal.WinModal;
import net.oblabex.client.util.winModal.acciones.WinModalFileUpload;
import net.oblabex.inventario.client.mod.cc.CcCiTipoDocumentoSoporte;

public class CiDocumentoSoporteUsuarioDS extends BaseDataSource {

	/**
	 * Hold the items built by the latest defineReplaceFieldItem call; each call replaces both.
	 */
	private CcTextItem adjunto;
	private CcCiTipoDocumentoSoporte id_tipo_doc;
	
	private static CiDocumentoSoporteUsuarioDS instance;

	public enum Fields {
		/**
		 * usuario, tipo_documento and fecha_sys appear only as grid columns; they are not declared
		 * as data source fields.
		 */
		id,id_mae_ter,adjunto,id_tipo_doc,fecha_sys,usuario,tipo_documento;
		
	}
	
	public static CiDocumentoSoporteUsuarioDS getInstance() {
		if (instance == null) {
			instance = new CiDocumentoSoporteUsuarioDS(TypeDS.CRUD,"ci_documento_soporte_usuario",null);
		}
		return instance;
	}

	public CiDocumentoSoporteUsuarioDS(TypeDS typeDS,String mod_name,String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// Hidden primary key.
		DataSourceField f = new DataSourceField(Fields.id.toString(), FieldType.INTEGER,"Id");
		f.setPrimaryKey(true); f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER, "Tercero");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_doc.toString(), FieldType.INTEGER, "Tipo  Documento");
		f.setRequired(true);
		fieldsDS.add(f);
		// Text field of length 1000, required at the data source level.
		f = new DataSourceField(Fields.adjunto.toString(), FieldType.TEXT, "Adjunto", 1000);
		f.setRequired(true);
		fieldsDS.add(f);
		
	
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}
	

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat format = new CellFormat();
		
		
		ListGridField f = new ListGridField(Fields.usuario.toString(), "Usuario", 300);
		fields.add(f);
		
		f = new ListGridField(Fields.tipo_documento.toString(), "Tipo Documento");
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_sys.toString(), "Fecha Creación", 200);
		fields.add(f);
		
		f = new ListGridField(Fields.adjunto.toString(), "Adjunto", 200);
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}

	
	@Override
	public FormItem[] defineReplaceFieldItem() {
		
		id_tipo_doc = new CcCiTipoDocumentoSoporte();
		id_tipo_doc.setTitle("Tipo Documento Soporte");
		id_tipo_doc.setName(Fields.id_tipo_doc.toString());
		
		
		// The time code is taken once, when the items are built, so every upload from these items
		// gets the same name until the method runs again.
		String codigoTimeLog = DateToolSH.getcodigoTimeLog(new Date());
		String nombre_adj = codigoTimeLog;
		
		String[] extensiones = { "pdf" };

		adjunto = new CcTextItem(Fields.adjunto.toString(), "Adjunto Soporte de Usuario");
		// The show-if function returns true for any value, so the item stays shown.
		adjunto.setShowIfCondition(new FormItemIfFunction() {
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				return true;
			}
		});
		// The upload action gets adjunto and the built name, i.e. the time code followed by "
		// Adjunto_Soporte_Usuario".
		final WinModalFileUpload archivo_cab = new WinModalFileUpload("documento_soporte", adjunto,nombre_adj + " Adjunto_Soporte_Usuario");

		final WinModal winModal_cab = new WinModal();
		winModal_cab.setHeight(250);
		// One file per upload, with only the pdf extension accepted.
		archivo_cab.setMultiCarga(false);
		adjunto.setOnClickClear(true);
		archivo_cab.habilitarNuevaCarga();
		winModal_cab.setWinModalAcciones(archivo_cab);
		archivo_cab.setValidExtensions(extensiones);
		archivo_cab.setBloquedar_text(false);
		// A plain icon whose click opens the modal window holding the upload action.
		adjunto.setIcons(new FormItemIcon());
		adjunto.addIconClickHandler(new IconClickHandler() {
			@Override
			public void onIconClick(IconClickEvent event) {
				winModal_cab.iniciarWinModal();
			}
		});
		// "[]" is a character class that matches no character, so every key pressed is filtered
		// out and the text can change only through the upload or clearing.
		adjunto.setKeyPressFilter("[]");
		archivo_cab.setValidExtensions(extensiones);
		adjunto.setRequired(false);
		adjunto.setColSpan(4);
		
		
		FormItem[]  array = {	
				id_tipo_doc,
				adjunto
				
		};
		return array;
	}
	
	
	
}
