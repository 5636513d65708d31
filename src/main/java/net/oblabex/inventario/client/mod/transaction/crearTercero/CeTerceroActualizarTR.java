/*
 * Edit form for an existing third party, saved through three dependent server writes.
 * actualizarEstadoItem copies the handed-in row into the fields, keeps the party, location and
 * address ids, and picks the company-name or personal-name layout. eventoFiltrarTransaction adds
 * or updates the location record. Its callback adds or updates the address record, and that
 * callback saves the form itself. Each step starts only after the previous one succeeds. Form
 * values captured at the start stay in record for the later steps.
 */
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

import net.oblabex.client.util.PostSecuencia;
import net.oblabex.client.util.cc.CcTextItem;
import net.oblabex.client.util.tools.AlertMessagePanel;
import net.oblabex.client.util.transactions.ConstanteItem;
import net.oblabex.client.util.transactions.items.FormularioDataSourceTR;
import net.oblabex.client.util.winModal.WinModalError;
import net.oblabex.inventario.client.ds.parametrica.DepartamentoDS;
import net.oblabex.inventario.client.ds.parametrica.tercero.TerceroDUDS;
import net.oblabex.inventario.client.ds.parametrica.tercero.TerceroDuDirDS;
import net.oblabex.inventario.client.ds.parametrica.tercero.TerceroDuDuDirDS;
import net.oblabex.inventario.client.ds.parametrica.tercero.TerceroLigeroDS;
import net.oblabex.inventario.client.mod.cc.CcPais;
import net.oblabex.inventario.client.mod.cc.tercero.CCTipoDocTercero;
import net.oblabex.inventario.client.mod.cc.tercero.CcDepartamentoTer;
import net.oblabex.inventario.client.mod.cc.tercero.CcNaturalezaJuridica;
import net.oblabex.inventario.client.mod.cc.tercero.CcTipoTercero;

public class CeTerceroActualizarTR extends FormularioDataSourceTR {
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
	private BooleanItem estado;
	private BooleanItem is_cooperante;
	private BooleanItem is_contratista;

	private CcPais pais;
	private CcDepartamentoTer departamento;

	private CcNaturalezaJuridica naturalezaJuridica;
	/**
	 * True when the party is identified by company name; decides which name fields show and
	 * whether the full name is rebuilt on save.
	 */
	private boolean usaRazonSocial;
	/**
	 * Form values captured when saving starts, read again by the address step after the location
	 * callback has returned.
	 */
	private Record record;
	private PostSecuencia secuenciaActualizacion;
	/**
	 * Keys of the party, its location row and its address row; a null location or address id makes
	 * that save step add a row instead of updating one, and each successful step stores the id it
	 * gets back.
	 */
	private String id_mae_ter, id_mt_ubi, id_ubi_dir;

	public CeTerceroActualizarTR() {
		super(TerceroLigeroDS.getinstance());
		iniciar();
	}

	/**
	 * Uses the items made by defineReplaceFieldItem, so that method must have run before this one
	 * is called from the constructor.
	 */
	private void iniciar() {
		this.setTitulo("Actualizar Tercero");

		this.getFilterForm().setGroupTitle("Editar");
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

		// Legal nature, document type, number and check digit identify the party and cannot be
		// changed here; conRazonSocial enables the check digit again when a company name is used.
		naturalezaJuridica.disable();
		naturalezaJuridica.setVisible(false);
		tipoDocumento.disable();
		tipoDocumento.setVisible(false);
		documento.disable();
		digitoVerificacion.disable();

	}

	@Override
	protected FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> items = new ArrayList<FormItem>();

		tipoTercero = new CcTipoTercero();
		naturalezaJuridica = new CcNaturalezaJuridica();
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
		// These four items are not tied to TerceroLigeroDS columns; the save chain reads them from
		// record by name when it builds the location and address records.
		direccion = new CcTextItem("direccion", "Direccion");
		telefono = new CcTextItem("tel", "Telefono");
		ciudad = new CcTextItem("ciudad", "Ciudad");
		mail = new CcTextItem("mail", "Email");
		estado = new BooleanItem("estado_ter", "Estado");
		is_cooperante = new BooleanItem("is_cooperante", "Cooperante");
		is_contratista = new BooleanItem("is_contratista", "Contratista");
		departamento = new CcDepartamentoTer();

		// Defaults give the required contact fields a value when nothing else is set.
		direccion.setDefaultValue("N/A");
		telefono.setDefaultValue("0");
		mail.setDefaultValue("Sin Especificar");
		estado.setColSpan(4);

		pais = new CcPais();
		// departamento is given pais as a filter item, so a department chosen under the previous
		// country is cleared whenever the country changes.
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

		return items.toArray(new FormItem[0]);
	}

	@Override
	public void eventoFiltrarTransaction() {
		// Snapshot of the form values; the later callbacks read country, city, mail, address and
		// phone from it, not from the items.
		record = this.getFilterForm().getValuesAsRecord();
		String coddepto = departamento.getValueAsString();
		// Department codes are padded to two digits, for example "5" becomes "05", and the padded
		// code is written back under coddepto for both the location and the address record.
		if (coddepto.length() == 1) {
			coddepto = "0" + coddepto;
		}
		record.setAttribute(DepartamentoDS.Fields.coddepto.toString(), coddepto);

		// For a person the full name is rebuilt from the non-null name parts, for example Juan,
		// null, Perez, Gomez gives "Juan Perez Gomez"; it goes into the razonSocial item, not into
		// record, which was captured before.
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

		/** ACTUALIZAR TABLA UBICACION */
		Record terceroDU = new Record();
		// Location record keyed by the party id; id_mt_ubi is null when the party has no location
		// yet, which selects addData over updateData.
		terceroDU.setAttribute(TerceroDUDS.Fields.id_mae_ter.toString(), id_mae_ter);
		terceroDU.setAttribute(TerceroDUDS.Fields.id_pais.toString(),
				record.getAttribute(TerceroDUDS.Fields.id_pais.toString()));
		terceroDU.setAttribute(TerceroDUDS.Fields.ciudad.toString(),
				record.getAttribute(TerceroDUDS.Fields.ciudad.toString()));
		terceroDU.setAttribute(TerceroDUDS.Fields.mail.toString(),
				record.getAttribute(TerceroDUDS.Fields.mail.toString()));
		terceroDU.setAttribute(TerceroDUDS.Fields.copdepto.toString(),
				record.getAttributeAsString(DepartamentoDS.Fields.coddepto.toString()));
		terceroDU.setAttribute(TerceroDUDS.Fields.id_mt_ubi.toString(), id_mt_ubi);
		if (id_mt_ubi == null) {
			TerceroDUDS.getInstance().addData(terceroDU, new DSCallback() {
				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					System.out.println("TerceroDUDS.getInstance().addData");
					actualizarTerceroDU(response, rawData, request);
				}
			});
		} else {
			TerceroDUDS.getInstance().updateData(terceroDU, new DSCallback() {
				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					System.out.println("TerceroDUDS.getInstance().updateData");
					actualizarTerceroDU(response, rawData, request);
				}
			});
		}
	}

	protected void actualizarTerceroDU(DSResponse response, Object rawData, DSRequest request) {
		// The response is shown first; on failure the chain stops here, so neither the address nor
		// the party itself is written.
		WinModalError.mostrarMensaje(response, rawData, request);
		if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
			return;
		}

		Record r = response.getData()[0];
		// The returned location id is kept so that a retry after a later failure updates this row
		// instead of adding another one.
		id_mt_ubi = r.getAttribute(TerceroDUDS.Fields.id_mt_ubi.toString());

		/** ACTUALIZAR TABLA DIRECCIONES */
		Record terceroDuDir = new Record();

		// The address is tied to the location id taken from the response, which is present even
		// when the location was only just added.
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
		// Every address written here is marked active and principal, with the fixed type value set
		// above.
		terceroDuDir.setAttribute(TerceroDuDirDS.Fields.estado.toString(), true);
		terceroDuDir.setAttribute(TerceroDuDirDS.Fields.principal.toString(), true);
		// A null id_ubi_dir selects addData below; otherwise the existing address is updated.
		terceroDuDir.setAttribute(TerceroDuDirDS.Fields.id_ubi_dir.toString(), id_ubi_dir);

		if (id_ubi_dir == null) {
			TerceroDuDirDS.getInstance().addData(terceroDuDir, new DSCallback() {

				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					System.out.println("TerceroDuDirDS.getInstance().addData");
					actualizarTerceroDuDir(response, rawData, request);
				}
			});
		} else {
			TerceroDuDirDS.getInstance().updateData(terceroDuDir, new DSCallback() {

				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					System.out.println("TerceroDuDirDS.getInstance().updateData");
					actualizarTerceroDuDir(response, rawData, request);
				}
			});
		}
	}

	protected void actualizarTerceroDuDir(DSResponse response, Object rawData, DSRequest request) {
		WinModalError.mostrarMensaje(response, rawData, request);
		if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
			return;
		}
		// Kept for the same retry reason as id_mt_ubi.
		id_ubi_dir = response.getData()[0].getAttribute(TerceroDuDirDS.Fields.id_ubi_dir.toString());

		// Last step: the form's own values are saved, including the razonSocial rebuilt for a
		// person, and only after that succeeds is the parent told to refresh.
		this.getFilterForm().saveData(new DSCallback() {

			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
					return;
				}

				// When the parent is CeConsultarTerceroTR, seeing ACTUALIZAR makes it rerun its
				// search.
				getPadre().setAccionItem(ConstanteItem.ACTUALIZAR);
				invocarPadre();
				AlertMessagePanel.getInstance().successfulMessage("Tercero Actualizado Exitosamente");

			}
		});
	}

	@Override
	public void actualizarEstadoItem() {
		// Runs only when a row was handed in; each column is copied into its item, and the three
		// flags are set through the form by item name.
		if (this.getRecordItem() != null) {
			Record recordItem = this.getRecordItem();
			tipoTercero.setValue(recordItem.getAttribute(TerceroDuDuDirDS.Fields.id_tip_ter.toString()));
			naturalezaJuridica.setValue(recordItem.getAttribute(TerceroDuDuDirDS.Fields.id_nat_jur.toString()));
			tipoDocumento.setValue(recordItem.getAttribute(TerceroDuDuDirDS.Fields.id_tipo_doc.toString()));
			documento.setValue(recordItem.getAttribute(TerceroDuDuDirDS.Fields.num_doc.toString()));
			digitoVerificacion.setValue(recordItem.getAttribute(TerceroDuDuDirDS.Fields.dv.toString()));
			razonSocial.setValue(recordItem.getAttribute(TerceroDuDuDirDS.Fields.razon_soc.toString()));
			primerNombre.setValue(recordItem.getAttribute(TerceroDuDuDirDS.Fields.pnombre.toString()));
			segundoNombre.setValue(recordItem.getAttribute(TerceroDuDuDirDS.Fields.snombre.toString()));
			primerApellido.setValue(recordItem.getAttribute(TerceroDuDuDirDS.Fields.papellido.toString()));
			segundoApellido.setValue(recordItem.getAttribute(TerceroDuDuDirDS.Fields.sapellido.toString()));
			direccion.setValue(recordItem.getAttribute(TerceroDuDuDirDS.Fields.direccion.toString()));
			telefono.setValue(recordItem.getAttribute(TerceroDuDuDirDS.Fields.tel.toString()));
			ciudad.setValue(recordItem.getAttribute(TerceroDuDuDirDS.Fields.ciudad.toString()));
			pais.setValue(recordItem.getAttribute(TerceroDuDuDirDS.Fields.id_pais.toString()));
			mail.setValue(recordItem.getAttribute(TerceroDuDuDirDS.Fields.mail.toString()));
			departamento.setValue(recordItem.getAttribute(TerceroDuDuDirDS.Fields.coddepto.toString()));
			usaRazonSocial = recordItem.getAttributeAsBoolean(TerceroDuDuDirDS.Fields.usa_rac_soc.toString());
			this.getFilterForm().getItem(TerceroLigeroDS.Fields.estado_ter.toString())
					.setValue(recordItem.getAttributeAsBoolean(TerceroLigeroDS.Fields.estado_ter.toString()));
			this.getFilterForm().getItem(TerceroLigeroDS.Fields.is_cooperante.toString())
					.setValue(recordItem.getAttributeAsBoolean(TerceroLigeroDS.Fields.is_cooperante.toString()));
			this.getFilterForm().getItem(TerceroLigeroDS.Fields.is_contratista.toString())
					.setValue(recordItem.getAttributeAsBoolean(TerceroLigeroDS.Fields.is_contratista.toString()));

			// These ids drive the add-or-update choice in the save chain; a party without a
			// location or address leaves them null.
			this.id_mt_ubi = recordItem.getAttribute(TerceroDuDuDirDS.Fields.id_mt_ubi.toString());
			this.id_ubi_dir = recordItem.getAttribute(TerceroDuDuDirDS.Fields.id_ubi_dir.toString());
			this.id_mae_ter = recordItem.getAttribute(TerceroDuDuDirDS.Fields.id_mae_ter.toString());

			// The layout follows the stored flag, not the party type.
			if (usaRazonSocial) {
				conRazonSocial();
			} else {
				sinRazonSocial();
			}

		}
	}

	/**
	 * Company layout: razonSocial and the check digit show and the check digit is required, while
	 * the name parts are hidden, emptied and made optional so they neither block validation nor
	 * carry stale values.
	 */
	private void conRazonSocial() {
		usaRazonSocial = true;

		razonSocial.setVisible(true);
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
	 * Person layout: the name parts show, with first name and first surname required; razonSocial
	 * and the check digit are emptied because the save rebuilds razonSocial from the name parts.
	 */
	private void sinRazonSocial() {
		usaRazonSocial = false;
		razonSocial.setVisible(false);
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
