/*
 * Answers the app's HTTP calls from one loopback server: handle joins the Host header and raw
 * path, passes them with the decoded query and body to answer, and sends the returned bytes or
 * UTF-8 text with status 200, or an empty 404 when answer gives null. handle is synchronized, so
 * the accounts, photos and feedback change one request at a time. start has to run before the
 * app's first request, because it is what sets the proxy properties.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * STAND-IN SERVER: the app's backend (www.login-server.example, api.example), the WeChat OAuth
 * API (api.weixin.qq.com) and the Baidu coordinate API (api.map.baidu.com/geoconv/v1), in one
 * small program on 127.0.0.1. The app keeps its host names; start() points the JVM's HTTP proxy
 * setting (http.proxyHost/http.proxyPort) here, so every request arrives in absolute form.
 * Accounts, profiles, photos and feedback live in memory for the run; a photo that nobody uploaded
 * is answered with a plain picture in a colour derived from its name.
 */
public class StubServer implements HttpHandler {

	/** The newest app version the backend offers; -Dstub.versionCode sets it. */
	public int latestVersionCode = Integer.getInteger("stub.versionCode", 0);
	public final Map<String, Map<String, String>> accounts = new HashMap<String, Map<String, String>>();
	public final Map<String, byte[]> faces = new HashMap<String, byte[]>();
	public final List<String> feedback = new ArrayList<String>();
	private HttpServer server;
	private int nextMid = 1;

	public static void main(String[] args) throws IOException {
		System.out.println("stand-in server on port " + start().port());
	}

	public static StubServer start() throws IOException {
		StubServer s = new StubServer();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.server.createContext("/", s);
		s.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		System.setProperty("http.nonProxyHosts", "");
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = ex.getRequestHeaders().getFirst("Host");
		String path = host + uri.getRawPath();
		Map<String, String> q = query(uri.getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		Object answer = answer(path, q, body, ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] out = answer instanceof byte[] ? (byte[]) answer
				: answer == null ? new byte[0] : answer.toString().getBytes("UTF-8");
		ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private Object answer(String path, Map<String, String> q, byte[] body, String type) throws IOException {
		if (path.equals("www.login-server.example/export/login1.php")) {
			return login(q);
		} else if (path.startsWith("www.login-server.example/member/faces/big/")) {
			String name = path.substring(path.lastIndexOf('/') + 1);
			return faces.containsKey(name) ? faces.get(name) : plainFace(name);
		} else if (path.equals("api.example/export/register.php")) {
			if (q.get("email") == null || q.get("email").isEmpty() || findBy("email", q.get("email")) != null) {
				return result("1");
			}
			Map<String, String> a = newAccount();
			a.put("email", q.get("email"));
			a.put("pwd", q.get("pwd"));
			return result("0");
		} else if (path.equals("api.example/export/findpwd.php")) {
			Map<String, String> a = findBy("email", q.get("email"));
			if (a == null) {
				return result("1");
			}
			a.put("pwd", md5(Long.toString(System.nanoTime(), 36)));
			return result("0");
		} else if (path.equals("api.example/export/feedback.php")) {
			feedback.add(q.get("content"));
			return result("0");
		} else if (path.equals("api.example/export/version.php")) {
			return "{\"result\":\"0\",\"versionCode\":" + latestVersionCode
					+ ",\"url\":\"http://api.example/download/app-" + latestVersionCode + ".apk\"}";
		} else if (path.equals("api.example/export/user_modify.php")) {
			Map<String, String> a = findBy("mid", q.get("mid"));
			if (a == null) {
				return result("1");
			}
			for (String key : new String[] { "name", "sex", "height", "weight", "birth" }) {
				if (q.containsKey(key)) {
					a.put(key, q.get(key));
				}
			}
			return result("0");
		} else if (path.equals("api.example/export/user_face_upload.php")) {
			Map<String, String> a = findBy("mid", q.get("mid"));
			byte[] file = multipartFile(body, type);
			if (a == null || file == null) {
				return null;
			}
			String name = a.get("mid") + "_" + System.currentTimeMillis() + ".JPEG";
			faces.put(name, file);
			a.put("face", name);
			return "http://www.login-server.example/member/faces/big/" + name;
		} else if (path.equals("api.weixin.qq.com/sns/oauth2/access_token")) {
			if (q.get("code") == null) {
				return "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
			}
			// The WeChat API requires the app secret and grant_type=authorization_code and accepts
			// each code only once; this ignores both parameters and gives the same openid whenever
			// the same appid and code come back.
			String openid = "wx" + md5(q.get("appid") + q.get("code")).substring(0, 16);
			return "{\"access_token\":\"AT" + md5(openid + "access") + "\",\"expires_in\":7200,\"refresh_token\":\"RT"
					+ openid + "\",\"openid\":\"" + openid + "\",\"scope\":\"snsapi_userinfo\"}";
		} else if (path.equals("api.weixin.qq.com/sns/oauth2/refresh_token")) {
			String rt = q.get("refresh_token");
			if (rt == null || !rt.startsWith("RT")) {
				return "{\"errcode\":40030,\"errmsg\":\"invalid refresh_token\"}";
			}
			String openid = rt.substring(2);
			return "{\"access_token\":\"AT" + md5(openid + "access") + "\",\"expires_in\":7200,\"refresh_token\":\"" + rt
					+ "\",\"openid\":\"" + openid + "\",\"scope\":\"snsapi_userinfo\"}";
		} else if (path.equals("api.weixin.qq.com/sns/userinfo")) {
			String openid = q.get("openid");
			// The WeChat API also returns profile fields such as sex, province, city and country;
			// this answers with openid, nickname and headimgurl alone.
			if (openid == null || !("AT" + md5(openid + "access")).equals(q.get("access_token"))) {
				return "{\"errcode\":40001,\"errmsg\":\"invalid credential\"}";
			}
			return "{\"openid\":\"" + openid + "\",\"nickname\":\"WeChat " + openid.substring(2, 8)
					+ "\",\"headimgurl\":\"http://www.login-server.example/member/faces/big/" + openid + ".png\"}";
		} else if (path.equals("api.map.baidu.com/geoconv/v1/")) {
			// The Baidu API requires an ak key and reads from and to parameters; this ignores
			// every parameter but coords and always converts from WGS-84 to BD-09.
			return geoconv(q.get("coords"));
		}
		return null;
	}

	/** By e-mail and MD5 password, or by openid for QQ (type 1) and WeChat (type 2). */
	private String login(Map<String, String> q) {
		Map<String, String> a;
		if (q.containsKey("openid")) {
			a = findBy("openid", q.get("openid"));
			if (a == null) {
				a = newAccount();
				a.put("openid", q.get("openid"));
			}
			a.put("type", q.get("type"));
		} else {
			a = findBy("email", q.get("user"));
			if (a == null || !a.get("pwd").equals(q.get("pwd"))) {
				return result("1");
			}
			if ("0".equals(a.get("active"))) {
				return result("5");
			}
		}
		StringBuilder sb = new StringBuilder("{\"result\":\"0\"");
		for (String key : new String[] { "mid", "name", "email", "face", "sex", "height", "weight", "birth" }) {
			sb.append(",\"").append(key).append("\":\"").append(a.containsKey(key) ? a.get(key) : "").append('"');
		}
		return sb.append('}').toString();
	}

	/** Adds an account as the registration page would; active false leaves it waiting for activation. */
	public void addAccount(String email, String password, boolean active) {
		Map<String, String> a = newAccount();
		a.put("email", email);
		a.put("pwd", md5(password));
		a.put("active", active ? "1" : "0");
	}

	private Map<String, String> newAccount() {
		Map<String, String> a = new HashMap<String, String>();
		a.put("mid", String.valueOf(nextMid++));
		a.put("face", "__default.png");
		a.put("sex", "0");
		a.put("height", "170");
		a.put("weight", "60");
		a.put("birth", "1990-01-01");
		a.put("active", "1");
		accounts.put(a.get("mid"), a);
		return a;
	}

	public Map<String, String> findBy(String key, String value) {
		for (Map<String, String> a : accounts.values()) {
			if (value != null && value.equals(a.get(key))) {
				return a;
			}
		}
		return null;
	}

	/** WGS-84 to GCJ-02 to BD-09, for each "lon,lat" pair of coords joined by ';'. */
	static String geoconv(String coords) {
		if (coords == null || coords.isEmpty()) {
			return "{\"status\":24,\"message\":\"coords is empty\"}";
		}
		StringBuilder sb = new StringBuilder("{\"status\":0,\"result\":[");
		String[] pairs = coords.split(";");
		for (int i = 0; i < pairs.length; i++) {
			String[] p = pairs[i].split(",");
			double[] bd = wgsToBd(Double.parseDouble(p[0]), Double.parseDouble(p[1]));
			sb.append(i == 0 ? "" : ",").append("{\"x\":").append(bd[0]).append(",\"y\":").append(bd[1]).append('}');
		}
		return sb.append("]}").toString();
	}

	/** WGS-84 to GCJ-02 to BD-09: { lon, lat }. The location stand-in converts its fixes with it too. */
	public static double[] wgsToBd(double lon, double lat) {
		double[] gcj = wgsToGcj(lon, lat);
		double x = gcj[0], y = gcj[1];
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
		return new double[] { z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006 };
	}

	private static double[] wgsToGcj(double lon, double lat) {
		double a = 6378245.0, ee = 0.00669342162296594323;
		double x = lon - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lon + dLon, lat + dLat };
	}

	/** A small picture in one colour derived from the name, for a photo that was never uploaded. */
	private static byte[] plainFace(String name) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 64 * 64; i++) {
			image.setRGB(i % 64, i / 64, name.hashCode() & 0xFFFFFF);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static byte[] multipartFile(byte[] body, String type) throws UnsupportedEncodingException {
		if (type == null || !type.contains("boundary=")) {
			return null;
		}
		String text = new String(body, "ISO-8859-1");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		int start = text.indexOf("\r\n\r\n", text.indexOf(boundary));
		int end = text.indexOf("\r\n" + boundary, start);
		return start < 0 || end < 0 ? null : text.substring(start + 4, end).getBytes("ISO-8859-1");
	}

	private static String result(String code) {
		return "{\"result\":\"" + code + "\"}";
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String part : raw.split("&")) {
				int eq = part.indexOf('=');
				if (eq > 0) {
					q.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	public static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
