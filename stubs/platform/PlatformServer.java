package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the platform's servers, which cannot be had here: launching info, the login pages,
 * the game platform (members, mapping, idp ids, profiles), Kakao and Gree. One small HTTP server
 * on this machine; its state is seeded from seed.json beside this file and every answer is
 * computed from that state.
 */
public final class PlatformServer {
    public final JSONObject state;
    private final Map<String, String[]> mTokens = new HashMap<String, String[]>();
    private final HttpServer mServer;

    public PlatformServer(int port) throws Exception {
        state = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/platform/seed.json")), StandardCharsets.UTF_8));
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
        mServer.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, "text/plain", e.toString());
            }
        });
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws Exception {
        Map<String, String> q = new HashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        JSONObject idps = state.getJSONObject("idps");
        JSONObject accounts = state.getJSONObject("accounts");
        JSONObject members = state.getJSONObject("members");
        JSONObject member = members.optJSONObject(String.valueOf(q.get("memberNo")));
        JSONObject kakao = state.getJSONObject("kakao");
        String[] token = mTokens.get(q.get("token"));
        switch (ex.getRequestURI().getPath()) {
        case "/launching":
            json(ex, 200, new JSONObject().put("brand", state.get("brand")).put("idps", idps)
                    .put("loginUrlMap", new JSONObject().put("toastLoginUrl", base + "login/")).put("gameServerUrl", base + "game/"));
            return;
        case "/login/login.nhn":
            if (idps.getJSONObject("toast").getString("clientId").equals(q.get("clientId"))) {
                redirect(ex, tokenUrl(base, state.getString("paycoAccount")));
            } else {
                send(ex, 400, "text/html", "unknown client");
            }
            return;
        case "/login/tokenLogin.nhn": {
            JSONObject fb = idps.getJSONObject("facebook");
            String account = state.getJSONObject("facebookTokens").optString(q.get("snsToken"), null);
            boolean asJson = "JSON".equals(q.get("returnType"));
            String agreeUrl = base + "login/agree.nhn?account=" + URLEncoder.encode(String.valueOf(account), "UTF-8");
            if (!fb.getString("clientId").equals(q.get("clientId")) || !fb.getString("id").equals(q.get("snsClientId"))
                    || !fb.getString("secret").equals(q.get("snsClientSecret"))) {
                json(ex, 200, new JSONObject().put("errorType", "INVALID_CLIENT"));
            } else if (account == null) {
                json(ex, 200, new JSONObject().put("errorType", "INVALID_TOKEN"));
            } else if ("N".equals(q.get("agreeYn")) && !state.getJSONArray("agreed").toString().contains('"' + account + '"')) {
                if (asJson) {
                    json(ex, 200, new JSONObject().put("errorType", "REDIRECT").put("redirectURL", agreeUrl));
                } else {
                    redirect(ex, agreeUrl);
                }
            } else if (asJson) {
                String issued = issue(account);
                json(ex, 200, new JSONObject().put("errorType", "success").put("access_token", issued)
                        .put("access_token_secret", mTokens.get(issued)[1]).put("expires_in", "3600"));
            } else {
                redirect(ex, tokenUrl(base, account));
            }
            return;
        }
        case "/login/agree.nhn":
            state.getJSONArray("agreed").put(q.get("account"));
            redirect(ex, tokenUrl(base, q.get("account")));
            return;
        case "/login/done":
            send(ex, 200, "text/html", "<p>Logged in</p>");
            return;
        case "/game/guestLogin": {
            int code = state.getJSONObject("guestErrors").optInt(q.get("deviceId"));
            json(ex, 200, code != 0 ? result(code, "guest login refused") : login(accounts, members, "device:" + q.get("deviceId")));
            return;
        }
        case "/game/loginByOAuth":
            json(ex, 200, token == null || !token[1].equals(q.get("secret")) ? result(16385, "wrong OAuthToken") : login(accounts, members, token[0]));
            return;
        case "/game/mapByOAuth": {
            long owner = token == null ? 0 : accounts.optLong(token[0]);
            if (token == null || !token[1].equals(q.get("secret"))) {
                json(ex, 200, result(16385, "wrong OAuthToken"));
            } else if (owner != 0 && owner != Long.parseLong(q.get("memberNo")) && !"Y".equals(q.get("overwrite"))) {
                json(ex, 200, result(5001, "the account is mapped to another member"));
            } else {
                accounts.put(token[0], Long.parseLong(q.get("memberNo")));
                json(ex, 200, result(0, "mapped").put("memberNo", Long.parseLong(q.get("memberNo"))));
            }
            return;
        }
        case "/game/idpIds": {
            JSONObject ids = new JSONObject();
            for (String memberNo : q.get("memberNos").split(",")) {
                JSONObject m = members.optJSONObject(memberNo);
                if (m != null && m.has("greeId")) {
                    ids.put(memberNo, m.getString("greeId"));
                }
            }
            json(ex, 200, result(0, "ok").put("ids", ids));
            return;
        }
        case "/game/profiles": {
            JSONArray profiles = new JSONArray();
            for (String memberNo : q.get("memberNos").split(",")) {
                JSONObject m = members.optJSONObject(memberNo);
                if (m == null) {
                    json(ex, 200, result(4104, "no member " + memberNo));
                    return;
                }
                profiles.put(new JSONObject().put("memberNo", Long.parseLong(memberNo)).put("nickname", m.optString("nickname")));
            }
            json(ex, 200, result(0, "ok").put("profiles", profiles));
            return;
        }
        case "/game/profile":
            json(ex, 200, member == null ? result(4104, "no member") : result(0, "ok").put("todayWords", member.optString("todayWords")));
            return;
        case "/game/nickname":
            if (member == null || q.get("nickname").trim().isEmpty()) {
                json(ex, 200, result(4101, "invalid nickname"));
            } else {
                member.put("nickname", q.get("nickname"));
                json(ex, 200, result(0, "ok"));
            }
            return;
        case "/game/image":
            if (member == null || ("Y".equals(q.get("delete")) ? member.remove("image") == null : body.length == 0)) {
                json(ex, 200, result(4102, "no image"));
            } else {
                if (body.length > 0) {
                    member.put("image", Base64.getEncoder().encodeToString(body));
                }
                json(ex, 200, result(0, "ok"));
            }
            return;
        case "/kakao/localUser":
        case "/kakao/friends":
        case "/kakao/postStory":
            kakao(ex, q, kakao, body);
            return;
        case "/gree/user": {
            JSONObject user = state.getJSONObject("gree").optJSONObject(q.get("id"));
            json(ex, user == null ? 404 : 200, new JSONObject().put("users", new JSONArray().put(user == null ? "" : q.get("id"))));
            return;
        }
        case "/gree/ignores": {
            JSONObject user = state.getJSONObject("gree").optJSONObject(q.get("id"));
            JSONArray ignored = new JSONArray();
            if (user != null && user.getJSONArray("ignores").toString().contains('"' + q.get("target") + '"')) {
                ignored.put(q.get("target"));
            }
            json(ex, user == null ? 404 : 200, new JSONObject().put("ignored", ignored));
            return;
        }
        default:
            send(ex, 404, "text/plain", "not found");
        }
    }

    private void kakao(HttpExchange ex, Map<String, String> q, JSONObject kakao, byte[] body) throws Exception {
        if (!state.getJSONObject("idps").getJSONObject("kakao").getString("id").equals(q.get("client_id"))) {
            json(ex, 401, new JSONObject().put("status", -401).put("message", "unknown client"));
        } else if (ex.getRequestURI().getPath().endsWith("localUser")) {
            json(ex, 200, new JSONObject(kakao.getJSONObject("user").toString()).put("status", 0));
        } else if (ex.getRequestURI().getPath().endsWith("friends")) {
            JSONArray friends = new JSONArray();
            JSONArray appFriends = new JSONArray();
            for (int i = 0; i < kakao.getJSONArray("friends").length(); i++) {
                JSONObject friend = kakao.getJSONArray("friends").getJSONObject(i);
                (friend.optBoolean("app") ? appFriends : friends).put(friend);
            }
            json(ex, 200, new JSONObject().put("status", 0).put("friends_info", friends).put("app_friends_info", appFriends));
        } else {
            JSONObject story = new JSONObject(new String(body, StandardCharsets.UTF_8));
            if (story.optString("content").trim().isEmpty()) {
                json(ex, 400, new JSONObject().put("status", -500).put("message", "empty content"));
            } else {
                kakao.getJSONArray("stories").put(story);
                json(ex, 200, new JSONObject().put("status", 0));
            }
        }
    }

    /**
     * Logs the account in, making a member for an account that has none.
     */
    private JSONObject login(JSONObject accounts, JSONObject members, String account) throws Exception {
        if (!accounts.has(account)) {
            long memberNo = state.getLong("nextMemberNo");
            state.put("nextMemberNo", memberNo + 1);
            accounts.put(account, memberNo);
            members.put(String.valueOf(memberNo), new JSONObject().put("nickname", "Guest" + memberNo));
        }
        return result(0, "ok").put("memberNo", accounts.getLong(account));
    }

    private String issue(String account) {
        String token = "tok-" + (mTokens.size() + 1);
        mTokens.put(token, new String[] { account, "sec-" + token });
        return token;
    }

    private String tokenUrl(String base, String account) {
        String token = issue(account);
        return base + "login/done?access_token=" + token + "&access_token_secret=" + mTokens.get(token)[1] + "&expires_in=3600";
    }

    private static JSONObject result(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        send(ex, 302, "text/html", "");
    }

    private static void json(HttpExchange ex, int status, JSONObject json) throws IOException {
        send(ex, status, "application/json", json.toString());
    }

    /**
     * Gzips the answer when the client asks for it.
     */
    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
            java.io.ByteArrayOutputStream zipped = new java.io.ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write(data);
            gzip.close();
            data = zipped.toByteArray();
        }
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
