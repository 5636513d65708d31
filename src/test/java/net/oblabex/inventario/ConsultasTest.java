/*
 * Checks the query and report screens in the browser: filter forms are filled by script, Filtrar
 * loads a result grid whose column values are read back from SmartClient data, and the report
 * button's URL is caught instead of opening a window. abrirPantalla must run first because it
 * installs the window.open replacement that records URLs in window.reportes, which ultimoReporte
 * and the empty-date test read. Helpers find forms and grids by walking isc.Canvas._canvasList,
 * and a grid belongs to a module when its data source ID starts with ds_<module>_. Further tests
 * expand drill-down rows, open an item sheet, switch the element type and refuse an empty required
 * date.
 */
package net.oblabex.inventario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The query and report screens (FiltroGeneralTR and ConsultaTR): Filtrar shows the stand-in's rows
 * for the filter given, the report button asks for the report the screen names with the filter
 * values, a drill-down level expands, and a required date left empty is refused.
 */
class ConsultasTest extends NavegadorBase {

	/** Filter values set on every screen that has the item: the period and the year's dates. */
	private static final String COMUNES = "vigencia=2026;id_vigencia=2026;id_meses=12;fecha_ini=D2026-01-01;fecha_fin=D2026-12-31";

	/**
	 * Columns: menu group, menu entry, filter values (k=v;..), module of the result grid (empty:
	 * none), column every row must hold, its value, rows expected (negative: at least), report
	 * button, report name asked, the parameters (k=v;..) the report URL must carry.
	 */
	@ParameterizedTest(name = "{1}")
	@CsvSource(delimiter = '|', value = {
			"Administración|Log General|fecha_ini=D2026-12-01|log|||2|||",
			"Administración|Exportar Datos para Terminal Móvil||||||Activos|tm_activos|formato=XLS",
			"Pedidos|Informe de Pedidos||soli_pedido|id_cen_op|2|-1|PDF|inf_pedidos|id_cen_op=2",
			"Pedidos|Informe Consolidado de Insumos por Pedido||inf_consol_ins_pedido|id_cen_op|2|2|PDF|inf_consol_ins_pedido|id_cen_op=2",
			"Control de Producción|Informe de Órdenes de Trabajo||in_inf_orden_trabajo|id_cen_op|2|3|PDF|in_inf_orden_trabajo|fecha_ini=2026-01-01",
			"Control de Producción|Informe de Trabajo por Persona||in_inf_trabajo_persona|id_cen_op|2|2|PDF|in_inf_trabajo_persona|id_cen_op=2",
			"Control de Producción|Informe de Costo Total||in_costo_orden_trabajo|id_cen_op|2|-3|PDF|inf_costo_total|fecha_fin=2026-12-31",
			"Consultas e Informes Devolutivos|Histórico por Elemento de Devolutivos|id_inventario_dv=3|inf_hist_elem|id_inventario_dv|3|1|PDF|inf_hist_elemento|id_inventario_dv=3",
			"Consultas e Informes Devolutivos|Informe de Bienes Asegurados||||||PDF|inf_bien_aseg_cenop_res|fecha_ini=2026-01-01",
			"Informes de Consumo|Informe de Bienes Asegurados de Consumo||||||PDF|inf_bien_aseg_consol_con_det|tipoInforme=Detallado",
			"Consultas e Informes Devolutivos|Consolidado Nacional de Devolutivos por Elemento|id_cen_op=2|inf_cons_dev_elemento|id_cen_op|2|3|PDF|inf_cons_dev_elemento|id_cen_op=2",
			"Consultas e Informes Devolutivos|Consolidado Nacional de Devolutivos por Elemento ANM/SGR|id_cen_op=2|||||Excel consolidado|cons_nal_dev_pgnsgr|id_cen_op=2",
			"Consultas e Informes Devolutivos|Informe Consolidado de Ingresos Devolutivos||cons_ingre_dev|id_cen_op|2|4|PDF|cons_ingre_dev|id_cen_op=2",
			"Consultas e Informes Devolutivos|Informe Resumido de Inventarios por Responsable||inf_res_inv_resp_dv|id_meses|12|4|PDF|inf_res_inv_resp_dv|id_meses=12",
			"Consultas e Informes Devolutivos|Informe de Desagregación por Componente|fecha_ini=D2026-06-01|inf_desagrega_comp_dv|id_cen_op|2|3|PDF|inf_desagrega_comp_dv|fecha_ini=2026-06-01",
			"Consultas e Informes Devolutivos|Informe Resumen Consolidado General||inf_res_consol_gen|id_meses|12|2|PDF|inf_res_consol_gen|id_meses=12",
			"Consultas e Informes Devolutivos|Consulta de Inventarios Devolutivos por Tercero|id_mae_ter=1|consulta_inv_dv_tercero|id_mae_ter|1|1|PDF|consulta_inv_dv_tercero|id_mae_ter=1",
			"Consultas e Informes Devolutivos|Informe Mensual de Ingresos por Compras SGR||inf_men_ingre_comp_sgr|id_cen_op|2|3|PDF|inf_men_ingre_comp_sgr|id_cen_op=2;nombre_reporte=Informe+Mensual+de+Ingresos+de+Compras+por+el+SGR",
			"Revelaciones|Revelaciones En Comodato||inf_cons_dev_elemento|id_grupo_almacenamiento|7|1|PDF|inf_revel_comodato|id_grupo_almacenamiento=7%2C8",
			"Revelaciones|Revelaciones Estado de Elementos|id_cen_op=2|inf_cons_dev_elemento|id_cen_op|2|3|PDF|inf_reve_estado_inv_dv|id_cen_op=2",
			"Informes de Consumo|Informe General de Consumo||inf_gen_con|id_cen_op|2|2|PDF|inf_inv_gen_con|id_cen_op=2",
			"Informes de Consumo|Informe de Consumo por Elemento||inf_elemento_con|id_cen_op|2|2|PDF|inf_elemento_con|id_cen_op=2",
			"Informes de Consumo|Informe Individual de Elementos de Consumo||inf_elem_ind_con|id_meses|12|4|PDF|inf_individual_elem_con|id_meses=12",
			"Informes de Consumo|Informe de Kardex para Elementos de Consumo|id_cen_op=2;id_tipo_almacenamiento=1;rownum_=0301001;id_linea=3;id_clase=5;id_catalogo=1|inf_kardex_ele_con|id_cen_op|2|3|PDF|inf_kardex_ele_con|id_tipo_almacenamiento=1",
			"Informes de Consumo|Informe de Kardex de Consumo por Rango|id_cen_op=2;id_tipo_almacenamiento=1;codigo_elemento_ini=0301001;codigo_elemento_fin=0301001|inf_kardex_ele_con_rango|id_cen_op|2|3|PDF|inf_kardex_ele_con_rango|codigo_elemento_ini=0301001",
			"Informes de Consumo|Informe de Consumo por Línea||inf_det_lin_con|id_cen_op|2|2|PDF|inf_det_lin_con|id_cen_op=2",
			"Informes de Consumo|Informe de Consumo Consolidado|id_tipo_almacenamiento_ini=1;id_tipo_almacenamiento_fin=1|in_inf_con_consol|id_cen_op|2|2|PDF|in_inf_con_consol|id_tipo_almacenamiento_ini=1",
			"Informes de Consumo|Informe de Consumo por Área|rownum_=0301001;id_linea=3;id_clase=5;id_catalogo=1;fecha_ini=D2026-06-01|inf_area_con|codigo_elemento|0301001|2|PDF|inf_area_con|fecha_ini=2026-06-01",
			"Informes de Consumo|Consulta de Inventarios de Consumo por Tercero|id_mae_ter=2|consulta_inv_con_tercero|id_mae_ter|2|1|PDF|consulta_inv_con_tercero|id_mae_ter=2",
			"Novedades y Depreciación|Informe Resumen Depreciación Mensual||inf_res_depre_men|per_ini|12|2|PDF|inf_gen_depre_men|id_cen_op=2",
			"Novedades y Depreciación|Boletín de Depreciación Mensual||inf_bol_depre_men|per_ini|12|2|PDF|boletin_men_depre|id_cen_op=2",
			"Novedades y Depreciación|Informe Consolidado Depreciación Anual||inf_cons_depre_anu|id_cen_op|2|3|PDF|inf_cons_depre_anu|vigencia=2026",
			"Contabilidad|Boletín Contable|id_tipo_transac=1;id_cen_op=2|inf_bol_contab|id_cen_op|2|2|PDF|boletin_cont|id_tipo_transac=1",
			"Contabilidad|Informe Parámetros Contables|id_tipo_transac=1|inf_param_contab|id_tipo_transac|1|2|PDF|info_parametros_contable|id_tipo_transac=1",
			"Compras y Contratos|Informe de Ingresos de Compra|fecha_ini=D2026-06-01|inf_ing_compra_cons|id_mae_ter|3|2|PDF|inf_ing_compras_res|fecha_ini=2026-06-01",
			"Consultas e Informes Devolutivos|Informe General de Devolutivos||saldo_inventario_alma_dv|id_cen_op|2|3|PDF|in_general_devolutivos_sin|id_cen_op=2",
			"Consultas e Informes Devolutivos|Informe de Devolutivos por Elemento||codigo_elemento|||-4|PDF|inf_devolutivos_codigo_sin|id_meses=12",
			"Consultas e Informes Devolutivos|Informe Individual de Devolutivos||saldo_inventario_alma_dv|id_cen_op|2|3|PDF|inf_devolutivo_individual|id_cen_op=2",
			"Consultas e Informes Devolutivos|Estado del Inventario Individual||informe_inv_individual|id_meses|12|4|PDF|informe_inv_individual|id_meses=12",
			"Consultas e Informes Devolutivos|Mi Inventario Individual||||||PDF|inf_devolutivo_individual|id_mae_ter=1",
			"Consultas e Informes Devolutivos|Informe Resumido de Devolutivos||saldo_inventario_ter_dv|id_cen_op|2|3|PDF|inf_resumido_dv_sin|id_cen_op=2",
			"Consultas e Informes Devolutivos|Informe de Devolutivos por Línea||saldo_inventario_ter_dv|id_cen_op|2|3|PDF|inf_devolutivos_linea_sin|id_cen_op=2",
			"Consultas e Informes Devolutivos|Histórico por Código de Devolutivos|rownum_=0102001;id_linea=1;id_clase=2;id_catalogo=1|saldo_inventario_alma_dv|id_cen_op|2|1|PDF|INF_HIS_COD|rownum_=0102001" })
	void filtraYPideReporte(String grupo, String entrada, String valores, String mod, String columna, String valor,
			Integer filas, String boton, String reporte, String parametro) {
		abrirPantalla(grupo, entrada);
		// The common values come first and the row's own after them, so a key set in both, such as
		// fecha_ini, ends with the row's value; an empty CSV cell arrives as null and adds
		// nothing.
		poner(COMUNES + (valores == null ? "" : ";" + valores));
		// With no module the screen has no grid to check, and only the report step runs.
		if (mod != null) {
			clic("Filtrar");
			// With no column only the row count matters; Log General, for instance, expects
			// exactly 2 rows.
			List<String> datos = filas(mod, columna == null ? "_primaryKeys" : columna);
			// A negative count is a lower bound: -3 for Informe de Costo Total accepts three or
			// more rows.
			if (filas < 0)
				assertTrue(datos.size() >= -filas, entrada + ": " + datos);
			else
				assertEquals(filas.intValue(), datos.size(), entrada + ": " + datos);
			// Every returned value must equal the expected one, so any row of another centre or
			// month fails the test.
			if (columna != null)
				for (String v : datos)
					assertEquals(valor, v, entrada + ": " + datos);
		}
		if (boton != null) {
			clic(boton);
			// The click only pushes the URL through the replaced window.open; ultimoReporte waits
			// until it arrives.
			String url = ultimoReporte();
			assertTrue(url.contains("jasper/list.json?"), url);
			// The name is matched between & delimiters, so a report whose name is a prefix of
			// another's cannot pass.
			assertTrue(url.contains("&nombre_reporte=" + reporte + "&"), url);
			// Each expected parameter must follow an &, e.g. id_grupo_almacenamiento=7%2C8 checks
			// the URL-encoded comma of a two-value filter.
			for (String p : parametro.split(";"))
				assertTrue(url.contains("&" + p), url);
		}
	}

	/** Informe General de Devolutivos: a storage type row expands into its terceros, one of them into its items. */
	@Test
	void drillDownExpandeNiveles() {
		abrirPantalla("Consultas e Informes Devolutivos", "Informe General de Devolutivos");
		poner(COMUNES);
		clic("Filtrar");
		// Three storage-type rows in fetch order; type 2 appears twice.
		assertEquals(List.of("2", "2", "1"), filas("saldo_inventario_alma_dv", "id_tipo_almacenamiento"));
		// expandir opens the first row whose column holds the value.
		expandir("saldo_inventario_alma_dv", "id_tipo_almacenamiento", "2");
		// Expanding loads a child grid of terceros; filas waits until it is drawn and its length
		// is known.
		assertEquals(List.of("1", "5"), filas("saldo_inventario_ter_dv", "id_mae_ter"));
		expandir("saldo_inventario_ter_dv", "id_mae_ter", "1");
		// Expanding tercero 1 shows a single item code.
		assertEquals(List.of("0102001"), filas("saldo_inventario_dv", "codigo_elemento"));
	}

	/** Histórico por Elemento: Consultar Elementos opens the chosen item's sheet with its costs. */
	@Test
	void hojaDelElementoMuestraSusCostos() {
		abrirPantalla("Consultas e Informes Devolutivos", "Histórico por Elemento de Devolutivos");
		poner(COMUNES + ";id_inventario_dv=3");
		clic("Filtrar");
		// Called only to wait until the grid has fetched; its result is discarded.
		filas("inf_hist_elem", "id_inventario_dv");
		// Selects the first record of the last drawn grid of that module, the selection Consultar
		// Elementos acts on.
		js("isc.Canvas._canvasList.filter(function(c){ return c && c.isA && c.isA('ListGrid') && c.isDrawn() && c.getDataSource()"
				+ " && c.getDataSource().ID.indexOf('ds_inf_hist_elem_') == 0; }).pop().selectRecord(0);");
		clic("Consultar Elementos");
		texto("Consulta de elemento y sus partes");
		// Two cost figures in the page's number format show that the sheet loaded the item's
		// values.
		esperarTexto("1,200,000.00");
		esperarTexto("1,060,000.00");
	}

	/** Informe de Ingresos de Compra: Elementos Devolutivos lists the devolutivo entries with their contract. */
	@Test
	void ingresosDeCompraDevolutivos() {
		abrirPantalla("Compras y Contratos", "Informe de Ingresos de Compra");
		poner(COMUNES);
		// Devolutivos switches the screen to devolutivo entries before Filtrar.
		clic("Devolutivos");
		clic("Filtrar");
		assertEquals(List.of("0", "0"), filas("inf_ing_compra_cons", "tipo_elemento"));
		// Every row has tipo_elemento 0, and the sec values come back as 1 then 4.
		assertEquals(List.of("1", "4"), filas("inf_ing_compra_cons", "sec"));
	}

	/** Consulta de Inventarios de Consumo por Tercero: the element picker offers consumption items. */
	@Test
	void elementoDeConsumoPorTercero() {
		abrirPantalla("Informes de Consumo", "Consulta de Inventarios de Consumo por Tercero");
		// Typing the code prefix must offer the consumption item with that code and description.
		combo("rownum_", "0301", "0301001 RESMA CARTA");
	}

	/** Informe de Consumo por Área: the required initial date left empty stops Filtrar and the report. */
	@Test
	void fechaRequeridaVaciaSeRechaza() {
		abrirPantalla("Informes de Consumo", "Informe de Consumo por Área");
		// The item hierarchy is filled, so the only missing required value is the start date.
		poner("rownum_=0301001;id_linea=3;id_clase=5;id_catalogo=1");
		// Clears fecha_ini on every drawn form holding it, undoing any default the screen set.
		js("isc.Canvas._canvasList.filter(function(c){return c && c.isA && c.isA('DynamicForm') && c.isDrawn() && c.getItem('fecha_ini');})"
				+ ".forEach(function(f){f.clearValue('fecha_ini');});");
		clic("Filtrar");
		clic("PDF");
		// Validation must mark the date field with an error.
		assertEquals(Boolean.TRUE, js("return isc.Canvas._canvasList.some(function(c){return c && c.isA && c.isA('DynamicForm')"
				+ " && c.isDrawn() && c.getItem('fecha_ini') && c.hasFieldErrors('fecha_ini');})"));
		// No grid of that module may hold rows, so Filtrar loaded no data.
		assertFalse((Boolean) js("return isc.Canvas._canvasList.some(function(c){return c && c.isA && c.isA('ListGrid') && c.getDataSource()"
				+ " && c.getDataSource().ID.indexOf('ds_inf_area_con_') == 0 && c.data && c.data.getLength && c.data.getLength() > 0;})"));
		// No URL was recorded, so the PDF click never reached window.open; WebDriver returns the
		// number as a Long, hence 0L.
		assertEquals(0L, js("return window.reportes.length;"));
	}

	/** Logs in to Sede Norte, opens the menu entry and catches the report windows. */
	private void abrirPantalla(String grupo, String entrada) {
		ingresar("Sede Norte");
		menu(grupo, entrada);
		// Waits for one of the action buttons to be drawn and visible, so the screen is built
		// before values are set; the titles include Activos and Excel consolidado for screens
		// without Filtrar or PDF.
		espera.until(d -> (Boolean) js("return isc.Canvas._canvasList.some(function(c){return c && c.isA && c.isA('IButton')"
				+ " && c.isDrawn() && c.isVisible() && /^(Filtrar|PDF|Activos|Excel consolidado)$/.test(c.getTitle());});"));
		// The replacement records each URL and returns null instead of a window; the list is reset
		// per screen, so ultimoReporte sees only this screen's requests.
		js("window.reportes = []; window.open = function(u) { window.reportes.push(u); return null; };");
	}

	/** Sets the values (k=v;..; a value D<yyyy-MM-dd> is a date) on the items of the shown forms that have them. */
	private void poner(String valores) {
		// Each pair is split at its first '=' and keys a form lacks are skipped, so one string
		// serves every screen. A value starting with D becomes a local Date: D<y>-<m>-<d> gives
		// new Date(y, m - 1, d), because JavaScript months count from zero.
		js("var vs = arguments[0].split(';');"
				+ "isc.Canvas._canvasList.filter(function(c){return c && c.isA && c.isA('DynamicForm') && c.isDrawn() && c.isVisible();})"
				+ ".forEach(function(f){ vs.forEach(function(kv){ if (!kv) return; var i = kv.indexOf('='), k = kv.substring(0, i), v = kv.substring(i + 1);"
				+ " var it = f.getItem(k); if (!it) return;"
				+ " if (v.charAt(0) == 'D') { var p = v.substring(1).split('-'); v = new Date(+p[0], +p[1] - 1, +p[2]); }"
				+ " it.setValue(v); }); });", valores);
	}

	/** The values of the column in the rows of the last shown grid of the module, once fetched. */
	@SuppressWarnings("unchecked")
	private List<String> filas(String mod, String columna) {
		// The script returns null until a drawn, visible grid of the module exists and its data
		// length is known, which keeps espera.until polling. When several grids match, the last
		// one is used; values come back as strings with nulls kept, so numbers compare as text
		// such as "2".
		return (List<String>) espera.until(d -> js("var mod = arguments[0], col = arguments[1];"
				+ "var gs = isc.Canvas._canvasList.filter(function(c){ if (!c || !c.isA || !c.isA('ListGrid') || !c.isDrawn() || !c.isVisible()) return false;"
				+ " var ds = c.getDataSource(); return ds && ds.ID.indexOf('ds_' + mod + '_') == 0; });"
				+ "if (!gs.length) return null; var g = gs[gs.length - 1];"
				+ "if (!g.data || !g.data.lengthIsKnown || !g.data.lengthIsKnown()) return null;"
				+ "return g.data.getRange(0, g.data.getLength()).map(function(r){ return r[col] == null ? null : String(r[col]); });",
				mod, columna));
	}

	/** Expands the row of the module's grid whose column holds the value. */
	private void expandir(String mod, String columna, String valor) {
		// A numeric-looking value is tried as a number first, then as the string, since the record
		// may hold either: "2" finds id 2, and a code with leading zeros falls back to the string.
		// The last drawn grid of the module is the one expanded.
		js("var mod = arguments[0], col = arguments[1], val = arguments[2];"
				+ "var g = isc.Canvas._canvasList.filter(function(c){ return c && c.isA && c.isA('ListGrid') && c.isDrawn() && c.getDataSource()"
				+ " && c.getDataSource().ID.indexOf('ds_' + mod + '_') == 0; }).pop();"
				+ "g.expandRecord(g.data.find(col, isNaN(val) ? val : +val) || g.data.find(col, val));", mod, columna, valor);
	}

	/** The URL of the last report window asked for. */
	private String ultimoReporte() {
		// Polls until at least one URL is recorded and returns the newest.
		String url = (String) espera.until(d -> js("return window.reportes.length ? window.reportes[window.reportes.length - 1] : null;"));
		assertNotNull(url);
		return url;
	}
}
