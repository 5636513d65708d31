// Stand-in for the inventory back end, which is not part of this repository.
// A generic in-memory store seeded from stubs/data/<mod_name>.tsv that speaks the client's
// protocol (SmartGWT RestDataSource JSON, reports, files, progress); it also serves the host page
// and the compiled client. The back end's own business rules are not rebuilt.
// Run from the project root with the JDK alone: java stubs/StandIn.java
// Settings: -Dport= (or env STANDIN_PORT, default 8888), -Ddata= (default stubs/data),
// -Dweb= (comma list, default target/www,src/main/webapp). Binds to 127.0.0.1 only.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class StandIn {

	/** One table of the store: its column names and its rows (all values are strings). */
	static class Table {
		final Set<String> cols = new LinkedHashSet<>();
		final List<Map<String, String>> rows = new ArrayList<>();
	}

	static final Map<String, Table> db = new HashMap<>();
	static final Map<String, byte[]> files = new HashMap<>();
	/** The primary keys last sent for each module. */
	static final Map<String, List<String>> keys = new HashMap<>();
	static final Map<String, String> props = new LinkedHashMap<>();
	// Session values the client appends to every URL (ADICIONALES); never used as filters.
	static final Set<String> ADICIONALES = Set.of("entidad_cliente", "ip_address", "id_username", "id_cen_op_log",
			"aplica_estante", "id_perfil", "username", "nitocc", "fecha_proceso_inv");
	static final String MEMCACHE = "memCacheHandler";
	static final Pattern NUM = Pattern.compile("-?(0|[1-9][0-9]{0,14})(\\.[0-9]+)?");
	static final Pattern ISO = Pattern.compile("^(\\d{4})-(\\d{2})-(\\d{2})");
	static final Pattern DMY = Pattern.compile("^(\\d{1,2})/(\\d{1,2})/(\\d{4})");
	static final Pattern RANGE = Pattern.compile("(.+)_(ini|inicio|inicial|fin|final)");
	static List<Path> webDirs = new ArrayList<>();
	static String svc = "/services/";

	public static void main(String[] args) throws Exception {
		String env = System.getenv("STANDIN_PORT");
		int port = Integer.parseInt(System.getProperty("port", env != null && !env.isEmpty() ? env : "8888"));
		Path data = Paths.get(System.getProperty("data", "stubs/data"));
		for (String w : System.getProperty("web", "target/www,src/main/webapp").split(","))
			webDirs.add(Paths.get(w.trim()).toAbsolutePath().normalize());
		load(data);
		String su = props.getOrDefault("service_url", "services/");
		if (!su.contains("://"))
			svc = "/" + su.replaceAll("^/+|/+$", "") + "/";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", StandIn::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("StandIn listening on http://127.0.0.1:" + port + "/ (data " + data + ")");
	}

	/** Reads every seed file: propiedades.tsv into the properties, the others into tables. */
	static void load(Path dir) throws IOException {
		if (!Files.isDirectory(dir))
			return;
		try (var list = Files.list(dir)) {
			for (Path f : (Iterable<Path>) list.sorted()::iterator) {
				String n = f.getFileName().toString();
				if (!n.endsWith(".tsv"))
					continue;
				List<String> lines = Files.readAllLines(f, StandardCharsets.UTF_8);
				if (lines.isEmpty())
					continue;
				String[] head = lines.get(0).replace("\r", "").split("\t", -1);
				Table t = new Table();
				t.cols.addAll(Arrays.asList(head));
				for (String l : lines.subList(1, lines.size())) {
					l = l.replace("\r", "");
					if (l.isEmpty())
						continue;
					String[] v = l.split("\t", -1);
					Map<String, String> r = new LinkedHashMap<>();
					for (int i = 0; i < head.length; i++)
						r.put(head[i], i < v.length ? v[i] : "");
					t.rows.add(r);
				}
				if (n.equals("propiedades.tsv"))
					for (Map<String, String> r : t.rows)
						props.put(r.get(head[0]), r.get(head[1]));
				else
					db.put(n.substring(0, n.length() - 4), t);
			}
		}
	}

	// ---------------------------------------------------------------- HTTP

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/") || path.isEmpty())
				sendFile(ex, "Inventario.html");
			else if (path.endsWith("/propiedades.json"))
				propiedades(ex);
			else if (path.startsWith(svc))
				service(ex, path.substring(svc.length()));
			else
				sendFile(ex, URLDecoder.decode(path.substring(1), StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache");
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			try (OutputStream o = ex.getResponseBody()) {
				o.write(body);
			}
	}

	static void sendJson(HttpExchange ex, Object o, boolean typed) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", json(o, typed).getBytes(StandardCharsets.UTF_8));
	}

	static void sendFile(HttpExchange ex, String rel) throws IOException {
		for (Path d : webDirs) {
			Path f = d.resolve(rel).normalize();
			if (f.startsWith(d) && Files.isRegularFile(f)) {
				send(ex, 200, contentType(rel), Files.readAllBytes(f));
				return;
			}
		}
		send(ex, 404, "text/plain; charset=UTF-8", ("No encontrado: " + rel).getBytes(StandardCharsets.UTF_8));
	}

	static final Map<String, String> TYPES = Map.ofEntries(Map.entry("html", "text/html; charset=UTF-8"),
			Map.entry("htm", "text/html; charset=UTF-8"), Map.entry("js", "application/javascript; charset=UTF-8"),
			Map.entry("css", "text/css; charset=UTF-8"), Map.entry("json", "application/json; charset=UTF-8"),
			Map.entry("xml", "text/xml; charset=UTF-8"), Map.entry("txt", "text/plain; charset=UTF-8"),
			Map.entry("png", "image/png"), Map.entry("gif", "image/gif"), Map.entry("jpg", "image/jpeg"),
			Map.entry("jpeg", "image/jpeg"), Map.entry("ico", "image/x-icon"), Map.entry("svg", "image/svg+xml"),
			Map.entry("pdf", "application/pdf"), Map.entry("xls", "application/vnd.ms-excel"));

	static String contentType(String name) {
		return TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1).toLowerCase(), "application/octet-stream");
	}

	static void propiedades(HttpExchange ex) throws IOException {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("propiedades", props);
		o.put("sesion", Map.of("ip_address", ex.getRemoteAddress().getAddress().getHostAddress()));
		sendJson(ex, o, false);
	}

	/** Parses k=v&k=v (URL-encoded) into name -> values, keeping repeated names. */
	static void parseForm(String s, Map<String, List<String>> into) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty())
				continue;
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
			String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
			into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
		}
	}

	static String get(Map<String, List<String>> p, String k) {
		List<String> l = p.get(k);
		return l == null ? null : String.join(",", l);
	}

	static boolean meta(String k) {
		return k.startsWith("_") || k.startsWith("isc_");
	}

	// ---------------------------------------------------------------- services

	static void service(HttpExchange ex, String rest) throws IOException {
		int slash = rest.lastIndexOf('/');
		String mod = slash < 0 ? "" : rest.substring(0, slash);
		String verb = rest.substring(slash + 1).replaceAll("\\.json$", "");
		Map<String, List<String>> query = new LinkedHashMap<>();
		parseForm(ex.getRequestURI().getRawQuery(), query);
		String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, List<String>> params = new LinkedHashMap<>();
		if (ex.getRequestMethod().equalsIgnoreCase("GET") || mod.equals("jasper") || mod.equals("file"))
			for (Map.Entry<String, List<String>> e : query.entrySet())
				if (!ADICIONALES.contains(e.getKey()))
					params.put(e.getKey(), e.getValue());
		byte[][] upload = new byte[1][];
		String[] upName = new String[1];
		if (ctype.startsWith("multipart/"))
			multipart(body, ctype, params, upload, upName);
		else
			parseForm(new String(body, StandardCharsets.UTF_8), params);

		String key = get(params, "progress_key");
		if (key != null && !key.isEmpty() && !mod.equals(MEMCACHE))
			progress(key, "0");
		try {
			if (mod.equals("jasper"))
				report(ex, params);
			else if (mod.equals("file") && verb.equals("add"))
				upload(ex, params, upload[0], upName[0]);
			else if (mod.equals("file"))
				download(ex, params);
			else {
				Map<String, Object> r;
				synchronized (db) {
					r = data(mod, verb, params, query);
				}
				sendJson(ex, r, true);
			}
		} finally {
			if (key != null && !key.isEmpty() && !mod.equals(MEMCACHE))
				progress(key, "100");
		}
	}

	/** Records the state of a long request in the memCacheHandler table, under its progress_key. */
	static void progress(String key, String resultado) {
		synchronized (db) {
			Table t = db.computeIfAbsent(MEMCACHE, x -> new Table());
			t.cols.add("progress_key");
			t.cols.add("resultado");
			for (Map<String, String> r : t.rows)
				if (key.equals(r.get("progress_key"))) {
					r.put("resultado", resultado);
					return;
				}
			Map<String, String> r = new LinkedHashMap<>();
			r.put("progress_key", key);
			r.put("resultado", resultado);
			t.rows.add(r);
		}
	}

	static Map<String, Object> response(int status, int start, int total, List<Map<String, String>> rows) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("status", status);
		r.put("startRow", start);
		r.put("endRow", start + rows.size());
		r.put("totalRows", total);
		r.put("data", rows);
		return Map.of("response", r);
	}

	static Map<String, Object> failure(String msg) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("status", -1);
		r.put("data", List.of(Map.of("mensaje", msg)));
		return Map.of("response", r);
	}

	/**
	 * list / add / update / remove on one table; query = the URL's session values (adicionales). An update that
	 * names no row changes nothing; one to a module that holds no table (a process) is stored.
	 */
	static Map<String, Object> data(String mod, String verb, Map<String, List<String>> params,
			Map<String, List<String>> query) {
		Table t = db.get(mod);
		Map<String, String> vals = new LinkedHashMap<>();
		// the report title a filter form carries (nombre_reporte) is a report parameter, not a column
		for (Map.Entry<String, List<String>> e : params.entrySet())
			if (!meta(e.getKey()) && !e.getKey().equals("nombre_reporte"))
				vals.put(e.getKey(), clean(String.join(",", e.getValue())));
		List<String> pks = new ArrayList<>();
		for (String k : String.valueOf(get(params, "_primaryKeys")).split(","))
			if (!k.trim().isEmpty() && !k.equals("null"))
				pks.add(k.trim());
		// a source that declares no key names its row by the keys the module's other sources sent, when it carries them all
		if (!pks.isEmpty())
			keys.put(mod, new ArrayList<>(pks));
		else if (keys.containsKey(mod) && keys.get(mod).stream().allMatch(k -> !vals.getOrDefault(k, "").isEmpty()))
			pks.addAll(keys.get(mod));
		// sumar_fecha is a calculation, not a table: fecha_cotizacion plus dias_validez days.
		if (mod.equals("sumar_fecha")) {
			String f = date(vals.getOrDefault("fecha_cotizacion", "")), d = vals.getOrDefault("dias_validez", "");
			if (f == null || !isNum(d))
				return failure("Fecha o días de validez no válidos");
			return response(0, 0, 1, List.of(Map.of("fecha_calculada",
					java.time.LocalDate.parse(f).plusDays(new BigDecimal(d).longValue()).toString())));
		}
		switch (verb) {
		case "list":
			return fetch(t, params);
		case "add":
			if (t == null)
				db.put(mod, t = new Table());
			return add(t, vals, pks, query);
		case "update": {
			if (t == null) {
				db.put(mod, t = new Table());
				return add(t, vals, pks, query);
			}
			List<Map<String, String>> found = find(t, vals, pks, params, false);
			if (found.isEmpty())
				return response(0, 0, 0, List.of());
			// the barcode sequence's stored last code (sec) is what its list answers as valor_ini
			if (mod.equals("sec_barcode") && vals.containsKey("sec"))
				vals.put("valor_ini", vals.get("sec"));
			for (Map<String, String> r : found)
				r.putAll(vals);
			t.cols.addAll(vals.keySet());
			return response(0, 0, found.size(), copy(found));
		}
		case "remove": {
			List<Map<String, String>> found = t == null ? List.of() : find(t, vals, pks, params, true);
			if (found.isEmpty())
				return failure("No se encontró el registro a eliminar en " + mod);
			t.rows.removeAll(found);
			return response(0, 0, found.size(), copy(found));
		}
		default:
			return failure("Operación desconocida: " + verb);
		}
	}

	static String clean(String v) {
		return v.equals("null") ? "" : v;
	}

	/** The rows as answered: an empty cell is no value (null), as the back end leaves it out. */
	static List<Map<String, String>> copy(List<Map<String, String>> rows) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> r : rows) {
			Map<String, String> c = new LinkedHashMap<>(r);
			c.values().removeIf(String::isEmpty);
			l.add(c);
		}
		return l;
	}

	static Map<String, Object> fetch(Table t, Map<String, List<String>> params) {
		if (t == null)
			return response(0, 0, 0, List.of());
		List<Map<String, String>> rows = filter(t, params);
		if ("true".equalsIgnoreCase(get(params, "_sum"))) {
			Map<String, String> sum = new LinkedHashMap<>();
			for (String c : t.cols) {
				BigDecimal s = BigDecimal.ZERO;
				boolean numeric = false;
				for (Map<String, String> r : rows) {
					String v = r.getOrDefault(c, "").trim();
					if (v.isEmpty())
						continue;
					if (!isNum(v)) {
						numeric = false;
						break;
					}
					numeric = true;
					s = s.add(new BigDecimal(v));
				}
				if (numeric)
					sum.put(c, s.stripTrailingZeros().toPlainString());
			}
			return response(0, 0, 1, List.of(sum));
		}
		sort(rows, params.get("_sortBy"));
		int total = rows.size();
		int start = Math.max(0, Math.min(total, toInt(get(params, "_startRow"), 0)));
		int end = Math.max(start, Math.min(total, toInt(get(params, "_endRow"), total)));
		return response(0, start, total, copy(rows.subList(start, end)));
	}

	static int toInt(String s, int def) {
		try {
			return s == null ? def : (int) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Fetch filter (every non-meta parameter with a non-empty value other than "todos", the client's "no
	 * restriction" value):
	 * - input: case-insensitive substring of any column;
	 * - a column name: equality with any value of the list (commas or repeated parameters), case-insensitive,
	 * numbers numerically, dates whatever their format (yyyy-MM-dd or dd/MM/yyyy), true/1 and false/0 alike;
	 * - not a column, named X_ini / X_inicio / X_inicial (lower bound, inclusive) or X_fin / X_final (upper
	 * bound, inclusive): X is the column X, else the first column named X_* (so fecha_ini/fecha_fin bound the
	 * table's first fecha_* column); compared as dates, else numbers, else text; an empty cell fails a bound;
	 * an X_fin / X_final that is a column is such an upper bound too when the request carries a start
	 * X_ini / X_inicio / X_inicial that is not a column (the range's end, as toma_inventario's fecha_fin);
	 * - any other name is ignored.
	 */
	static List<Map<String, String>> filter(Table t, Map<String, List<String>> params) {
		List<Map<String, String>> out = new ArrayList<>(t.rows);
		for (Map.Entry<String, List<String>> e : params.entrySet()) {
			String k = e.getKey();
			List<String> vs = new ArrayList<>();
			for (String v : e.getValue())
				for (String x : v.split(","))
					if (!clean(x.trim()).isEmpty())
						vs.add(x.trim());
			if (meta(k) || vs.isEmpty() || vs.contains("todos"))
				continue;
			if (k.equals("input") && !t.cols.contains(k)) {
				String s = vs.get(0).toLowerCase();
				out.removeIf(r -> r.values().stream().noneMatch(v -> v != null && v.toLowerCase().contains(s)));
			} else if (t.cols.contains(k) && !rangeEnd(t, k, params)) {
				out.removeIf(r -> vs.stream().noneMatch(v -> eq(r.get(k), v)));
			} else {
				Matcher m = RANGE.matcher(k);
				if (!m.matches())
					continue;
				String col = t.cols.contains(m.group(1)) ? m.group(1) : null;
				for (String c : t.cols)
					if (col == null && c.startsWith(m.group(1) + "_"))
						col = c;
				if (col == null)
					continue;
				final String c = col, v = vs.get(0);
				boolean low = m.group(2).startsWith("ini");
				out.removeIf(r -> {
					String x = r.getOrDefault(c, "").trim();
					return x.isEmpty() || (low ? cmp(x, v) < 0 : cmp(x, v) > 0);
				});
			}
		}
		return out;
	}

	/** Whether k is X_fin / X_final of a range whose start X_ini / X_inicio / X_inicial the request carries, not a column. */
	static boolean rangeEnd(Table t, String k, Map<String, List<String>> params) {
		Matcher m = RANGE.matcher(k);
		return m.matches() && m.group(2).startsWith("fin") && Stream.of("_ini", "_inicio", "_inicial")
				.map(s -> m.group(1) + s).anyMatch(s -> params.containsKey(s) && !t.cols.contains(s));
	}

	static boolean isNum(String s) {
		try {
			new BigDecimal(s.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	static String date(String s) {
		Matcher m = ISO.matcher(s);
		if (m.find())
			return m.group(1) + "-" + m.group(2) + "-" + m.group(3);
		m = DMY.matcher(s);
		if (m.find())
			return m.group(3) + "-" + String.format("%02d-%02d", Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)));
		return null;
	}

	static String norm(String s) {
		s = s == null ? "" : s.trim().toLowerCase();
		return s.equals("true") ? "1" : s.equals("false") ? "0" : s;
	}

	static boolean eq(String a, String b) {
		a = norm(a);
		b = norm(b);
		if (a.equals(b))
			return true;
		if (isNum(a) && isNum(b))
			return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
		String da = date(a), dbb = date(b);
		return da != null && da.equals(dbb);
	}

	static int cmp(String a, String b) {
		a = a == null ? "" : a.trim();
		b = b == null ? "" : b.trim();
		String da = date(a), dbb = date(b);
		if (da != null && dbb != null)
			return da.compareTo(dbb);
		if (isNum(a) && isNum(b))
			return new BigDecimal(a).compareTo(new BigDecimal(b));
		return a.compareToIgnoreCase(b);
	}

	static void sort(List<Map<String, String>> rows, List<String> sortBy) {
		if (sortBy == null)
			return;
		Comparator<Map<String, String>> c = null;
		for (String s : String.join(",", sortBy).split(",")) {
			s = s.trim();
			if (s.isEmpty())
				continue;
			final String f = s.replaceFirst("^-", "");
			Comparator<Map<String, String>> one = (x, y) -> cmp(x.get(f), y.get(f));
			if (s.startsWith("-"))
				one = one.reversed();
			c = c == null ? one : c.thenComparing(one);
		}
		if (c != null)
			rows.sort(c);
	}

	/**
	 * Stores a record. First what the back end records on insert fills a column (of the table's rows,
	 * or a key) that the request leaves empty: a session value of the same name (URL query), the
	 * creator id_usuario = the session's id_username, id_vigencia = the current year (documents are
	 * numbered within their vigencia), fecha_mov / fecha_nov / fecha_log / fecha_sys and the table's first
	 * fecha_* column (the one its list's date range bounds) = today, estado / estado_* = open and
	 * anulado / anulado_* = not annulled (1 and 0, or true and false where the rows hold true/false; in a row
	 * that carries its movement's state, estado_mov, estado and anulado are its source document's, closed),
	 * X_mov / X_mov_dv / X_mov_con = the row's X (the new movement's centre, vigencia), a column of the row's
	 * third party (mae_ter). Then each empty primary key gets max+1 when the column holds only numbers.
	 * Last, the third party the new row belongs to (by id_mae_ter, or through a row of another table that
	 * carries it, as an address through its location) records the new key in its empty column of that name
	 * (id_mt_ubi, id_ubi_dir), as the back end's query joins its location and main address.
	 */
	static Map<String, Object> add(Table t, Map<String, String> vals, List<String> pks, Map<String, List<String>> query) {
		Map<String, String> r = new LinkedHashMap<>(vals);
		Set<String> cols = new LinkedHashSet<>(t.cols);
		cols.addAll(pks);
		String fecha = t.cols.stream().filter(c -> c.startsWith("fecha_")).findFirst().orElse("");
		boolean mov = t.cols.contains("estado_mov");
		for (String k : cols) {
			if (!r.getOrDefault(k, "").isEmpty())
				continue;
			String v = query.containsKey(k) ? String.join(",", query.get(k))
					: k.equals("id_usuario") && query.containsKey("id_username") ? String.join(",", query.get("id_username"))
					: k.equals("id_vigencia") ? String.valueOf(java.time.LocalDate.now().getYear())
					: k.equals("fecha_mov") || k.equals("fecha_nov") || k.equals("fecha_log") || k.equals("fecha_sys") || k.equals(fecha) ? java.time.LocalDate.now().toString()
					: k.matches("estado(_.+)?") ? flag(t, k, !(mov && k.equals("estado")))
					: k.matches("anulado(_.+)?") ? flag(t, k, false)
					: k.matches(".+_mov(_dv|_con)?") ? r.get(k.replaceFirst("_mov(_dv|_con)?$", ""))
					: pks.contains(k) ? null : tercero(r.get("id_mae_ter"), k);
			if (v != null)
				r.put(k, v);
		}
		for (String k : pks) {
			if (!r.getOrDefault(k, "").isEmpty())
				continue;
			BigDecimal max = BigDecimal.ZERO;
			boolean numeric = true;
			for (Map<String, String> x : t.rows) {
				String v = x.getOrDefault(k, "").trim();
				if (v.isEmpty())
					continue;
				if (!isNum(v)) {
					numeric = false;
					break;
				}
				max = max.max(new BigDecimal(v));
			}
			if (numeric)
				r.put(k, max.add(BigDecimal.ONE).setScale(0, java.math.RoundingMode.FLOOR).toPlainString());
		}
		if (!pks.isEmpty() && !find(t, r, pks, Map.of(), false).isEmpty())
			return failure("Ya existe un registro con la misma llave (" + String.join(", ", pks) + ")");
		t.cols.addAll(r.keySet());
		t.rows.add(r);
		Table m = db.get("mae_ter");
		if (m != null && m != t)
			for (String k : pks)
				if (m.cols.contains(k) && !k.equals("id_mae_ter"))
					for (Map<String, String> x : m.rows)
						if (x.getOrDefault(k, "").isEmpty() && belongs(r, x.get("id_mae_ter")))
							x.put(k, r.get(k));
		return response(0, 0, 1, copy(List.of(r)));
	}

	/** A state value: 1 / 0, or true / false where the table's rows hold true/false. */
	static String flag(Table t, String k, boolean on) {
		boolean bool = t.rows.stream().anyMatch(x -> "true".equals(x.get(k)) || "false".equals(x.get(k)));
		return bool ? String.valueOf(on) : on ? "1" : "0";
	}

	/** Whether a row belongs to third party id: by its id_mae_ter, or by the key of a row of another table that does. */
	static boolean belongs(Map<String, String> r, String id) {
		if (id == null || id.isEmpty())
			return false;
		if (eq(r.get("id_mae_ter"), id))
			return true;
		for (Table u : db.values()) {
			String c = u.cols.isEmpty() ? "" : u.cols.iterator().next();
			if (u.cols.contains("id_mae_ter") && !r.getOrDefault(c, "").isEmpty() && !c.equals("id_mae_ter"))
				for (Map<String, String> y : u.rows)
					if (eq(y.get(c), r.get(c)) && eq(y.get("id_mae_ter"), id))
						return true;
		}
		return false;
	}

	/** A column of the third party id_mae_ter (name, document, tax flag), as the back end's views join it in. */
	static String tercero(String id, String k) {
		Table m = db.get("mae_ter");
		if (id == null || m == null || k.equals("id_mae_ter") || !m.cols.contains(k))
			return null;
		for (Map<String, String> x : m.rows)
			if (eq(x.get("id_mae_ter"), id))
				return x.get(k);
		return null;
	}

	/**
	 * Rows named by a request: by the primary keys (value from the parameters, else from _oldValues; an update
	 * carrying old key values: those); with no
	 * _primaryKeys, a remove names the rows equal on every value given (none when no value is given), an
	 * update the rows equal on every value of _oldValues (every row when it has none).
	 */
	static List<Map<String, String>> find(Table t, Map<String, String> vals, List<String> pks,
			Map<String, List<String>> params, boolean remove) {
		List<Map<String, String>> out = new ArrayList<>();
		Map<String, String> old = parseObject(get(params, "_oldValues"));
		if (pks.isEmpty()) {
			// an update with _oldValues names the rows equal on every old value
			Map<String, String> match = remove ? vals : old;
			if (remove && match.values().stream().allMatch(String::isEmpty))
				return out;
			for (Map<String, String> r : t.rows)
				if (match.entrySet().stream().allMatch(e -> e.getValue().isEmpty() || eq(r.get(e.getKey()), e.getValue())))
					out.add(r);
			return out;
		}
		// an update with _oldValues names its row by the key values the row had (an edit may change a key)
		if (!remove && pks.stream().anyMatch(k -> !old.getOrDefault(k, "").isEmpty())) {
			for (Map<String, String> r : t.rows)
				if (pks.stream().allMatch(k -> eq(r.get(k), old.getOrDefault(k, ""))))
					out.add(r);
			return out;
		}
		Map<String, String> key = new LinkedHashMap<>();
		for (String k : pks) {
			String v = vals.getOrDefault(k, "");
			if (v.isEmpty())
				v = old.getOrDefault(k, "");
			if (v.isEmpty())
				return out;
			key.put(k, v);
		}
		for (Map<String, String> r : t.rows)
			if (key.entrySet().stream().allMatch(e -> eq(r.get(e.getKey()), e.getValue())))
				out.add(r);
		return out;
	}

	/** Reads "name": value pairs of a flat JSON object (as SmartClient sends _oldValues). */
	static Map<String, String> parseObject(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null)
			return m;
		Matcher x = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\]]*)").matcher(s);
		while (x.find()) // the first (top-level) value of a name wins over one nested later (SmartClient's edit markers)
			m.putIfAbsent(unescape(x.group(1)), clean(x.group(3) != null ? unescape(x.group(3)) : x.group(2).trim()));
		return m;
	}

	static String unescape(String s) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				c = s.charAt(++i);
				if (c == 'u' && i + 4 < s.length()) {
					c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
					i += 4;
				} else
					c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c;
			}
			b.append(c);
		}
		return b.toString();
	}

	// ---------------------------------------------------------------- JSON

	/**
	 * Writes maps, lists, numbers and strings; typed writes number-like and true/false strings bare, except the
	 * codes of a tipo_* column (tipo_inventario, tipo_contrato), answered as text as the back end's text columns.
	 */
	static String json(Object o, boolean typed) {
		StringBuilder b = new StringBuilder();
		json(b, o, typed);
		return b.toString();
	}

	static void json(StringBuilder b, Object o, boolean typed) {
		if (o instanceof Map) {
			b.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(sep);
				quote(b, String.valueOf(e.getKey()));
				b.append(':');
				json(b, e.getValue(), typed && !String.valueOf(e.getKey()).startsWith("tipo_"));
				sep = ",";
			}
			b.append('}');
		} else if (o instanceof List) {
			b.append('[');
			String sep = "";
			for (Object x : (List<?>) o) {
				b.append(sep);
				json(b, x, typed);
				sep = ",";
			}
			b.append(']');
		} else if (o instanceof Number || o instanceof Boolean)
			b.append(o);
		else if (o == null)
			b.append("null");
		else {
			String s = o.toString();
			if (typed && (NUM.matcher(s).matches() || s.equals("true") || s.equals("false")))
				b.append(s);
			else
				quote(b, s);
		}
	}

	static void quote(StringBuilder b, String s) {
		b.append('"');
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"': b.append("\\\""); break;
			case '\\': b.append("\\\\"); break;
			case '\n': b.append("\\n"); break;
			case '\r': b.append("\\r"); break;
			case '\t': b.append("\\t"); break;
			default:
				// < > & escaped too, so the text can sit in an HTML page (upload answer)
				if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029')
					b.append(String.format("\\u%04x", (int) c));
				else
					b.append(c);
			}
		}
		b.append('"');
	}

	// ---------------------------------------------------------------- reports

	/** A plain document: the report name, its parameters and the matching rows of table modulo (or the report's). */
	static void report(HttpExchange ex, Map<String, List<String>> params) throws IOException {
		// the first nombre_reporte is the report's name; a later one is a parameter (a screen's report title)
		List<String> nombres = params.getOrDefault("nombre_reporte", List.of());
		String name = nombres.isEmpty() ? "null" : nombres.get(0);
		String fmt = String.valueOf(get(params, "formato"));
		String mod = get(params, "modulo");
		Map<String, List<String>> crit = new LinkedHashMap<>(params);
		crit.keySet().removeAll(List.of("nombre_reporte", "formato", "modulo"));
		if (nombres.size() > 1)
			crit.put("nombre_reporte", nombres.subList(1, nombres.size()));
		List<String> lines = new ArrayList<>();
		lines.add("Reporte: " + name);
		lines.add("Generado: " + LocalDateTime.now().withNano(0).toString().replace('T', ' '));
		lines.add("Parámetros:");
		for (Map.Entry<String, List<String>> e : crit.entrySet())
			if (!meta(e.getKey()))
				lines.add("  " + e.getKey() + " = " + String.join(",", e.getValue()));
		List<List<String>> table = new ArrayList<>();
		synchronized (db) {
			Table t = db.get(mod != null && !mod.isEmpty() ? mod : name);
			if (t != null) {
				List<Map<String, String>> rows = filter(t, crit);
				sort(rows, crit.get("_sortBy"));
				table.add(new ArrayList<>(t.cols));
				for (Map<String, String> r : rows) {
					List<String> l = new ArrayList<>();
					for (String c : t.cols)
						l.add(r.getOrDefault(c, ""));
					table.add(l);
				}
			}
		}
		lines.add("Registros: " + Math.max(0, table.size() - 1));
		boolean xls = fmt.equalsIgnoreCase("XLS");
		ex.getResponseHeaders().set("Content-Disposition",
				(xls ? "attachment" : "inline") + "; filename=\"" + name.replaceAll("[^\\w.-]", "_") + (xls ? ".xls\"" : ".pdf\""));
		if (xls) {
			StringBuilder b = new StringBuilder("\uFEFF");
			for (String l : lines)
				b.append(l.trim()).append("\r\n");
			b.append("\r\n");
			for (List<String> r : table)
				b.append(String.join("\t", r).replaceAll("[\r\n]+", " ")).append("\r\n");
			send(ex, 200, "application/vnd.ms-excel; charset=UTF-8", b.toString().getBytes(StandardCharsets.UTF_8));
		} else {
			lines.add("");
			for (List<String> r : table) {
				String l = String.join(" | ", r).replaceAll("[\r\n\t]+", " ");
				for (int i = 0; i < l.length() || i == 0; i += 150)
					lines.add((i > 0 ? "    " : "") + l.substring(i, Math.min(l.length(), i + 150)));
			}
			send(ex, 200, "application/pdf", pdf(lines));
		}
	}

	/** A minimal PDF (A4 landscape, Helvetica 9 pt, WinAnsi text) with the lines over as many pages as needed. */
	static byte[] pdf(List<String> lines) throws IOException {
		Charset cp = Charset.forName("windows-1252");
		int per = 46, pages = Math.max(1, (lines.size() + per - 1) / per);
		List<byte[]> objs = new ArrayList<>();
		StringBuilder kids = new StringBuilder();
		for (int p = 0; p < pages; p++)
			kids.append(4 + 2 * p).append(" 0 R ");
		objs.add("<< /Type /Catalog /Pages 2 0 R >>".getBytes(cp));
		objs.add(("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>").getBytes(cp));
		objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>".getBytes(cp));
		for (int p = 0; p < pages; p++) {
			objs.add(("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 842 595] /Resources << /Font << /F1 3 0 R >> >> /Contents "
					+ (5 + 2 * p) + " 0 R >>").getBytes(cp));
			StringBuilder s = new StringBuilder("BT /F1 9 Tf 11 TL 36 552 Td\n");
			for (String l : lines.subList(p * per, Math.min(lines.size(), (p + 1) * per)))
				s.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
			s.append("ET");
			byte[] st = s.toString().getBytes(cp);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			o.write(("<< /Length " + st.length + " >>\nstream\n").getBytes(cp));
			o.write(st);
			o.write("\nendstream".getBytes(cp));
			objs.add(o.toByteArray());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write("%PDF-1.4\n".getBytes(cp));
		List<Integer> offs = new ArrayList<>();
		for (int i = 0; i < objs.size(); i++) {
			offs.add(out.size());
			out.write(((i + 1) + " 0 obj\n").getBytes(cp));
			out.write(objs.get(i));
			out.write("\nendobj\n".getBytes(cp));
		}
		int xref = out.size();
		StringBuilder x = new StringBuilder("xref\n0 " + (objs.size() + 1) + "\n0000000000 65535 f \n");
		for (int o : offs)
			x.append(String.format("%010d 00000 n \n", o));
		x.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		out.write(x.toString().getBytes(cp));
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- files

	/** Splits a multipart body: plain fields go to params, the (first) file to file[0] / name[0]. */
	static void multipart(byte[] body, String ctype, Map<String, List<String>> params, byte[][] file, String[] name) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
		if (!m.find())
			return;
		byte[] sep = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int next = indexOf(body, sep, start);
			if (next < 0)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			Matcher n = Pattern.compile("[^e]name=\"([^\"]*)\"").matcher(head);
			Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (f.find()) {
				if (file[0] == null) {
					file[0] = content;
					name[0] = f.group(1).replaceAll(".*[\\\\/]", "");
				}
			} else if (n.find())
				params.computeIfAbsent(n.group(1), k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
			pos = next;
		}
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	static void upload(HttpExchange ex, Map<String, List<String>> params, byte[] file, String upName) throws IOException {
		Map<String, Object> r;
		String fn = get(params, "file_name");
		if (file == null)
			r = failure("No se recibió ningún archivo");
		else {
			if (fn == null || fn.isEmpty())
				fn = upName;
			else if (!fn.contains(".") && upName != null && upName.contains("."))
				fn += upName.substring(upName.lastIndexOf('.'));
			String fun = String.valueOf(get(params, "funcionalidad"));
			synchronized (files) {
				files.put(fun + "/" + fn, file);
			}
			Map<String, String> rec = new LinkedHashMap<>();
			rec.put("file_name", fn);
			rec.put("funcionalidad", fun);
			r = response(0, 0, 1, List.of(rec));
		}
		// text/html, so that a hidden iframe target can read the answer
		send(ex, 200, "text/html; charset=UTF-8", json(r, false).getBytes(StandardCharsets.UTF_8));
	}

	static void download(HttpExchange ex, Map<String, List<String>> params) throws IOException {
		String fn = String.valueOf(get(params, "file_name"));
		byte[] b;
		synchronized (files) {
			b = files.get(get(params, "funcionalidad") + "/" + fn);
		}
		if (b == null) {
			send(ex, 404, "text/plain; charset=UTF-8", ("Archivo no encontrado: " + fn).getBytes(StandardCharsets.UTF_8));
			return;
		}
		ex.getResponseHeaders().set("Content-Disposition", "inline; filename=\"" + fn.replaceAll("[\"\\\\]", "_") + "\"");
		send(ex, 200, contentType(fn), b);
	}
}
