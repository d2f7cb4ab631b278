// Stand-in for the app's gateway (the server behind api/MainApi): users, captchas, SMS codes and
// tokens kept in memory, served on 127.0.0.1 as the JSON the app reads (ResponseData; the face check's bare verdict).
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class GatewayServer {
    /** The signature parts of member/user-info, as the app sends them (SplashActivity). */
    static final String SIGN_PREFIX = "SIGN_PREFIX_PLACEHOLDER";
    static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
    /** A 7-segment pattern (segments a-g as bits 0-6) per digit, to draw captchas without fonts. */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    /** An account the server holds from the start, for tries by hand (README). */
    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";

    private static HttpServer server;
    private static String url;
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, User> USERS = new HashMap<>();
    private static final Map<String, String> CAPTCHAS = new HashMap<>();
    private static final Map<String, String[]> SMS = new HashMap<>();
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, String> APP_TOKENS = new HashMap<>();
    private static String lastCaptcha;

    static class User {
        String guid = UUID.randomUUID().toString().replace("-", "");
        String phone;
        String password;
        String openid;
        String authStatus = "0";
        String realName = "";
        String idNum = "";
        String tokenKey;
    }

    /** Starts the server once and points the app at it (system property jxpolice.api.url). */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            addUser(DEMO_PHONE, DEMO_PASSWORD);
        }
        System.setProperty("jxpolice.api.url", url);
        return url;
    }

    /** Registers an account directly (as an earlier registration would have); returns its guid. */
    public static synchronized String addUser(String phone, String password) {
        User user = new User();
        user.phone = phone;
        user.password = password;
        USERS.put(user.guid, user);
        return user.guid;
    }

    /** Records the person a user's real-name check found (name and ID number). */
    public static synchronized void setIdentity(String guid, String realName, String idNum) {
        USERS.get(guid).realName = realName;
        USERS.get(guid).idNum = idNum;
    }

    /** The guid of the user an SDK token (member/getAppToken) was given to, as the SDK's server would ask. */
    public static synchronized String appTokenUser(String token) {
        return APP_TOKENS.get(token);
    }

    /** The code of the last captcha image handed out (what the user reads off the image). */
    public static synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    /** The SMS code last "sent" to this phone (what the user reads on the phone). */
    public static synchronized String smsCode(String phone) {
        String[] sms = SMS.get(phone);
        return sms == null ? null : sms[1];
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Map<String, String> body = new HashMap<>();
        if (!"GET".equals(exchange.getRequestMethod())) {
            Map<String, String> read = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
            if (read != null) {
                body = read;
            }
        }
        Map<String, Object> reply;
        synchronized (GatewayServer.class) {
            reply = route(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(),
                    query(exchange.getRequestURI().getRawQuery()), exchange, body);
        }
        byte[] out = reply == null ? new byte[0] : GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, Object> route(String call, Map<String, String> query, HttpExchange exchange,
                                             Map<String, String> body) throws IOException {
        String[] p = call.split("/");
        if (call.startsWith("POST /base/captcha/verify/") && p.length == 6) {
            if (!p[5].equalsIgnoreCase(CAPTCHAS.get(p[4]))) {
                return fail(500, "图形验证码错误");
            }
            CAPTCHAS.remove(p[4]);
            return ok("验证通过");
        } else if (call.startsWith("POST /base/captcha/") && p.length == 4) {
            String code = digits(4);
            CAPTCHAS.put(p[3], code);
            lastCaptcha = code;
            return ok(captchaImage(code));
        } else if (call.equals("POST /member/login")) {
            User user = byPhone(body.get("acountId"));
            if (user == null || !user.password.equals(body.get("password"))) {
                return fail(500, "账号或密码错误");
            }
            return ok(userBean(login(user), false));
        } else if (call.equals("POST /member/qq/AuthorizeLanding")) {
            String openid = body.get("type") + ":" + body.get("openid");
            if (isEmpty(body.get("openid")) || isEmpty(body.get("type"))) {
                return fail(500, "授权信息不完整");
            }
            User user = null;
            for (User u : USERS.values()) {
                if (openid.equals(u.openid)) {
                    user = u;
                }
            }
            if (user == null) {
                user = new User();
                user.openid = openid;
                user.phone = "";
                user.password = "";
                USERS.put(user.guid, user);
            }
            return ok(userBean(login(user), false));
        } else if (call.equals("POST /member/log/sendsms")) {
            return sendSms(body.get("phone"), "login", true);
        } else if (call.equals("POST /member/reg/sendsms")) {
            return sendSms(body.get("phone"), "reg", false);
        } else if (call.equals("POST /member/user/sendsms")) {
            return sendSms(body.get("phone"), "forget", true);
        } else if (call.equals("POST /member/login/sms")) {
            if (!useSms(body.get("phone"), "login", body.get("code"))) {
                return fail(500, "短信验证码错误");
            }
            String token = UUID.randomUUID().toString();
            TOKENS.put(token, byPhone(body.get("phone")).guid);
            return ok(token);
        } else if (call.equals("GET /member/user-info")) {
            String ts = exchange.getRequestHeaders().getFirst("timeStamp");
            String nonce = exchange.getRequestHeaders().getFirst("noncestr");
            if (ts == null || nonce == null || !md5(SIGN_PREFIX + ts + SIGN_SALT + nonce).equals(exchange.getRequestHeaders().getFirst("sign"))) {
                return fail(403, "签名错误");
            }
            User user = USERS.get(TOKENS.get(query.get("token")));
            if (user == null) {
                return fail(401, "登录信息已失效");
            }
            return ok(userBean(login(user), true));
        } else if (call.equals("POST /member/")) {
            if (byPhone(body.get("phone")) != null) {
                return fail(500, "该手机号已注册");
            }
            if (isEmpty(body.get("password")) || !useSms(body.get("phone"), "reg", body.get("code"))) {
                return fail(500, isEmpty(body.get("password")) ? "请输入密码" : "短信验证码错误");
            }
            String guid = addUser(body.get("phone"), body.get("password"));
            Map<String, Object> registered = new LinkedHashMap<>();
            registered.put("guid", guid);
            return ok(registered);
        } else if (call.equals("PUT /member/forget")) {
            User user = byPhone(body.get("phone"));
            if (user == null || isEmpty(body.get("password")) || !useSms(body.get("phone"), "forget", body.get("code"))) {
                return fail(500, user == null ? "该手机号未注册" : isEmpty(body.get("password")) ? "请输入新密码" : "短信验证码错误");
            }
            user.password = body.get("password");
            return ok("密码修改成功");
        } else if (call.equals("GET /member/getAppToken")) {
            User user = null;
            for (User u : USERS.values()) {
                if (u.tokenKey != null && u.tokenKey.equals(exchange.getRequestHeaders().getFirst("tokenKey"))) {
                    user = u;
                }
            }
            if (user == null) {
                return fail(401, "登录信息已失效");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            APP_TOKENS.put(token, user.guid);
            return ok(token);
        } else if (call.equals("POST /gab/confirm-pic")) {
            User user = null;
            for (User u : USERS.values()) {
                if (!isEmpty(u.idNum) && u.idNum.equals(body.get("idNum"))) {
                    user = u;
                }
            }
            String reason = user == null ? "未查到该身份证号的实名信息"
                    : !user.realName.equals(body.get("realName")) ? "姓名与身份证号不一致" : faceProblem(body.get("image"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("match", reason == null);
            result.put("msg", reason == null ? "核验通过" : reason);
            return result;
        } else if (call.startsWith("GET /member/") && p.length == 3) {
            User user = USERS.get(p[2]);
            return user == null ? fail(500, "用户不存在") : ok(userBean(user, false));
        }
        return null;
    }

    /** Null when the picture can hold a face: a decodable image, at least 100 px a side, not of one flat shade. */
    private static String faceProblem(String base64) {
        // No face is located here, and none is compared with a stored photo. Only size and the
        // brightness spread of every fourth pixel in each direction decide. For example, a 100×100
        // picture whose sampled luma runs from 30 to 70 passes, while one that stays between 30
        // and 69 does not.
        BufferedImage image = null;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(base64 == null ? "" : base64)));
        } catch (IOException | IllegalArgumentException e) {
            // not an image: answered below
        }
        if (image == null) {
            return "照片无法识别";
        }
        if (image.getWidth() < 100 || image.getHeight() < 100) {
            return "照片太小，请正对镜头重新核验";
        }
        int min = 255;
        int max = 0;
        for (int y = 0; y < image.getHeight(); y += 4) {
            for (int x = 0; x < image.getWidth(); x += 4) {
                int rgb = image.getRGB(x, y);
                int luma = (299 * (rgb >> 16 & 0xFF) + 587 * (rgb >> 8 & 0xFF) + 114 * (rgb & 0xFF)) / 1000;
                min = Math.min(min, luma);
                max = Math.max(max, luma);
            }
        }
        return max - min < 40 ? "照片中未检测到人脸" : null;
    }

    private static Map<String, Object> sendSms(String phone, String purpose, boolean mustExist) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(500, "手机号格式不正确");
        }
        if (mustExist && byPhone(phone) == null) {
            return fail(500, "该手机号未注册");
        }
        if (!mustExist && byPhone(phone) != null) {
            return fail(500, "该手机号已注册");
        }
        SMS.put(phone, new String[]{purpose, digits(6)});
        return ok("验证码已发送");
    }

    private static boolean useSms(String phone, String purpose, String code) {
        String[] sms = SMS.get(phone);
        if (sms == null || !sms[0].equals(purpose) || !sms[1].equals(code)) {
            return false;
        }
        SMS.remove(phone);
        return true;
    }

    private static User byPhone(String phone) {
        for (User user : USERS.values()) {
            if (!isEmpty(phone) && phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    private static User login(User user) {
        user.tokenKey = UUID.randomUUID().toString().replace("-", "");
        return user;
    }

    private static Map<String, Object> userBean(User user, boolean withAccount) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("guid", user.guid);
        bean.put("authStatus", user.authStatus);
        bean.put("realName", user.realName);
        bean.put("idNum", user.idNum);
        bean.put("tokenKey", user.tokenKey);
        if (withAccount) {
            bean.put("acountId", user.phone);
            bean.put("password", user.password);
        }
        return bean;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> reply = fail(200, "成功");
        reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    /** A PNG of the code's digits in 7-segment form, base64. */
    private static String captchaImage(String code) throws IOException {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xEEF4FB));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x1F4E79));
        for (int i = 0; i < code.length(); i++) {
            int s = SEGMENTS[code.charAt(i) - '0'];
            int x = 10 + i * 22;
            int[][] bars = {{x, 6, 14, 3}, {x + 12, 6, 3, 14}, {x + 12, 19, 3, 15}, {x, 31, 14, 3},
                    {x, 19, 3, 15}, {x, 6, 3, 14}, {x, 19, 14, 3}};
            for (int b = 0; b < 7; b++) {
                if ((s >> b & 1) == 1) {
                    g.fillRect(bars[b][0], bars[b][1], bars[b][2], bars[b][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
