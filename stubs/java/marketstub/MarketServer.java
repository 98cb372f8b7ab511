/*
 * Construction reads the catalogue into games and topics. It then builds one package per game,
 * plus the app package named with the config version, and only after that starts the loopback
 * server, so no request sees a half-built catalogue. Each request goes through handle, which sends
 * /files/ paths to the image and package code and otherwise picks an XML answer by the last path
 * segment, while added comments and votes change a Game under a lock on that Game.
 */
package marketstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game market server, which cannot be had: a plain HTTP server on this machine
 * that serves the app's XML API (the URLs that data/UrlUtil.java builds, the tags that
 * data/XMLParserUtils.java reads) from a catalogue data file, computing every answer from it:
 * paging, sorting, filtering, search, comments added, votes counted and usage logs recorded. It
 * also serves what the XML points at: icons and screenshots (solid-colour PNGs) and game packages
 * (minimal APKs made with Debian's aapt, one package name per game, padded to the catalogue's
 * size), with Content-Length and from an offset for a "RANGE: bytes=N-" request.
 *
 * Run: java stubs/java/marketstub/MarketServer.java [port] [catalogue]; the app reaches it when
 * started with -Dfennotra.server=http://127.0.0.1:PORT/xml/.
 */
public class MarketServer {
	static final String[] CATEGORIES = { "角色扮演", "动作游戏", "冒险游戏", "体育运动", "益智休闲", "棋牌游戏",
			"模拟经营", "策略战棋", "养成游戏", "射击游戏", "格斗游戏", "飞行游戏", "赛车游戏", "其他游戏" };

	static class Game {
		int id, cid, rate, downloads, week, month, good, bad, hot, shots, size;
		String name, title, fee, desc;
		long update;
		File apk;
		List<String[]> comments = new ArrayList<String[]>(); // user, stars, date, text; newest first
	}

	static class Topic {
		int id;
		String name, title, desc;
		List<Integer> games = new ArrayList<Integer>();
	}

	private final HttpServer server;
	private final Map<Integer, Game> games = new LinkedHashMap<Integer, Game>();
	private final List<Topic> topics = new ArrayList<Topic>();
	private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
	private final File dir;
	private final int bytesPerSecond;
	private String version = "";
	private long configUpdate;
	private File appApk;

	/**
	 * Loads the catalogue, builds the packages and starts serving on 127.0.0.1:port (0 picks a
	 * free port). bytesPerSecond above 0 slows package downloads to that rate, as a phone's network
	 * would be.
	 */
	public MarketServer(int port, File catalogue, int bytesPerSecond) throws Exception {
		this.bytesPerSecond = bytesPerSecond;
		dir = Files.createTempDirectory("market").toFile();
		load(catalogue);
		for (Game game : games.values()) {
			game.apk = buildApk("org.example.game" + game.id, "1.0", game.name, game.size, game.id);
		}
		appApk = buildApk("com.fennotra", version, "app", 64 * 1024, 0);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/xml/";
	}

	/** The usage logs posted so far, each as "et=N " followed by the entries' XML. */
	public List<String> logs() {
		return logs;
	}

	public void stop() {
		server.stop(0);
	}

	private void load(File catalogue) throws IOException {
		for (String line : Files.readAllLines(catalogue.toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			if (f[0].equals("config")) {
				version = f[1];
				configUpdate = Long.parseLong(f[2]);
			} else if (f[0].equals("game")) {
				Game g = new Game();
				g.id = Integer.parseInt(f[1]);
				g.name = f[2];
				g.title = f[3];
				g.cid = Integer.parseInt(f[4]);
				g.rate = Integer.parseInt(f[5]);
				g.fee = f[6];
				g.update = Long.parseLong(f[7]);
				g.downloads = Integer.parseInt(f[8]);
				g.week = Integer.parseInt(f[9]);
				g.month = Integer.parseInt(f[10]);
				g.good = Integer.parseInt(f[11]);
				g.bad = Integer.parseInt(f[12]);
				g.hot = Integer.parseInt(f[13]);
				g.shots = Integer.parseInt(f[14]);
				g.size = Integer.parseInt(f[15]);
				g.desc = f[16];
				games.put(g.id, g);
			} else if (f[0].equals("topic")) {
				Topic t = new Topic();
				t.id = Integer.parseInt(f[1]);
				t.name = f[2];
				t.title = f[3];
				t.desc = f[4];
				for (String id : f[5].split(",")) {
					t.games.add(Integer.parseInt(id.trim()));
				}
				topics.add(t);
			} else if (f[0].equals("comment")) {
				games.get(Integer.parseInt(f[1])).comments.add(0, new String[] { f[2], f[3], f[4], f[5] });
			}
		}
	}

	/** A minimal APK whose manifest names the package, padded with an asset to about size bytes. */
	private File buildApk(String packageName, String versionName, String label, int size, int seed)
			throws Exception {
		File work = new File(dir, packageName);
		File assets = new File(work, "assets");
		assets.mkdirs();
		byte[] padding = new byte[size];
		new Random(seed).nextBytes(padding);
		Files.write(new File(assets, "data.bin").toPath(), padding);
		String manifest = "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ packageName + "\" android:versionCode=\"1\" android:versionName=\"" + versionName + "\">"
				+ "<application android:label=\"" + xml(label) + "\"><activity android:name=\".Main\">"
				+ "<intent-filter><action android:name=\"android.intent.action.MAIN\"/>"
				+ "<category android:name=\"android.intent.category.LAUNCHER\"/></intent-filter>"
				+ "</activity></application></manifest>";
		Files.write(new File(work, "AndroidManifest.xml").toPath(), manifest.getBytes(StandardCharsets.UTF_8));
		File apk = new File(dir, packageName + ".apk");
		Process p = new ProcessBuilder("aapt", "package", "-f", "-M", "AndroidManifest.xml", "-A", "assets", "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).directory(work)
				.redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IOException("aapt failed for " + packageName + ": " + out);
		}
		return apk;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			if (path.startsWith("/files/")) {
				serveFile(ex, path.substring("/files/".length()));
				return;
			}
			String name = path.substring(path.lastIndexOf('/') + 1);
			String body;
			switch (name) {
			case "list":
				body = list(q, base);
				break;
			case "search":
				body = search(q, base);
				break;
			case "dtl":
				body = detail(games.get(Integer.parseInt(q.get("id"))), base);
				break;
			case "config":
				body = "<ROOT><VERSION>" + xml(version) + "</VERSION><UPDATE>" + configUpdate + "</UPDATE><URL>" + base
						+ "/files/app/market.apk</URL></ROOT>";
				break;
			case "cmnts":
				body = comments(games.get(Integer.parseInt(q.get("id"))));
				break;
			case "rate":
				body = addComment(q);
				break;
			case "list_activity":
				body = topics(base);
				break;
			case "detail_activity":
				body = topicGames(Integer.parseInt(q.get("id")), base);
				break;
			case "log":
				Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String entries = form.get("xml") == null ? "" : URLDecoder.decode(form.get("xml"), "UTF-8");
				logs.add("et=" + q.get("et") + " " + entries);
				body = "<ROOT><RESULT>1</RESULT></ROOT>";
				break;
			case "game_rating":
				body = vote(q);
				break;
			default:
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			send(ex, 200, "text/xml; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String list(Map<String, String> q, String base) {
		int sort = Integer.parseInt(q.getOrDefault("sort", "2"));
		List<Game> found = new ArrayList<Game>();
		for (Game g : games.values()) {
			boolean keep = (q.get("cid") == null || g.cid == Integer.parseInt(q.get("cid")))
					&& (q.get("stars") == null || g.rate == Integer.parseInt(q.get("stars")));
			if (keep && (sort != 1 || g.hot > 0)) {
				found.add(g);
			}
		}
		sort(found, sort);
		return page(found, q, base);
	}

	private String search(Map<String, String> q, String base) {
		String keyword = q.getOrDefault("keyword", "");
		List<Game> found = new ArrayList<Game>();
		for (Game g : games.values()) {
			if (g.name.contains(keyword) || CATEGORIES[g.cid - 4].contains(keyword)) {
				found.add(g);
			}
		}
		sort(found, 2);
		return page(found, q, base);
	}

	private static void sort(List<Game> found, int sort) {
		Comparator<Game> order;
		switch (sort) {
		case 1:
			order = Comparator.comparingInt(g -> g.hot);
			break;
		case 4:
			order = Comparator.comparingInt(g -> -g.downloads);
			break;
		case 6:
			order = Comparator.comparingInt(g -> -g.month);
			break;
		case 8:
			order = Comparator.comparingInt(g -> -g.week);
			break;
		case 10:
			order = Comparator.comparingInt(g -> -g.good);
			break;
		default:
			order = Comparator.comparingLong(g -> -g.update);
			break;
		}
		found.sort(order.thenComparingInt(g -> g.id));
	}

	private String page(List<Game> found, Map<String, String> q, String base) {
		int ps = Integer.parseInt(q.getOrDefault("ps", "50"));
		int pn = Integer.parseInt(q.getOrDefault("pn", "1"));
		int pages = Math.max(1, (found.size() + ps - 1) / ps);
		List<Game> shown = found.subList(Math.min(found.size(), (pn - 1) * ps), Math.min(found.size(), pn * ps));
		return gameList(shown, pages, found.size(), base);
	}

	private String gameList(List<Game> shown, int pages, int records, String base) {
		StringBuilder sb = new StringBuilder("<ROOT><HEAD><PAGE_COUNT>").append(pages).append("</PAGE_COUNT><RECORD_COUNT>")
				.append(records).append("</RECORD_COUNT></HEAD><DATA>");
		for (Game g : shown) {
			sb.append("<GAME><ID>").append(g.id).append("</ID><NAME>").append(xml(g.name)).append("</NAME><TITLE>")
					.append(xml(g.title)).append("</TITLE><TYPE>").append(CATEGORIES[g.cid - 4]).append("</TYPE><RATE>")
					.append(g.rate).append("</RATE><ICON>").append(base).append("/files/icon/").append(g.id)
					.append(".png</ICON><PAY>").append(g.fee.equals("完全免费") ? 0 : 1).append("</PAY><FEE_DESC>")
					.append(xml(g.fee)).append("</FEE_DESC><UPDATE>").append(g.update).append("</UPDATE><COMMENTS>")
					.append(g.comments.size()).append("</COMMENTS><DOWNLOAD_CNT>").append(g.downloads)
					.append("</DOWNLOAD_CNT><FILE_SIZE>").append(g.apk.length()).append("</FILE_SIZE><URL>").append(base)
					.append("/files/apk/").append(g.id).append(".apk</URL></GAME>");
		}
		return sb.append("</DATA></ROOT>").toString();
	}

	private String detail(Game g, String base) {
		StringBuilder shots = new StringBuilder();
		for (int i = 1; i <= g.shots; i++) {
			shots.append(i > 1 ? "," : "").append(base).append("/files/shot/").append(g.id).append('_').append(i)
					.append(".png");
		}
		synchronized (g) {
			return "<ROOT><GAME><ID>" + g.id + "</ID><UPDATE>" + g.update + "</UPDATE><URL>" + base + "/files/apk/" + g.id
					+ ".apk</URL><DESC>" + xml(g.desc) + "</DESC><GOOD_RATING_CNT>" + g.good
					+ "</GOOD_RATING_CNT><BAD_RATING_CNT>" + g.bad + "</BAD_RATING_CNT><SNAPSHOT>" + shots
					+ "</SNAPSHOT></GAME></ROOT>";
		}
	}

	private String comments(Game g) {
		StringBuilder sb = new StringBuilder("<ROOT>");
		synchronized (g) {
			for (int i = 0; i < g.comments.size(); i++) {
				String[] c = g.comments.get(i);
				sb.append("<CMNT><ID>").append(g.comments.size() - i).append("</ID><NAME>").append(xml(c[0]))
						.append("</NAME><COMMENT>").append(xml(c[3])).append("</COMMENT><RATE>").append(c[1])
						.append("</RATE><UPDATE>").append(c[2]).append("</UPDATE></CMNT>");
			}
		}
		return sb.append("</ROOT>").toString();
	}

	private String addComment(Map<String, String> q) {
		Game g = games.get(Integer.parseInt(q.get("id")));
		int stars = Integer.parseInt(q.get("rate"));
		if (stars < 1 || stars > 5 || q.getOrDefault("cmnt", "").trim().isEmpty()) {
			return "<ROOT><RESULT>0</RESULT></ROOT>";
		}
		synchronized (g) {
			g.comments.add(0, new String[] { q.getOrDefault("name", ""), String.valueOf(stars),
					new SimpleDateFormat("yyyyMMdd").format(new Date()), q.get("cmnt") });
		}
		return "<ROOT><RESULT>1</RESULT></ROOT>";
	}

	private String vote(Map<String, String> q) {
		int id = Integer.parseInt(q.get("id"));
		Game g = games.get(id);
		String expected;
		try {
			expected = md5(Long.parseLong(q.get("imei")) + "*" + id);
		} catch (NumberFormatException e) {
			return "<ROOT><RESULT>0</RESULT></ROOT>";
		}
		if (g == null || !expected.equals(q.get("vc"))) {
			return "<ROOT><RESULT>0</RESULT></ROOT>";
		}
		synchronized (g) {
			if (Boolean.parseBoolean(q.get("good"))) {
				g.good++;
			} else {
				g.bad++;
			}
		}
		return "<ROOT><RESULT>1</RESULT></ROOT>";
	}

	private String topics(String base) {
		StringBuilder sb = new StringBuilder("<ROOT>");
		for (Topic t : topics) {
			int icon = t.games.isEmpty() ? 0 : t.games.get(0);
			sb.append("<ACTIVITY><ID>").append(t.id).append("</ID><NAME>").append(xml(t.name)).append("</NAME><TITLE>")
					.append(xml(t.title)).append("</TITLE><DESC>").append(xml(t.desc)).append("</DESC><ICON>").append(base)
					.append("/files/icon/").append(icon).append(".png</ICON></ACTIVITY>");
		}
		return sb.append("</ROOT>").toString();
	}

	private String topicGames(int id, String base) {
		List<Game> shown = new ArrayList<Game>();
		for (Topic t : topics) {
			if (t.id == id) {
				for (int gid : t.games) {
					shown.add(games.get(gid));
				}
			}
		}
		return gameList(shown, 1, shown.size(), base);
	}

	private void serveFile(HttpExchange ex, String file) throws IOException {
		String[] parts = file.split("/");
		String stem = parts[1].substring(0, parts[1].indexOf('.'));
		if (parts[0].equals("icon")) {
			send(ex, 200, "image/png", png(48, 48, Integer.parseInt(stem)));
		} else if (parts[0].equals("shot")) {
			String[] idAndNumber = stem.split("_");
			send(ex, 200, "image/png", png(240, 360, Integer.parseInt(idAndNumber[0]) * 7 + Integer.parseInt(idAndNumber[1])));
		} else {
			File apk = parts[0].equals("app") ? appApk : games.get(Integer.parseInt(stem)).apk;
			servePackage(ex, apk);
		}
	}

	private void servePackage(HttpExchange ex, File apk) throws IOException {
		long from = 0;
		String range = ex.getRequestHeaders().getFirst("RANGE");
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			from = Long.parseLong(range.substring(6, range.length() - 1));
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(from > 0 ? 206 : 200, apk.length() - from);
		try (InputStream in = Files.newInputStream(apk.toPath()); OutputStream out = ex.getResponseBody()) {
			in.skip(from);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				out.flush();
				if (bytesPerSecond > 0) {
					sleep(n * 1000L / bytesPerSecond);
				}
			}
		} catch (IOException e) {
			// the app paused or cancelled the download
		}
	}

	/** A solid PNG whose colour follows from seed. */
	private static byte[] png(int w, int h, int seed) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((seed * 0.137f) % 1f, 0.6f, 0.85f);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				image.setRGB(x, y, color.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File catalogue = new File(args.length > 1 ? args[1] : "stubs/catalogue.txt");
		MarketServer server = new MarketServer(port, catalogue, 0);
		System.out.println("market stand-in serving " + server.url());
	}
}
