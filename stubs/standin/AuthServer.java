// Stand-in for the identity SDK's server (the baseUrl + path + ".php" form posts of net.ApiClient), on 127.0.0.1.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Refuses the app licence check (appauth) always. Keeps SMS codes per phone, a live code per session and the
 * tokens of passed checks in memory; checks names and ID numbers by format and check digit; "reads" an ID card
 * (no OCR: the session's verified person, or one derived from the picture's bytes) and accepts an MP4 video
 * with the session's live code.
 */
public class AuthServer {
    static final int SMS_SENDS = 5;
    static final long SMS_LIFE = 5 * 60 * 1000L;
    private static final Map<String, String> PROVINCES = new LinkedHashMap<>();
    private static final String SURNAMES = "王李张刘陈杨黄赵吴周徐孙马朱胡郭何林罗高";
    private static final String GIVEN = "伟芳娜秀英敏静丽强磊军洋勇艳杰娟涛明超霞平刚";

    static {
        Matcher m = Pattern.compile("(\\d\\d)(\\D+)").matcher("11北京市12天津市13河北省14山西省15内蒙古自治区21辽宁省"
                + "22吉林省23黑龙江省31上海市32江苏省33浙江省34安徽省35福建省36江西省37山东省41河南省42湖北省43湖南省"
                + "44广东省45广西壮族自治区46海南省50重庆市51四川省52贵州省53云南省54西藏自治区61陕西省62甘肃省63青海省"
                + "64宁夏回族自治区65新疆维吾尔自治区");
        while (m.find()) {
            PROVINCES.put(m.group(1), m.group(2));
        }
    }

    private static HttpServer server;
    private static String url;
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Sms> SMS = new HashMap<>();
    private static final Map<String, Session> SESSIONS = new HashMap<>();
    private static final Set<String> TOKENS = new HashSet<>();

    static class Sms {
        String code;
        long sentAt;
        int sends;
    }

    static class Session {
        String liveCode;
        String name;
        String idcard;
    }

    /** Starts the server once and points the SDK at it (system property jxpolice.authsdk.url). */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/new/cgi-bin/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/new/cgi-bin/";
        }
        System.setProperty("jxpolice.authsdk.url", url);
        return url;
    }

    /** The SMS code last "sent" to this phone (what the user reads on the phone). */
    public static synchronized String smsCode(String phone) {
        Sms sms = SMS.get(phone);
        return sms == null ? null : sms.code;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath().replaceAll(".*/|\\.php$", "");
        Map<String, Object> reply;
        synchronized (AuthServer.class) {
            reply = route(path, form);
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, Object> route(String path, Map<String, String> form) {
        String sid = String.valueOf(form.get("session_id"));
        Session session = SESSIONS.get(sid);
        if (session == null) {
            SESSIONS.put(sid, session = new Session());
        }
        long now = System.currentTimeMillis();
        switch (path) {
            case "appauth":
                return fail(101, "应用未获授权，无法使用身份验证服务");
            case "sendsms": {
                String phone = form.get("phone");
                if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
                    return fail(301, "手机号码格式错误");
                }
                Sms sms = SMS.get(phone);
                if (sms == null) {
                    SMS.put(phone, sms = new Sms());
                }
                if (sms.sends >= SMS_SENDS) {
                    return fail(303, "验证码发送次数过多");
                }
                sms.sends++;
                sms.code = digits(6);
                sms.sentAt = now;
                return ok(null);
            }
            case "checksms": {
                Sms sms = SMS.get(form.get("phone"));
                if (sms == null || sms.code == null || now - sms.sentAt > SMS_LIFE) {
                    return fail(305, "验证码已失效，请重新获取");
                }
                if (!sms.code.equals(form.get("code"))) {
                    return fail(304, "验证码错误");
                }
                sms.code = null;
                return ok(null);
            }
            case "getlivecode":
                session.liveCode = digits(4);
                return ok(data("live_code", session.liveCode));
            case "identityverify": {
                String name = trim(form.get("name"));
                String idcard = trim(form.get("idcard")).toUpperCase(Locale.ROOT);
                if (name.length() < 2 || !name.matches("[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*")) {
                    return fail(401, "姓名格式错误");
                }
                if (!isIdNumber(idcard)) {
                    return fail(402, "身份证号码无效");
                }
                session.name = name;
                session.idcard = idcard;
                return ok(null);
            }
            case "ocr":
                return ocr(session, form);
            case "livedetect":
            case "relivedetect":
                return liveDetect(session, form, path.equals("relivedetect"));
            default:
                return fail(404, "未知请求");
        }
    }

    /** No OCR: the card holder is the session's verified person, or one derived from the picture's bytes. */
    private static Map<String, Object> ocr(Session session, Map<String, String> form) {
        byte[] image = decode(form.get("image"));
        if (image.length < 3 || (image[0] & 0xFF) != 0xFF || (image[1] & 0xFF) != 0xD8) {
            return fail(501, "未能读取图片，请重新拍摄");
        }
        if (session.idcard == null) {
            byte[] h = sha256(image);
            List<String> codes = new ArrayList<>(PROVINCES.keySet());
            Calendar birth = Calendar.getInstance();
            birth.set(1950, Calendar.JANUARY, 1);
            birth.add(Calendar.DAY_OF_YEAR, ((h[3] & 0xFF) << 8 | h[4] & 0xFF) % 20000);
            String id = codes.get((h[0] & 0xFF) % codes.size()) + String.format(Locale.ROOT, "%02d%02d%s%03d",
                    1 + (h[1] & 0xFF) % 9, 1 + (h[2] & 0xFF) % 9,
                    new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(birth.getTime()), (h[5] & 0xFF) % 1000);
            session.idcard = id + checkChar(id);
            session.name = "" + SURNAMES.charAt((h[6] & 0xFF) % SURNAMES.length())
                    + GIVEN.charAt((h[7] & 0xFF) % GIVEN.length()) + (h[8] < 0 ? "" : GIVEN.charAt(h[8] % GIVEN.length()));
        }
        String province = PROVINCES.get(session.idcard.substring(0, 2));
        if ("1".equals(form.get("side"))) {
            SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd", Locale.ROOT);
            Calendar until = Calendar.getInstance();
            String from = day.format(until.getTime());
            until.add(Calendar.YEAR, 20);
            Map<String, Object> back = data("authority", province + "公安局");
            back.put("valid_date", from + "-" + day.format(until.getTime()));
            return ok(back);
        }
        Map<String, Object> front = data("name", session.name);
        front.put("IDcard", session.idcard);
        front.put("IDcard_address", province);
        return ok(front);
    }

    private static Map<String, Object> liveDetect(Session session, Map<String, String> form, boolean again) {
        // Past its ftyp box at bytes 4 to 7, nothing in the video is examined. The spoken number
        // is taken from the live_code field the client posts, so any MP4 sent with the session's
        // code passes. A liveness service, by contrast, judges the recording itself.
        byte[] video = decode(form.get("video"));
        String code = trim(form.get("live_code"));
        if (video.length == 0) {
            return fail(607, "未收到视频，请在光线适宜处重新录制");
        }
        if (video.length < 12 || !"ftyp".equals(new String(video, 4, 4, StandardCharsets.ISO_8859_1))) {
            return fail(610, "视频无法解析，请重新录制");
        }
        if (code.isEmpty()) {
            return fail(608, "未收到朗读的数字");
        }
        if (session.liveCode == null) {
            return fail(612, "数字已失效，请重新获取");
        }
        if (!code.equals(session.liveCode)) {
            return fail(611, "朗读的数字与所给数字不一致");
        }
        if (again && !TOKENS.contains(form.get("source_token"))) {
            return fail(601, "首次验证的token无效");
        }
        session.liveCode = null;
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.add(token);
        return ok(data("token", token));
    }

    static boolean isIdNumber(String id) {
        if (!id.matches("\\d{17}[\\dX]") || !PROVINCES.containsKey(id.substring(0, 2))) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setLenient(false);
        try {
            if (format.parse(id.substring(6, 14)).after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        return checkChar(id) == id.charAt(17);
    }

    /** GB 11643: the check character of the first 17 digits. */
    private static char checkChar(String id) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11);
    }

    private static Map<String, Object> ok(Map<String, Object> data) {
        Map<String, Object> reply = fail(0, "");
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }

    private static Map<String, Object> fail(int code, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errorcode", code);
        reply.put("errormsg", message);
        return reply;
    }

    private static Map<String, Object> data(String key, Object value) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, value);
        return data;
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static byte[] decode(String base64) {
        try {
            return Base64.getDecoder().decode(trim(base64));
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    private static byte[] sha256(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
