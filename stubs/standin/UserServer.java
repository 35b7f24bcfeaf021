// Stand-in for the user server (AppConstants.baseUrl and the profile's full URLs): sign-in is plain
// (a code issued per phone logs that phone in or registers it), the ads, config and the latest
// version come from UserServer.json beside this file (read from the class path), the ads' pictures
// are one plain placeholder it draws, and the profile calls work on the accounts, avatars and
// Alipay bindings it keeps in memory. Replies have JalrodexResponseBody's shape.
package standin;

import com.fenvolin.bus.memodule.core.AppConstants;
import com.fenvolin.bus.memodule.ui.UserInfoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class UserServer extends StandInServer {

    private static final String COMMON = "/app/common/v2/";
    private static final String USER = "/app/v2/user/";
    private static UserServer shared;

    private final SecureRandom random = new SecureRandom();
    /** phone -> the code last sent to it */
    private final Map<String, String> codes = new HashMap<>();
    /** phone -> loginAccount */
    private final Map<String, JsonObject> accounts = new HashMap<>();
    /** phone -> bound third-party users ([{channelId, userId, user}]) */
    private final Map<String, JsonArray> thirdUsers = new HashMap<>();
    /** loginToken -> phone */
    private final Map<String, String> tokens = new HashMap<>();
    /** avatar path ("/images/<loginAccountId>-<upload number>.png", one per upload) -> the uploaded picture */
    private final Map<String, byte[]> pictures = new HashMap<>();
    private byte[] placeholder;
    private JsonObject settings;
    private String root;

    /**
     * Starts the server once per JVM and points the app's user-server settings at it.
     */
    public static synchronized UserServer shared() throws IOException {
        if (shared == null) {
            UserServer server = new UserServer();
            server.resetSettings();
            server.placeholder = placeholder();
            server.root = server.start();
            AppConstants.baseUrl = server.root + COMMON;
            UserInfoActivity.queryBindListUrl = server.root + USER + "queryBindList";
            UserInfoActivity.unbindThridUserUrl = server.root + USER + "unbindThridUser";
            shared = server;
        }
        return shared;
    }

    /** The code last sent to this phone (the SMS the user would read), or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The settings that config and user/updateVersion answer from; a test may change them. */
    public synchronized JsonObject settings() {
        return settings;
    }

    /**
     * A run's own call: binds the Alipay user (channel 1) to the account of this phone, as the
     * Alipay sign-in would; queryBindList then lists it until unbindThridUser.
     */
    public static void bindAlipay(String phone, String alipayUserId, String nickName) throws IOException {
        UserServer server = shared();
        synchronized (server) {
            JsonObject user = new JsonObject();
            user.addProperty("userId", alipayUserId);
            user.addProperty("nickName", nickName);
            user.addProperty("accessToken", UUID.randomUUID().toString());
            JsonObject bound = new JsonObject();
            bound.addProperty("channelId", 1);
            // the app unbinds by its own user id, the account's
            bound.addProperty("userId", text(server.accounts.get(phone), "loginAccountId"));
            bound.add("user", user);
            server.thirdUsers.get(phone).add(bound);
        }
    }

    /** Reads UserServer.json again. */
    public synchronized void resetSettings() throws IOException {
        settings = JsonParser.parseString(read(UserServer.class.getResourceAsStream("UserServer.json"))).getAsJsonObject();
    }

    @Override
    protected synchronized String handle(String method, String path, String query, byte[] body) throws Exception {
        return path.equals(COMMON + "image/upload") ? upload(body) : super.handle(method, path, query, body);
    }

    /** The ads' placeholder under /ads/ and the uploaded avatars. */
    @Override
    protected synchronized byte[] picture(String path) {
        return path.startsWith("/ads/") && path.endsWith(".png") ? placeholder : pictures.get(path);
    }

    /** A plain 8x4 PNG in one colour. */
    private static byte[] placeholder() throws IOException {
        BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 32; i++) {
            image.setRGB(i % 8, i / 8, 0x3A8EE6);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    @Override
    protected synchronized String handle(String method, String path, String query, String body) {
        JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        if (path.startsWith(USER)) {
            String phone = tokens.get(text(request, "loginToken"));
            if (phone == null) {
                return fail("60001", "登录已失效");
            }
            return thirdUserCall(path.substring(USER.length()), phone, request);
        }
        if (!path.startsWith(COMMON)) {
            return null;
        }
        String name = path.substring(COMMON.length());
        String phone = text(request, "loginName");
        switch (name) {
            case "user/check":
                return ok(new JsonPrimitive(!accounts.containsKey(text(request, "mobile"))));
            case "user/verificationCode":
                codes.put(text(request, "mobile"), String.format("%06d", random.nextInt(1000000)));
                return ok(new JsonPrimitive("短信已发送"));
            case "user/login":
            case "user/register":
                return signIn(name.equals("user/register"), phone, text(request, "verifyCode"));
            case "user/findAdInfo":
                // each entry is a list of ads or one ad; their picture addresses are relative to this server
                JsonObject ads = settings.getAsJsonObject("findAdInfo").deepCopy();
                for (Map.Entry<String, JsonElement> entry : ads.entrySet()) {
                    JsonElement value = entry.getValue();
                    for (JsonElement ad : value.isJsonArray() ? value.getAsJsonArray() : Collections.singletonList(value)) {
                        ad.getAsJsonObject().addProperty("bannerImageUrl", root + "/" + text(ad.getAsJsonObject(), "bannerImageUrl"));
                    }
                }
                return ok(ads);
            case "config":
                return ok(settings.get("config"));
            case "user/updateVersion":
                // a package address in the settings is relative to this server; no package is kept here
                JsonObject version = settings.getAsJsonObject("updateVersion").deepCopy();
                version.addProperty("url", root + "/" + text(version, "url"));
                return ok(version);
            case "user/modifyUserInfo":
                JsonObject account = accounts.get(tokens.get(text(request, "loginToken")));
                if (account == null) {
                    return fail("60001", "登录已失效");
                }
                account.addProperty("nickName", text(request, "nickName"));
                account.addProperty("avatar", text(request, "avatar"));
                return ok(JsonNull.INSTANCE);
            default:
                return null;
        }
    }

    /** Login or register with the code last sent to the phone; the code is used up. */
    private String signIn(boolean register, String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            return fail("1001", "验证码错误");
        }
        if (register == accounts.containsKey(phone)) {
            return register ? fail("1002", "该手机号已注册") : fail("1003", "该手机号未注册");
        }
        codes.remove(phone);
        if (register) {
            JsonObject account = new JsonObject();
            account.addProperty("loginAccountId", String.valueOf(10001 + accounts.size()));
            account.addProperty("loginName", phone);
            account.addProperty("nickName", "");
            account.addProperty("avatar", "");
            account.addProperty("status", "1");
            accounts.put(phone, account);
            thirdUsers.put(phone, new JsonArray());
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        JsonObject baseInfo = new JsonObject();
        baseInfo.addProperty("loginToken", token);
        baseInfo.addProperty("authToken", "");
        baseInfo.addProperty("userId", "");
        JsonObject data = new JsonObject();
        data.add("loginAccount", accounts.get(phone).deepCopy());
        data.add("baseInfo", baseInfo);
        if (register) {
            data.addProperty("status", 1);
        } else {
            data.add("thridUserList", thirdUsers.get(phone).deepCopy());
        }
        return ok(data);
    }

    /** queryBindList and unbindThridUser of the logged-in phone */
    private String thirdUserCall(String name, String phone, JsonObject request) {
        JsonArray bound = thirdUsers.get(phone);
        if (name.equals("queryBindList")) {
            return ok(bound.deepCopy());
        } else if (name.equals("unbindThridUser")) {
            boolean removed = false;
            for (Iterator<JsonElement> it = bound.iterator(); it.hasNext(); ) {
                JsonObject user = it.next().getAsJsonObject();
                if (text(user, "userId").equals(text(request, "userId"))
                        && text(user, "channelId").equals(text(request, "channelType"))) {
                    it.remove();
                    removed = true;
                }
            }
            return ok(new JsonPrimitive(removed));
        }
        return null;
    }

    /** image/upload (multipart): keeps the picture (imageFile) and answers its address. */
    private String upload(byte[] raw) {
        // ISO-8859-1 keeps one char per byte, so the picture's bytes come back unchanged
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        Map<String, String> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote(body.substring(0, Math.max(0, body.indexOf("\r\n")))))) {
            int content = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (content > 0 && name.find() && name.start() < content) {
                parts.put(name.group(1), part.substring(content + 4, part.length() - 2));
            }
        }
        String id = parts.get("loginAccountId");
        for (JsonObject account : accounts.values()) {
            if (text(account, "loginAccountId").equals(id) && parts.containsKey("imageFile")) {
                String path = "/images/" + id + "-" + (pictures.size() + 1) + ".png";
                pictures.put(path, parts.get("imageFile").getBytes(StandardCharsets.ISO_8859_1));
                account.addProperty("avatar", root + path);
                return ok(new JsonPrimitive(root + path));
            }
        }
        return fail("1004", "用户不存在");
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String ok(JsonElement data) {
        return reply(true, "0", "成功", data);
    }

    private static String fail(String code, String message) {
        return reply(false, code, message, JsonNull.INSTANCE);
    }

    private static String reply(boolean success, String code, String message, JsonElement data) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.add("status", status);
        reply.add("data", data);
        return reply.toString();
    }
}
