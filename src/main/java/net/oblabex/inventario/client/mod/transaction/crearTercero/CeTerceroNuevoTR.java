package net.oblabex.inventario.client.mod.transaction.crearTercero;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.form.fields.BooleanItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.transactions.items.FormularioDataSourceTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.parametrica.DepartamentoDS;
import net.oblabex.inventario.client.ds.parametrica.tercero.TerceroDUDS;
import net.oblabex.inventario.client.ds.parametrica.tercero.TerceroDuDirDS;
import net.oblabex.inventario.client.ds.parametrica.tercero.TerceroDuDuDirDS;
import net.oblabex.inventario.client.ds.parametrica.tercero.TerceroLigeroDS;
import net.oblabex.inventario.client.ds.parametrica.tercero.TipoTerceroDS;
import net.oblabex.inventario.client.mod.cc.CcPais;
import net.oblabex.inventario.client.mod.cc.tercero.CCTipoDocTercero;
import net.oblabex.inventario.client.mod.cc.tercero.CcDepartamentoTer;
import net.oblabex.inventario.client.mod.cc.tercero.CcNaturalezaJuridica;
import net.oblabex.inventario.client.mod.cc.tercero.CcTipoTercero;

/**
 * Form for a new third party, with the items of CeTerceroActualizarTR, all editable. Saving
 * chains three adds: the third party itself, then its location (TerceroDUDS) with the new
 * id_mae_ter, then its main address (TerceroDuDirDS) with the new id_mt_ubi. Each later step runs
 * only if the previous one returned status 0.
 */
public class CeTerceroNuevoTR extends FormularioDataSourceTR {
	private CcTipoTercero tipoTercero;
	private CCTipoDocTercero tipoDocumento;
	private CcTextItem documento;
	private CcTextItem digitoVerificacion;
	private CcTextItem razonSocial;
	private CcTextItem primerNombre;
	private CcTextItem segundoNombre;
	private CcTextItem primerApellido;
	private CcTextItem segundoApellido;
	private CcTextItem direccion;
	private CcTextItem telefono;
	private CcTextItem ciudad;
	private CcTextItem mail;
	private BooleanItem usaRazonSocialItem;
	private BooleanItem estado;
	private BooleanItem is_cooperante;
	private BooleanItem is_contratista;

	private CcPais pais;
	private CcDepartamentoTer departamento;

	private CcNaturalezaJuridica naturalezaJuridica;
	private boolean usaRazonSocial;
	/**
	 * Form values taken when saving starts; the location and address steps read them.
	 */
	private Record record;

	public CeTerceroNuevoTR() {
		super(TerceroLigeroDS.getinstance());
		iniciar();
	}

	/**
	 * iniciar configures items created in defineReplaceFieldItem, so that method must have run
	 * first.
	 */
	private void iniciar() {
		this.setTitulo("Crear Tercero");

		this.getFilterForm().setGroupTitle("Nuevo");
		this.getFilterForm().editNewRecord();

		tipoTercero.setColSpan(4);
		tipoTercero.setRequired(true);
		tipoTercero.setRedrawOnChange(true);

		tipoDocumento.setRequired(true);
		tipoDocumento.setOnClickClear(true);
		tipoDocumento.setColSpan(4);

		documento.setKeyPressFilter("[0-9]");
		documento.setRequired(true);

		digitoVerificacion.setWidth(50);
		digitoVerificacion.setShowTitle(false);
		digitoVerificacion.setMask("#");

		razonSocial.setWidth(720);
		razonSocial.setColSpan(4);

		direccion.setRequired(true);
		mail.setRequired(true);
		telefono.setRequired(true);
		ciudad.setRequired(true);
		departamento.setRequired(true);
		pais.setRequired(true);

		usaRazonSocialItem.setVisible(false);

		// Until a third-party type is chosen the form asks for a person's names.
		sinRazonSocial();
	}

	@Override
	protected FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> items = new ArrayList<FormItem>();

		tipoTercero = new CcTipoTercero();
		naturalezaJuridica = new CcNaturalezaJuridica();
		// CCTipoDocTercero takes tipoTercero, so tipoTercero must be built first.
		tipoDocumento = new CCTipoDocTercero(tipoTercero);
		tipoDocumento.setName(TerceroLigeroDS.Fields.id_tipo_doc.toString());
		documento = new CcTextItem(TerceroLigeroDS.Fields.num_doc.toString(), "Documento");
		digitoVerificacion = new CcTextItem(TerceroLigeroDS.Fields.dv.toString(), "DV");
		digitoVerificacion.setPrompt("Digito de verificacion");
		razonSocial = new CcTextItem(TerceroLigeroDS.Fields.razon_soc.toString(), "Razon Social");
		primerNombre = new CcTextItem(TerceroLigeroDS.Fields.pnombre.toString(), "Primer Nombre");
		segundoNombre = new CcTextItem(TerceroLigeroDS.Fields.snombre.toString(), "Segundo Nombre");
		primerApellido = new CcTextItem(TerceroLigeroDS.Fields.papellido.toString(), "Primer Apellido");
		segundoApellido = new CcTextItem(TerceroLigeroDS.Fields.sapellido.toString(), "Segundo Apellido");
		direccion = new CcTextItem("direccion", "Direccion");
		telefono = new CcTextItem("tel", "Telefono");
		ciudad = new CcTextItem("ciudad", "Ciudad");
		mail = new CcTextItem("mail", "Email");
		// Hidden, it stores which mode the third party was created in, as CeTerceroActualizarTR
		// reads it back from the row.
		usaRazonSocialItem = new BooleanItem(TerceroDuDuDirDS.Fields.usa_rac_soc.toString(), "usa_rac_soc");
		estado = new BooleanItem(TerceroLigeroDS.Fields.estado_ter.toString(), "Estado");
		is_cooperante = new BooleanItem(TerceroLigeroDS.Fields.is_cooperante.toString(), "Cooperante");
		is_contratista = new BooleanItem(TerceroLigeroDS.Fields.is_contratista.toString(), "Contratista");
		departamento = new CcDepartamentoTer();

		// These defaults pre-fill fields that iniciar marks required. A new third party starts
		// active.
		direccion.setDefaultValue("N/A");
		telefono.setDefaultValue("0");
		mail.setDefaultValue("Sin Especificar");
		estado.setDefaultValue(true);
		is_cooperante.setDefaultValue(false);
		is_contratista.setDefaultValue(false);
		estado.setColSpan(4);

		// The type decides between company (razon social and DV) and person (names) mode, and
		// the document types offered, so a document type of the previous type is cleared.
		tipoTercero.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				tipoDocumento.clearValue();
				if (tipoTercero.getSelectedRecord() != null
						&& "1".equals(tipoTercero.getSelectedRecord().getAttributeAsString(
								TipoTerceroDS.Fields.razon_soc.toString()))) {
					conRazonSocial();
				} else {
					sinRazonSocial();
				}
			}
		});

		pais = new CcPais();
		// departamento is filtered by pais. Clearing it on a country change keeps a department
		// from the previous country from being saved.
		pais.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				departamento.clearValue();
			}
		});
		departamento.addItemFiltro(pais);

		items.add(tipoTercero);
		items.add(naturalezaJuridica);
		items.add(tipoDocumento);
		items.add(documento);
		items.add(digitoVerificacion);
		items.add(razonSocial);
		items.add(primerNombre);
		items.add(segundoNombre);
		items.add(primerApellido);
		items.add(segundoApellido);
		items.add(direccion);
		items.add(telefono);
		items.add(pais);
		items.add(departamento);
		items.add(ciudad);
		items.add(mail);
		items.add(estado);
		items.add(is_cooperante);
		items.add(is_contratista);
		items.add(usaRazonSocialItem);

		return items.toArray(new FormItem[0]);
	}

	/**
	 * The form's save button. An invalid form (an empty required item) is refused by validate.
	 */
	@Override
	public void eventoFiltrarTransaction() {
		if (!this.getFilterForm().validate()) {
			return;
		}

		// For persons the joined names are stored as razon social, as in CeTerceroActualizarTR.
		if (!usaRazonSocial) {
			String cad = "";
			if (!(primerNombre.getValue() == null)) {
				cad = cad + primerNombre.getValueAsString().trim() + " ";
			}
			if (!(segundoNombre.getValue() == null)) {
				cad = cad + segundoNombre.getValueAsString().trim() + " ";
			}
			if (!(primerApellido.getValue() == null)) {
				cad = cad + primerApellido.getValueAsString().trim() + " ";
			}
			if (!(segundoApellido.getValue() == null)) {
				cad = cad + segundoApellido.getValueAsString().trim();
			}
			razonSocial.setValue(cad.trim());
		}

		record = this.getFilterForm().getValuesAsRecord();
		// Department codes are sent two characters wide: "5" becomes "05".
		String coddepto = departamento.getValueAsString();
		if (coddepto.length() == 1) {
			coddepto = "0" + coddepto;
		}
		record.setAttribute(DepartamentoDS.Fields.coddepto.toString(), coddepto);

		/** CREAR TERCERO */
		this.getFilterForm().saveData(new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				crearTerceroDU(response, rawData, request);
			}
		});
	}

	/**
	 * Runs after the third party is added: its location is added with the id_mae_ter of the
	 * response.
	 */
	protected void crearTerceroDU(DSResponse response, Object rawData, DSRequest request) {
		WinModalError.mostrarMensaje(response, rawData, request);
		if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
			return;
		}

		Record r = response.getData()[0];

		/** CREAR UBICACION */
		Record terceroDU = new Record();
		terceroDU.setAttribute(TerceroDUDS.Fields.id_mae_ter.toString(),
				r.getAttribute(TerceroDUDS.Fields.id_mae_ter.toString()));
		terceroDU.setAttribute(TerceroDUDS.Fields.id_pais.toString(),
				record.getAttribute(TerceroDUDS.Fields.id_pais.toString()));
		terceroDU.setAttribute(TerceroDUDS.Fields.ciudad.toString(),
				record.getAttribute(TerceroDUDS.Fields.ciudad.toString()));
		terceroDU.setAttribute(TerceroDUDS.Fields.mail.toString(),
				record.getAttribute(TerceroDUDS.Fields.mail.toString()));
		terceroDU.setAttribute(TerceroDUDS.Fields.copdepto.toString(),
				record.getAttributeAsString(DepartamentoDS.Fields.coddepto.toString()));
		TerceroDUDS.getInstance().addData(terceroDU, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				crearTerceroDuDir(response, rawData, request);
			}
		});
	}

	/**
	 * Runs after the location is added: the main address is linked through the id_mt_ubi of the
	 * response, and is always saved as active and principal.
	 */
	protected void crearTerceroDuDir(DSResponse response, Object rawData, DSRequest request) {
		WinModalError.mostrarMensaje(response, rawData, request);
		if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
			return;
		}

		Record r = response.getData()[0];

		/** CREAR DIRECCION */
		Record terceroDuDir = new Record();
		terceroDuDir.setAttribute(TerceroDuDirDS.Fields.id_mt_ubi.toString(),
				r.getAttribute(TerceroDuDirDS.Fields.id_mt_ubi.toString()));
		terceroDuDir.setAttribute(TerceroDuDirDS.Fields.id_tip_dir.toString(), "2");
		terceroDuDir.setAttribute(TerceroDuDirDS.Fields.direccion.toString(),
				record.getAttribute(TerceroDuDirDS.Fields.direccion.toString()));
		terceroDuDir.setAttribute(TerceroDuDirDS.Fields.tel.toString(),
				record.getAttribute(TerceroDuDirDS.Fields.tel.toString()));
		terceroDuDir.setAttribute(TerceroDUDS.Fields.id_pais.toString(),
				record.getAttribute(TerceroDUDS.Fields.id_pais.toString()));
		terceroDuDir.setAttribute(TerceroDUDS.Fields.ciudad.toString(),
				record.getAttribute(TerceroDUDS.Fields.ciudad.toString()));
		terceroDuDir.setAttribute(TerceroDUDS.Fields.mail.toString(),
				record.getAttribute(TerceroDUDS.Fields.mail.toString()));
		terceroDuDir.setAttribute(TerceroDuDirDS.Fields.coddepto.toString(),
				record.getAttributeAsString(DepartamentoDS.Fields.coddepto.toString()));
		terceroDuDir.setAttribute(TerceroDuDirDS.Fields.estado.toString(), true);
		terceroDuDir.setAttribute(TerceroDuDirDS.Fields.principal.toString(), true);

		TerceroDuDirDS.getInstance().addData(terceroDuDir, new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					return;
				}
				AlertMessagePanel.getInstance().successfulMessage("Tercero Creado Exitosamente");
				// The form is emptied for the next third party.
				getFilterForm().editNewRecord();
				sinRazonSocial();
			}
		});
	}

	/**
	 * Company mode: only razon social and DV apply. Name fields are hidden, cleared and not
	 * required, and DV is required.
	 */
	private void conRazonSocial() {
		usaRazonSocial = true;
		usaRazonSocialItem.setValue(true);

		razonSocial.setVisible(true);
		razonSocial.setRequired(true);
		digitoVerificacion.enable();
		primerNombre.setVisible(false);
		segundoNombre.setVisible(false);
		primerApellido.setVisible(false);
		segundoApellido.setVisible(false);
		primerNombre.clearValue();
		segundoNombre.clearValue();
		primerApellido.clearValue();
		segundoApellido.clearValue();

		digitoVerificacion.setRequired(true);
		primerNombre.setRequired(false);
		primerApellido.setRequired(false);
	}

	/**
	 * Person mode: razon social and DV are cleared. First name and first surname are required, and
	 * razon social is built from the names on save.
	 */
	private void sinRazonSocial() {
		usaRazonSocial = false;
		usaRazonSocialItem.setValue(false);

		razonSocial.setVisible(false);
		razonSocial.setRequired(false);
		digitoVerificacion.disable();
		primerNombre.setVisible(true);
		segundoNombre.setVisible(true);
		primerApellido.setVisible(true);
		segundoApellido.setVisible(true);

		razonSocial.clearValue();
		digitoVerificacion.clearValue();

		digitoVerificacion.setRequired(false);
		primerNombre.setRequired(true);
		primerApellido.setRequired(true);
	}

}
