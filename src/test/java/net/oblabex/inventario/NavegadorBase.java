package net.oblabex.inventario;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.TestInfo;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Drives the compiled client in headless Chromium against the stand-in back end (stubs/StandIn.java),
 * started on a free port with a fresh store for each test.
 */
public abstract class NavegadorBase {

	protected static Process standIn;
	protected static String base;
	protected WebDriver driver;
	protected WebDriverWait espera;

	@BeforeEach
	void iniciarStandIn() throws Exception {
		int puerto;
		try (ServerSocket s = new ServerSocket(0)) {
			puerto = s.getLocalPort();
		}
		File log = File.createTempFile("standin", ".log");
		standIn = new ProcessBuilder("java", "-Dport=" + puerto, "stubs/StandIn.java").redirectErrorStream(true)
				.redirectOutput(log).start();
		base = "http://127.0.0.1:" + puerto + "/";
		long limite = System.currentTimeMillis() + 60000;
		while (true) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL(base + "propiedades.json").openConnection();
				if (c.getResponseCode() == 200)
					break;
			} catch (Exception e) {
				if (System.currentTimeMillis() > limite || !standIn.isAlive())
					throw new IllegalStateException("stand-in did not start: " + Files.readString(log.toPath()));
				Thread.sleep(300);
			}
		}
	}

	@AfterEach
	void pararStandIn() {
		if (standIn != null)
			standIn.destroy();
	}

	@BeforeEach
	void abrirNavegador() throws Exception {
		ChromeOptions opciones = new ChromeOptions();
		opciones.setBinary("/usr/bin/chromium");
		opciones.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
				"--disable-background-networking", "--disable-component-update", "--disable-sync",
				"--user-data-dir=" + Files.createTempDirectory("chromium"), "--window-size=1280,900");
		ChromeDriverService servicio = new ChromeDriverService.Builder()
				.usingDriverExecutable(new File("/usr/bin/chromedriver")).usingAnyFreePort().build();
		driver = new ChromeDriver(servicio, opciones);
		espera = new WebDriverWait(driver, Duration.ofSeconds(30));
		// a redraw replaces elements while a wait looks at them: look again
		espera.ignoring(org.openqa.selenium.StaleElementReferenceException.class);
	}

	/** Keeps a screenshot of the page as the test left it, in target/capturas. */
	@AfterEach
	void cerrarNavegador(TestInfo prueba) throws Exception {
		if (driver == null)
			return;
		File captura = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);
		File destino = new File("target/capturas/" + prueba.getDisplayName().replaceAll("[^\\w]+", "_") + ".png");
		destino.getParentFile().mkdirs();
		Files.copy(captura.toPath(), destino.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		driver.quit();
	}

	/** How many rows the stand-in holds in a module for the given criteria (a=1&b=2). */
	protected static long filasDelStandIn(String modulo, String criterios) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(base + "services/" + modulo + "/list.json").openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.getOutputStream().write(criterios.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			String json = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"totalRows\":(\\d+)").matcher(json);
			return m.find() ? Long.parseLong(m.group(1)) : -1;
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the page as the user with the given document number. */
	protected void abrir(String nitocc) {
		driver.get(base + "?username=admin&nitocc=" + nitocc);
	}

	/** The first visible element whose own text is the given one (hidden tabs hold the same texts). */
	protected WebElement texto(String texto) {
		By por = By.xpath("//*[normalize-space(text())='" + texto + "']");
		return espera.until(d -> d.findElements(por).stream().filter(WebElement::isDisplayed).findFirst().orElse(null));
	}

	/** Opens a menu entry: Menú, its group, the entry. */
	protected void menu(String grupo, String entrada) {
		clic("Menú");
		opcion(grupo).click();
		opcion(entrada).click();
	}

	private WebElement opcion(String titulo) {
		By por = By.xpath("//td[contains(@class,'menuTitleField')]//*[normalize-space(text())='" + titulo + "']");
		return espera.until(d -> d.findElements(por).stream().filter(WebElement::isDisplayed).findFirst().orElse(null));
	}

	/** Clicks the visible element of that text, again while a redraw replaces it. */
	protected void clic(String texto) {
		espera.until(d -> {
			texto(texto).click();
			return true;
		});
	}

	/** Waits until the page shows the text somewhere. */
	protected void esperarTexto(String texto) {
		espera.until(d -> ((String) js("return document.body.innerText")).contains(texto));
	}

	protected Object js(String script, Object... args) {
		return ((JavascriptExecutor) driver).executeScript(script, args);
	}

	/** Script prefix: f = the last visible form holding an item named arguments[0] (n). */
	protected static final String FORMULARIO = "var n = arguments[0]; var fs = isc.Canvas._canvasList.filter(function (c) {"
			+ " return c && c.isA && c.isA('DynamicForm') && !c.destroyed && c.isDrawn() && c.isVisible() && c.getItem(n); });"
			+ " var f = fs[fs.length - 1];";

	/** Sets a value on the item of that name of the last visible form holding it, once that form shows. */
	protected void campo(String nombre, Object valor) {
		espera.until(d -> (Boolean) js(FORMULARIO + "if (!f) return false; f.getItem(n).setValue(arguments[1]); return true;", nombre, valor));
	}

	/** Sets the filter dates: items named *ini* to the start, *fin* to the end (yyyy-MM-dd). */
	protected void fechas(String inicio, String fin) {
		js("var a = arguments[0], b = arguments[1]; isc.Canvas._canvasList.forEach(function (f) {"
				+ " if (!f || !f.isA || !f.isA('DynamicForm') || f.destroyed || !f.isDrawn() || !f.isVisible()) return;"
				+ " f.getItems().forEach(function (it) { if (!it.isA('DateItem')) return;"
				+ "  if (/fin/.test(it.name)) it.setValue(new Date(b + 'T12:00:00'));"
				+ "  else if (/ini/.test(it.name)) it.setValue(new Date(a + 'T12:00:00')); }); });", inicio, fin);
	}

	/** Focuses a text item of the last visible form holding it, once shown, types into it and leaves it. */
	protected void teclear(String nombre, String tecleo) {
		espera.until(d -> (Boolean) js(FORMULARIO + "if (!f) return false; f.getItem(n).focusInItem(); return true;", nombre));
		new Actions(driver).keyDown(Keys.CONTROL).sendKeys("a").keyUp(Keys.CONTROL).sendKeys(tecleo, Keys.TAB).perform();
	}

	/** Types into a combo item, picks the pick-list row with that text and leaves the item. */
	protected void combo(String nombre, String tecleo, String fila) {
		js(FORMULARIO + "f.getItem(n).focusInItem();", nombre);
		new Actions(driver).sendKeys(tecleo).perform();
		// the row of the open pick list, not a grid cell of the same text
		espera.until(d -> (WebElement) js("var t = arguments[0], m = isc.Canvas._canvasList.filter(function (c) { return c && c.isA"
				+ " && c.isA('PickListMenu') && !c.destroyed && c.isDrawn() && c.isVisible(); }); return m.length ? document.evaluate("
				+ "'.//*[normalize-space(text())=\"' + t + '\"]', m[m.length - 1].getClipHandle(), null, 9, null).singleNodeValue : null;", fila)).click();
		new Actions(driver).sendKeys(Keys.TAB).perform();
	}

	/** The start-up job: the third party is found and, of the two centres, the given one is chosen. */
	protected void ingresar(String centro) {
		abrir("900123456");
		texto("Centros de Operación");
		clic(centro);
		clic("Aceptar");
		espera.until(ExpectedConditions.invisibilityOfElementLocated(
				By.xpath("//*[normalize-space(text())='Centros de Operación']")));
	}
}
