/*
 * Maps menu command strings to the inventory module's screens, each returned as a SmartGWT Canvas.
 * The host asks getCommandAttributeName for the record attribute holding the command, then passes
 * its value to getTransactionByCommand. That method compares the value, ignoring case, against a
 * fixed set of literals and builds a fresh screen for the one that matches. Screens come from
 * three patterns: a generic CeBasic or CompoundSaldos built on a singleton data source, a
 * CeBasicTR wrapper, or a dedicated screen class whose getComponent supplies the widget. An
 * unknown command, or any exception while building the screen, gives null.
 */
package net.oblabex.inventario.client;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;

import net.oblabex.client.util.module.InterfazModuleHolder;
import net.oblabex.client.util.tools.AppPropertiesHolder;
import net.oblabex.client.util.transactions.CeBasic;
import net.oblabex.client.util.transactions.CeBasicTR;
import net.oblabex.client.util.transactions.CompoundSaldos;
import net.oblabex.inventario.client.ds.ingreso.CentroOperacionDS;
import net.oblabex.inventario.client.ds.ingreso.MenuRootDS;
import net.oblabex.inventario.client.ds.parametrica.AgrupComercialDS;
import net.oblabex.inventario.client.ds.parametrica.AlmacenistaDS;
import net.oblabex.inventario.client.ds.parametrica.BloqueDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseDS;
import net.oblabex.inventario.client.ds.parametrica.ClaseUsoDS;
import net.oblabex.inventario.client.ds.parametrica.CuerpoDS;
import net.oblabex.inventario.client.ds.parametrica.EstadoElementoDS;
import net.oblabex.inventario.client.ds.parametrica.EstructuraEspacioDS;
import net.oblabex.inventario.client.ds.parametrica.FilaDS;
import net.oblabex.inventario.client.ds.parametrica.FirmaDS;
import net.oblabex.inventario.client.ds.parametrica.GrupoAlmacenamientoDS;
import net.oblabex.inventario.client.ds.parametrica.LineaDS;
import net.oblabex.inventario.client.ds.parametrica.MedidaEspacioDS;
import net.oblabex.inventario.client.ds.parametrica.TipoAlmacenamientoDS;
import net.oblabex.inventario.client.ds.parametrica.TipoBienDS;
import net.oblabex.inventario.client.ds.parametrica.TipoEspacioDS;
import net.oblabex.inventario.client.ds.parametrica.TipoEstanteDS;
import net.oblabex.inventario.client.ds.parametrica.TipoEstructuraDS;
import net.oblabex.inventario.client.ds.parametrica.TipoLaborDS;
import net.oblabex.inventario.client.ds.parametrica.TipoOrigenDS;
import net.oblabex.inventario.client.ds.parametrica.TipoSeguroDS;
import net.oblabex.inventario.client.ds.parametrica.TipoServicioDS;
import net.oblabex.inventario.client.ds.parametrica.TopeAjusteDS;
import net.oblabex.inventario.client.ds.parametrica.TopeMCDS;
import net.oblabex.inventario.client.ds.parametrica.UnidadMedidaDS;
import net.oblabex.inventario.client.ds.report.contab.ParamContabDS;
import net.oblabex.inventario.client.ds.report.contab.TipoTransacDS;
import net.oblabex.inventario.client.ds.transaction.califProv.CalificacionDS;
import net.oblabex.inventario.client.ds.transaction.califProv.CritCalifDS;
import net.oblabex.inventario.client.ds.transaction.inventarioDv.MovimientosDvDS;
import net.oblabex.inventario.client.ds.transaction.saldos.RegeneradorSaldosConDS;
import net.oblabex.inventario.client.ds.transaction.saldos.RegeneradorSaldosDVDS;
import net.oblabex.inventario.client.ds.transaction.saldos.SaldosDepreciacionTR;
import net.oblabex.inventario.client.mod.report.compras.InfoCalifProv;
import net.oblabex.inventario.client.mod.report.compras.InfoContratoGEN;
import net.oblabex.inventario.client.mod.report.compras.InfoContratoMC;
import net.oblabex.inventario.client.mod.report.compras.InfoCotizaciones;
import net.oblabex.inventario.client.mod.report.compras.InfoIngCompraCons;
import net.oblabex.inventario.client.mod.report.compras.InfoSoliCompras;
import net.oblabex.inventario.client.mod.report.consumo.ConsultaInventariosCONTerceroTR;
import net.oblabex.inventario.client.mod.report.consumo.InfConsolidadoCON;
import net.oblabex.inventario.client.mod.report.consumo.InfDetLineaCON;
import net.oblabex.inventario.client.mod.report.consumo.InfInventarioElementoCON;
import net.oblabex.inventario.client.mod.report.consumo.InfInventarioGeneralCON;
import net.oblabex.inventario.client.mod.report.consumo.InfInventarioIndividualElementoCon;
import net.oblabex.inventario.client.mod.report.consumo.InfKardexElemCON;
import net.oblabex.inventario.client.mod.report.consumo.InfKardexElemCONRango;
import net.oblabex.inventario.client.mod.report.consumo.InfMovimientosEntradaCON;
import net.oblabex.inventario.client.mod.report.consumo.InfMovimientosSalidaCON;
import net.oblabex.inventario.client.mod.report.consumo.InfMovimientosTrasladoCON;
import net.oblabex.inventario.client.mod.report.consumo.InfSalidasAreaCON;
import net.oblabex.inventario.client.mod.report.contab.BoletinContable;
import net.oblabex.inventario.client.mod.report.contab.InfParamContab;
import net.oblabex.inventario.client.mod.report.control.BoletinDepreciacionMensual;
import net.oblabex.inventario.client.mod.report.control.InfConceptosMov;
import net.oblabex.inventario.client.mod.report.control.InfConsDepreAnu;
import net.oblabex.inventario.client.mod.report.control.InfGenDepreMen;
import net.oblabex.inventario.client.mod.report.controlproduc.InfCostoTotalTR;
import net.oblabex.inventario.client.mod.report.controlproduc.InfOrdenTrabajoTR;
import net.oblabex.inventario.client.mod.report.controlproduc.InfTrabajoPersonaTR;
import net.oblabex.inventario.client.mod.report.devolutivos.ConIngresosDevolutivosDS;
import net.oblabex.inventario.client.mod.report.devolutivos.ConsDevolutivosElementos;
import net.oblabex.inventario.client.mod.report.devolutivos.ConsDevolutivosElementosPGNSGR;
import net.oblabex.inventario.client.mod.report.devolutivos.ConsultaInventariosDVTerceroTR;
import net.oblabex.inventario.client.mod.report.devolutivos.InfCatalogo;
import net.oblabex.inventario.client.mod.report.devolutivos.InfDesagregacionComponenteDV;
import net.oblabex.inventario.client.mod.report.devolutivos.InfEstadoInvIndividualTR;
import net.oblabex.inventario.client.mod.report.devolutivos.InfInventarioElementoDV;
import net.oblabex.inventario.client.mod.report.devolutivos.InfInventarioGeneralDV;
import net.oblabex.inventario.client.mod.report.devolutivos.InfInventarioHistoricoCodigoDV;
import net.oblabex.inventario.client.mod.report.devolutivos.InfInventarioHistoricoElementoDV;
import net.oblabex.inventario.client.mod.report.devolutivos.InfInventarioIndividualDV;
import net.oblabex.inventario.client.mod.report.devolutivos.InfInventarioIndividualUsuarioDV;
import net.oblabex.inventario.client.mod.report.devolutivos.InfInventarioLineaDV;
import net.oblabex.inventario.client.mod.report.devolutivos.InfInventarioResumidoDV;
import net.oblabex.inventario.client.mod.report.devolutivos.InfMenIngreComSGR;
import net.oblabex.inventario.client.mod.report.devolutivos.InfMovimientosEntradaDV;
import net.oblabex.inventario.client.mod.report.devolutivos.InfMovimientosSalidaDV;
import net.oblabex.inventario.client.mod.report.devolutivos.InfMovimientosTrasladoDV;
import net.oblabex.inventario.client.mod.report.devolutivos.InfResumenConsolidadoGeneralDV;
import net.oblabex.inventario.client.mod.report.devolutivos.InfResumidoInventariosResponsableTR;
import net.oblabex.inventario.client.mod.report.devolutivos.InformeNovedadValoracionActivosTR;
import net.oblabex.inventario.client.mod.report.devolutivos.RevelacionesEnComodatoDV;
import net.oblabex.inventario.client.mod.report.devolutivos.RevelacionesEstadoElementosTR;
import net.oblabex.inventario.client.mod.report.pedidos.InformeConsolidadoInsumosPedidosTR;
import net.oblabex.inventario.client.mod.report.pedidos.InformePedidosTR;
import net.oblabex.inventario.client.mod.report.seguros.InfInventarioSeguros;
import net.oblabex.inventario.client.mod.report.seguros.InfInventarioSegurosCON;
import net.oblabex.inventario.client.mod.simple.CatalogoTR;
import net.oblabex.inventario.client.mod.simple.PartesClaseCe;
import net.oblabex.inventario.client.mod.transaction.DatoComodatoTR;
import net.oblabex.inventario.client.mod.transaction.DocumentoSoporteUsuarioTR;
import net.oblabex.inventario.client.mod.transaction.LogGeneral;
import net.oblabex.inventario.client.mod.transaction.aceleracionDepre.SeleccionInventarioTR;
import net.oblabex.inventario.client.mod.transaction.califProv.CalificacionProveedorTR;
import net.oblabex.inventario.client.mod.transaction.codBarras.ImpresionCodigoBarras;
import net.oblabex.inventario.client.mod.transaction.contratoGEN.ContratoGenTR;
import net.oblabex.inventario.client.mod.transaction.contratoMC.ContratoMCTR;
import net.oblabex.inventario.client.mod.transaction.controlproduccion.CostoOrdenTrabajoTR;
import net.oblabex.inventario.client.mod.transaction.controlproduccion.OrdenTrabajoTR;
import net.oblabex.inventario.client.mod.transaction.controlproduccion.TrabajoPersonaCabTR;
import net.oblabex.inventario.client.mod.transaction.cotServEdit.CotizServEditTR;
import net.oblabex.inventario.client.mod.transaction.cotizacion.CotizacionTR;
import net.oblabex.inventario.client.mod.transaction.crearTercero.CeConsultarTerceroTR;
import net.oblabex.inventario.client.mod.transaction.crearTercero.CeTerceroNuevoTR;
import net.oblabex.inventario.client.mod.transaction.desagregaPartes.SeleccionElementoDTR;
import net.oblabex.inventario.client.mod.transaction.ingresoCompras.IngresoComprasTR;
import net.oblabex.inventario.client.mod.transaction.movimientosCON.MovimientosConTR;
import net.oblabex.inventario.client.mod.transaction.movimientosDV.AplicaDeterioroInventarioTR;
import net.oblabex.inventario.client.mod.transaction.movimientosDV.MovimientosDvTR;
import net.oblabex.inventario.client.mod.transaction.novValElem.NovedadValoracionElementosTR;
import net.oblabex.inventario.client.mod.transaction.novedad.NovedadDeterioroActTR;
import net.oblabex.inventario.client.mod.transaction.novedad.NovedadVidaUtilTR;
import net.oblabex.inventario.client.mod.transaction.paramEstructura.EstructuraTR;
import net.oblabex.inventario.client.mod.transaction.planAdqui.RegistrarPlanAdquisicionTR;
import net.oblabex.inventario.client.mod.transaction.registrarPartes.SeleccionElementoTR;
import net.oblabex.inventario.client.mod.transaction.revelaciones.ReveMovimientosEntradaDV;
import net.oblabex.inventario.client.mod.transaction.revelaciones.ReveMovimientosSalidaDV;
import net.oblabex.inventario.client.mod.transaction.revelaciones.ReveMovimientosTrasladoDV;
import net.oblabex.inventario.client.mod.transaction.soliCompra.SoliCompraTR;
import net.oblabex.inventario.client.mod.transaction.solipedido.IngresoInventarioPedidosTR;
import net.oblabex.inventario.client.mod.transaction.solipedido.RevAutSoliPedidoTR;
import net.oblabex.inventario.client.mod.transaction.solipedido.SoliPedidoTR;
import net.oblabex.inventario.client.mod.transaction.terminalesData.ExportData;
import net.oblabex.inventario.client.mod.transaction.tomaInventarios.TomaInventarioTR;
import net.oblabex.inventario.client.mod.transaction.usrCenOp.UsuarioCenOpTR;

/**
 * Holds no fields, so each call works only from its argument and the shared AppPropertiesHolder
 * singleton. Every command gets a new screen object; nothing is cached between calls.
 */
public class ModuleHolderInventario implements InterfazModuleHolder {

	/**
	 * Callers must use the returned name when reading the command from a menu record. Otherwise
	 * the strings compared in getTransactionByCommand will not match.
	 */
	@Override
	public String getCommandAttributeName() {
		// Registers "comando" in the application-wide properties as the alternate title for the
		// comando field. This runs on every call, so repeated calls overwrite the same entry with
		// the same value.
		AppPropertiesHolder.getInstance().setKeyTituloAlterno(MenuRootDS.Fields.comando.toString(),
				"comando");
		// Returns the field name from the MenuRootDS enum, not a hard-coded literal. Renaming that
		// enum constant changes the attribute the host reads.
		return MenuRootDS.Fields.comando.toString();
	}

	/**
	 * Builds a new screen for the given command, or returns null. The checks are separate if
	 * statements, not an else-if chain, so every comparison runs on every call. If two literals
	 * ever matched the same input, the last assignment would win. A command such as "IN_LINEA"
	 * matches "in_linea" because equalsIgnoreCase ignores case. Surrounding spaces, or a missing
	 * underscore, are not tolerated.
	 */
	@Override
	public Canvas getTransactionByCommand(String commandValue) {
		// Declared as Object because branches assign different types: CeBasic and CompoundSaldos
		// instances directly, and getComponent results for the rest. The single cast at the end
		// turns whichever one was chosen into a Canvas.
		Object o = null;
		// A single try covers all branches. A failure in any screen's constructor or getComponent
		// therefore ends in the same warning and null result.
		try {

			// A null commandValue throws NullPointerException here, before any screen is built.
			// The catch below turns that into a warning dialog and a null return.
			if (commandValue.equalsIgnoreCase("in_log_gen"))
				o = (new LogGeneral()).getComponent();

			// The two balance-regeneration commands share CompoundSaldos and differ only in the
			// singleton data source passed in. Adding another regenerator means adding a branch
			// like this one, with its own data source.
			if (commandValue.equalsIgnoreCase("in_reg_saldos_dv"))
				o = new CompoundSaldos(RegeneradorSaldosDVDS.getInstance());
			if (commandValue.equalsIgnoreCase("in_reg_saldos_con"))
				o = new CompoundSaldos(RegeneradorSaldosConDS.getInstance());

			// Creating a third party and consulting one are separate screens under separate
			// commands, even though both come from the same package.
			if (commandValue.equalsIgnoreCase("in_cre_ter"))
				o = (new CeTerceroNuevoTR()).getComponent();
			if (commandValue.equalsIgnoreCase("consulta_tercero"))
				o = (new CeConsultarTerceroTR()).getComponent();

			if (commandValue.equalsIgnoreCase("in_imp_barcode"))
				o = (new ImpresionCodigoBarras()).getComponent();

			if (commandValue.equalsIgnoreCase("in_exp_data_tm"))
				o = (new ExportData()).getComponent();

			// CeBasic is built straight from the data source singleton and assigned without
			// getComponent. This branch relies on CeBasic being usable as the Canvas returned by
			// the final cast.
			if (commandValue.equalsIgnoreCase("in_linea"))
				o = new CeBasic(LineaDS.getInstance());
			// Same CeBasic pattern as the line branch. Only the data source singleton changes.
			if (commandValue.equalsIgnoreCase("in_clase"))
				o = new CeBasic(ClaseDS.getInstance());
			if (commandValue.equalsIgnoreCase("in_catalogo"))
				o = (new CatalogoTR()).getComponent();
			if (commandValue.equalsIgnoreCase("in_partes_clase"))
				o = (new PartesClaseCe()).getComponent();

			if (commandValue.equalsIgnoreCase("in_medida_espacio"))
				o = new CeBasic(MedidaEspacioDS.getInstance());
			if (commandValue.equalsIgnoreCase("in_estado_elemento"))
				o = new CeBasic(EstadoElementoDS.getInstance());
			if (commandValue.equalsIgnoreCase("in_unidad_medida"))
				o = new CeBasic(UnidadMedidaDS.getInstance());
			if (commandValue.equalsIgnoreCase("in_tipo_seguro"))
				o = new CeBasic(TipoSeguroDS.getInstance());
			if (commandValue.equalsIgnoreCase("in_tipo_espacio"))
				o = new CeBasic(TipoEspacioDS.getInstance());
			if (commandValue.equalsIgnoreCase("in_tipo_estructura"))
				o = new CeBasic(TipoEstructuraDS.getInstance());
			if (commandValue.equalsIgnoreCase("in_tipo_almacenamiento"))
				o = new CeBasic(TipoAlmacenamientoDS.getInstance());
			// A dedicated screen sits among the CeBasic maintenance tables here. It is reached
			// through getComponent, like the other hand-built screens.
			if (commandValue.equalsIgnoreCase("in_estructura"))
				o = new EstructuraTR().getComponent();
			if (commandValue.equalsIgnoreCase("in_espacio_estruc"))
				o = new CeBasic(EstructuraEspacioDS.getInstance());

			if (commandValue.equalsIgnoreCase("in_agrup_comercial"))
				o = new CeBasic(AgrupComercialDS.getInstance());

			// The braces do not change behaviour. They match the multi-statement branch that
			// follows.
			if (commandValue.equalsIgnoreCase("in_concepto_mov")) {
				o = new InfConceptosMov().getComponent();
			}

			// The only branch that passes a filter to CeBasic. The storekeeper table is narrowed
			// to one operation centre taken from the application properties.
			if (commandValue.equalsIgnoreCase("in_almacenista")) {
				// The criterion's key is the id_cen_op field name taken from MovimientosDvDS. Its
				// value is whatever AppPropertiesHolder holds under CentroOperacionDS's
				// id_cen_op_log name. The property is read at the moment the screen is built, so a
				// value set later is not seen by a screen already open.
				Criteria crit = new Criteria(
						MovimientosDvDS.Fields.id_cen_op.toString(),
						AppPropertiesHolder.getInstance().getProperty(
								CentroOperacionDS.Fields.id_cen_op_log.toString()));

				// The two-argument CeBasic constructor receives the criteria built above. The
				// other CeBasic branches use the one-argument form and get no filter.
				o = new CeBasic(AlmacenistaDS.getInstance(), crit);
			}

			if (commandValue.equalsIgnoreCase("in_criterio_calificacion"))
				o = new CeBasic(CritCalifDS.getInstance());

			if (commandValue.equalsIgnoreCase("in_calificacion"))
				o = new CeBasic(CalificacionDS.getInstance());

			if (commandValue.equalsIgnoreCase("in_param_contable"))
				o = new CeBasic(ParamContabDS.getInstance());

			if (commandValue.equalsIgnoreCase("in_tipo_transac"))
				o = new CeBasic(TipoTransacDS.getInstance());

			if (commandValue.equalsIgnoreCase("in_grupo_almac"))
				o = new CeBasic(GrupoAlmacenamientoDS.getInstance());

			// Maintains operation centres through the unfiltered CeBasic. The filtered almacenista
			// branch above reads its centre id from a property keyed by this data source's field
			// name.
			if (commandValue.equalsIgnoreCase("in_cen_op"))
				o = new CeBasic(CentroOperacionDS.getInstance());

			if (commandValue.equalsIgnoreCase("in_usr_cen_op"))
				o = new UsuarioCenOpTR().getComponent();

			// CeBasicTR takes the data source and three true flags, then exposes its widget
			// through getComponent. It is not returned directly the way CeBasic is. Every
			// CeBasicTR branch here passes the same three flags.
			if (commandValue.equalsIgnoreCase("in_tipo_estante"))
				o = new CeBasicTR(TipoEstanteDS.getInstance(), true, true, true)
						.getComponent();

			// Follows the CeBasicTR form above; only the data source changes.
			if (commandValue.equalsIgnoreCase("in_fila"))
				o = new CeBasicTR(FilaDS.getInstance(), true, true, true)
						.getComponent();

			if (commandValue.equalsIgnoreCase("in_cuerpo"))
				o = new CeBasicTR(CuerpoDS.getInstance(), true, true, true)
						.getComponent();

			if (commandValue.equalsIgnoreCase("in_bloque"))
				o = new CeBasicTR(BloqueDS.getInstance(), true, true, true)
						.getComponent();

			if (commandValue.equalsIgnoreCase("in_tipo_bien"))
				o = new CeBasicTR(TipoBienDS.getInstance(), true, true, true)
						.getComponent();

			if (commandValue.equalsIgnoreCase("in_firma"))
				o = new CeBasicTR(FirmaDS.getInstance(), true, true, true)
						.getComponent();

			if (commandValue.equalsIgnoreCase("in_tipo_origen"))
				o = new CeBasicTR(TipoOrigenDS.getInstance(), true, true, true)
						.getComponent();

			if (commandValue.equalsIgnoreCase("in_clase_uso"))
				o = new CeBasicTR(ClaseUsoDS.getInstance(), true, true, true)
						.getComponent();

			// Deterioration is applied through its own transaction screen. It is separate from the
			// two novelty screens for useful life and asset deterioration that follow.
			if (commandValue.equalsIgnoreCase("in_aplica_deterioro_inv"))
				o = new AplicaDeterioroInventarioTR().getComponent();

			if (commandValue.equalsIgnoreCase("in_nov_vida_util"))
				o = new NovedadVidaUtilTR().getComponent();

			if (commandValue.equalsIgnoreCase("in_nov_deterioro_act"))
				o = new NovedadDeterioroActTR().getComponent();

			if (commandValue.equalsIgnoreCase("in_tipo_servicio"))
				o = new CeBasicTR(TipoServicioDS.getInstance(), true, true, true)
						.getComponent();

			if (commandValue.equalsIgnoreCase("in_tipo_labor"))
				o = new CeBasicTR(TipoLaborDS.getInstance(), true, true, true)
						.getComponent();

			if (commandValue.equalsIgnoreCase("in_cons_catalogo"))
				o = new InfCatalogo().getComponent();

			// Each transactional screen is created afresh per call. Opening the same command twice
			// yields two independent instances.
			if (commandValue.equalsIgnoreCase("in_toma_inv"))
				o = (new TomaInventarioTR()).getComponent();

			if (commandValue.equalsIgnoreCase("in_movi_devolutivo"))
				o = (new MovimientosDvTR()).getComponent();

			if (commandValue.equalsIgnoreCase("in_movi_consumo"))
				o = (new MovimientosConTR()).getComponent();

			if (commandValue.equalsIgnoreCase("in_reg_partes_inv"))
				o = (new SeleccionElementoTR()).getComponent();

			if (commandValue.equalsIgnoreCase("in_acel_depre"))
				o = (new SeleccionInventarioTR()).getComponent();

			if (commandValue.equalsIgnoreCase("in_desagrega_partes"))
				o = (new SeleccionElementoDTR()).getComponent();

			// The class comes from a ds package but is used here like a screen: constructed with
			// new and then asked for getComponent.
			if (commandValue.equalsIgnoreCase("in_sal_depre"))
				o = (new SaldosDepreciacionTR()).getComponent();

			// The minimum-amount and adjustment-value limits are plain CeBasic tables over
			// singleton data sources.
			if (commandValue.equalsIgnoreCase("in_tope_min_cua"))
				o = new CeBasic(TopeMCDS.getInstance());

			if (commandValue.equalsIgnoreCase("in_val_ajuste"))
				o = new CeBasic(TopeAjusteDS.getInstance());

			if (commandValue.equalsIgnoreCase("in_nov_val_elem"))
				o = new NovedadValoracionElementosTR().getComponent();

			if (commandValue.equalsIgnoreCase("in_dato_comodato"))
				o = new DatoComodatoTR().getComponent();

			// Report screens from here on follow one shape: a new instance per call, with the
			// widget taken from getComponent.
			if (commandValue.equalsIgnoreCase("in_inf_gen_dev"))
				o = (new InfInventarioGeneralDV()).getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_dev_elemento"))
				o = (new InfInventarioElementoDV()).getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_dev_individual"))
				o = new InfInventarioIndividualDV().getComponent();

			// Not every command carries the in_ prefix. Matching is on the whole literal apart
			// from case, so each key must be written exactly as it appears in the menu data.
			if (commandValue.equalsIgnoreCase("estado_inv_individual"))
				o = (new InfEstadoInvIndividualTR()).getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_dev_indiv_usr"))
				o = new InfInventarioIndividualUsuarioDV().getComponent();

			if (commandValue.equalsIgnoreCase("adj_docum_soporte_usr"))
				o = new DocumentoSoporteUsuarioTR().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_dev_resumido"))
				o = (new InfInventarioResumidoDV()).getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_dev_linea"))
				o = (new InfInventarioLineaDV()).getComponent();

			if (commandValue.equalsIgnoreCase("inf_bienes_aseg"))
				o = (new InfInventarioSeguros()).getComponent();

			if (commandValue.equalsIgnoreCase("inf_bienes_aseg_con"))
				o = (new InfInventarioSegurosCON()).getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_mov_entrada_dv"))
				o = new InfMovimientosEntradaDV().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_mov_traslado_dv"))
				o = new InfMovimientosTrasladoDV().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_mov_salida_dv"))
				o = new InfMovimientosSalidaDV().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_hist_elemento_dv"))
				o = new InfInventarioHistoricoElementoDV().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_elemento_con"))
				o = (new InfInventarioElementoCON()).getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_ind_con"))
				o = new InfInventarioIndividualElementoCon().getComponent();

			// Two kardex commands map to two different report classes. The second one's name
			// differs only by the Rango suffix.
			if (commandValue.equalsIgnoreCase("inf_kardex_ele_con"))
				o = new InfKardexElemCON().getComponent();

			if (commandValue.equalsIgnoreCase("inf_kardex_ele_con_rango"))
				o = new InfKardexElemCONRango().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_hist_codigo_dv"))
				o = new InfInventarioHistoricoCodigoDV().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_gen_depreciacion"))
				o = new InfGenDepreMen().getComponent();

			if (commandValue.equalsIgnoreCase("in_boletin_contab"))
				o = new BoletinContable().getComponent();

			if (commandValue.equalsIgnoreCase("boletin_men_depre"))
				o = new BoletinDepreciacionMensual().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_gen_con"))
				o = (new InfInventarioGeneralCON()).getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_mov_entrada_con"))
				o = new InfMovimientosEntradaCON().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_mov_traslado_con"))
				o = new InfMovimientosTrasladoCON().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_mov_salida_con"))
				o = new InfMovimientosSalidaCON().getComponent();

			if (commandValue.equalsIgnoreCase("in_consol_dev_elemento"))
				o = new ConsDevolutivosElementos().getComponent();

			// A separate command and class from in_consol_dev_elemento, whose literal is a prefix
			// of this one. Because equalsIgnoreCase compares the whole string, the two never
			// collide.
			if (commandValue.equalsIgnoreCase("in_consol_dev_elemento_pgnsgr"))
				o = new ConsDevolutivosElementosPGNSGR().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_con_linea"))
				o = new InfDetLineaCON().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_con_consol"))
				o = new InfConsolidadoCON().getComponent();

			if (commandValue.equalsIgnoreCase("in_info_parametros_contab"))
				o = new InfParamContab().getComponent();

			if (commandValue.equalsIgnoreCase("inf_area_con"))
				o = new InfSalidasAreaCON().getComponent();

			// Instantiated with new and asked for getComponent, even though the name ends in DS.
			// This differs from the data sources above, which are reached through getInstance.
			if (commandValue.equalsIgnoreCase("cons_ingre_dev"))
				o = new ConIngresosDevolutivosDS().getComponent();

			if (commandValue.equalsIgnoreCase("inf_res_inv_resp_dv"))
				o = new InfResumidoInventariosResponsableTR().getComponent();

			if (commandValue.equalsIgnoreCase("inf_desagrega_comp_dv"))
				o = new InfDesagregacionComponenteDV().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_cons_depreciacion_anu"))
				o = new InfConsDepreAnu().getComponent();

			if (commandValue.equalsIgnoreCase("inf_res_consol_gen"))
				o = new InfResumenConsolidadoGeneralDV().getComponent();

			if (commandValue.equalsIgnoreCase("consulta_inv_dv_tercero"))
				o = new ConsultaInventariosDVTerceroTR().getComponent();

			if (commandValue.equalsIgnoreCase("consulta_inv_con_tercero"))
				o = new ConsultaInventariosCONTerceroTR().getComponent();

			if (commandValue.equalsIgnoreCase("inf_men_ingre_comp_sgr"))
				o = new InfMenIngreComSGR().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_nov_val_act"))
				o = new InformeNovedadValoracionActivosTR().getComponent();

			// The purchasing flow has its own commands: request, quotation, the two contract
			// types, purchase entry and supplier rating. Each maps to a separate screen class.
			if (commandValue.equalsIgnoreCase("in_solicitud_compra"))
				o = new SoliCompraTR().getComponent();

			if (commandValue.equalsIgnoreCase("in_cotizacion"))
				o = new CotizacionTR().getComponent();

			if (commandValue.equalsIgnoreCase("in_contrato_min_cua"))
				o = new ContratoMCTR().getComponent();

			if (commandValue.equalsIgnoreCase("in_contrato"))
				o = new ContratoGenTR().getComponent();

			if (commandValue.equalsIgnoreCase("in_ingreso_compra"))
				o = new IngresoComprasTR().getComponent();

			if (commandValue.equalsIgnoreCase("in_calif_provee"))
				o = new CalificacionProveedorTR().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_solicitud"))
				o = new InfoSoliCompras().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_cotizacion"))
				o = new InfoCotizaciones().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_contrato_min_cua"))
				o = new InfoContratoMC().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_contrato_general"))
				o = new InfoContratoGEN().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_calif_provee"))
				o = new InfoCalifProv().getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_ingreso_compra_consol"))
				o = new InfoIngCompraCons().getComponent();

			if (commandValue.equalsIgnoreCase("in_regis_plan_adqui"))
				o = new RegistrarPlanAdquisicionTR().getComponent();

			// The order-request flow begins here. The revision and authorisation commands below
			// reuse one class.
			if (commandValue.equalsIgnoreCase("solici_pedido_respon"))
				o = new SoliPedidoTR().getComponent();

			// The same RevAutSoliPedidoTR class serves two commands. Only the integer argument, 2
			// here and 3 for authorisation, tells them apart. Changing either number changes which
			// command gets which behaviour.
			if (commandValue.equalsIgnoreCase("revisi_pedido_coordi"))
				o = new RevAutSoliPedidoTR(2).getComponent();

			if (commandValue.equalsIgnoreCase("autori_pedido_super"))
				o = new RevAutSoliPedidoTR(3).getComponent();

			if (commandValue.equalsIgnoreCase("ingreso_inv_pedido"))
				o = new IngresoInventarioPedidosTR().getComponent();

			if (commandValue.equalsIgnoreCase("inf_pedidos"))
				o = new InformePedidosTR().getComponent();

			if (commandValue.equalsIgnoreCase("inf_consol_ins_pedido"))
				o = new InformeConsolidadoInsumosPedidosTR().getComponent();

			// The disclosure screens for entries, transfers and exits are distinct classes, one
			// per movement type.
			if (commandValue.equalsIgnoreCase("in_reve_mov_entrada_dv"))
				o = (new ReveMovimientosEntradaDV()).getComponent();

			if (commandValue.equalsIgnoreCase("in_reve_mov_traslado_dv"))
				o = (new ReveMovimientosTrasladoDV()).getComponent();

			if (commandValue.equalsIgnoreCase("in_reve_mov_salida_dv"))
				o = (new ReveMovimientosSalidaDV()).getComponent();

			if (commandValue.equalsIgnoreCase("in_reve_como_dv"))
				o = (new RevelacionesEnComodatoDV()).getComponent();

			if (commandValue.equalsIgnoreCase("in_reve_estado_inv_dv"))
				o = (new RevelacionesEstadoElementosTR()).getComponent();

			if (commandValue.equalsIgnoreCase("in_cot_serv_edit"))
				o = (new CotizServEditTR()).getComponent();

			// The production-control commands pair a transaction screen with a report screen.
			// There are screens for the work order, per-person work and work-order cost, plus
			// matching reports further down.
			if (commandValue.equalsIgnoreCase("in_orden_trabajo"))
				o = (new OrdenTrabajoTR()).getComponent();

			if (commandValue.equalsIgnoreCase("in_trabajo_persona"))
				o = (new TrabajoPersonaCabTR()).getComponent();

			if (commandValue.equalsIgnoreCase("in_costo_orden_trabajo"))
				o = (new CostoOrdenTrabajoTR()).getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_orden_trabajo"))
				o = (new InfOrdenTrabajoTR()).getComponent();

			if (commandValue.equalsIgnoreCase("in_inf_trabajo_persona"))
				o = (new InfTrabajoPersonaTR()).getComponent();

			// Last branch. A command matching none of the literals leaves o null, and the method
			// returns null.
			if (commandValue.equalsIgnoreCase("inf_costo_total"))
				o = (new InfCostoTotalTR()).getComponent();

		} catch (Exception e) {
			// Any exception is shown to the user as a warning with its localized message rather
			// than being rethrown. Callers learn of the failure only through the null return.
			SC.warn(e.getLocalizedMessage());
			// Resets the result so that a partly assigned value from before the exception is never
			// returned.
			o = null;
		}
		// The cast runs after the try block, so a value that is not a Canvas raises
		// ClassCastException in the caller instead of producing the warning. Null passes through
		// the cast unchanged.
		return (Canvas) o;
	}
}
