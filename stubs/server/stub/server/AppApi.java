// Stands in for the app server's request API (the methods that UserRequestApi and IMRequestApi
// send as {"method","token","userid","params"}), answering {"status":{"code","message"},"result"}
// from the stand-in server's state.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Turns one request string into one status-and-result answer: the text is parsed as JSON, or
 * AES-decrypted first when it does not start with "{", then loginApp is served without a token
 * while every other method needs a token that loginApp issued for a user still present. Handlers
 * read the params and caller fields that call sets for the current request rather than taking
 * arguments. Failures become ApiError codes, 201 or 1107 for a refused token, and user searches
 * are cut into pages by page.
 */
class AppApi {

    static final int OK = 200;
    static final int FAIL = 201;
    static final int TOKEN_REFUSED = 1107;

    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final ServerState s;
    private final Gson gson = new Gson();
    private JsonObject params;
    private String caller;

    AppApi(ServerState state) {
        this.s = state;
    }

    JsonObject answer(String data) {
        JsonObject out = new JsonObject();
        JsonObject status = new JsonObject();
        JsonElement result = new JsonObject();
        int code = OK;
        String message = "成功";
        try {
            result = call(request(data));
        } catch (ApiError e) {
            code = e.code;
            message = e.getMessage();
        }
        status.addProperty("code", code);
        status.addProperty("message", message);
        out.add("status", status);
        // ResultParser reads "result" even when the status is an error.
        out.add("result", result);
        return out;
    }

    /** The request's JSON; with HttpComponent's AES flag on it comes Base64 of AES/ECB. */
    private JsonObject request(String data) {
        if (data == null) {
            throw new ApiError(FAIL, "缺少参数data");
        }
        String text = data.trim();
        if (!text.startsWith("{")) {
            text = decrypt(text);
        }
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(FAIL, "请求数据格式错误");
        }
    }

    private static String decrypt(String text) {
        try {
            // The key is the app's own (AES256Encryption.key), read when that class is present.
            String key = (String) Class.forName("com.torsarex.app.frameworklib.net.encrypt.AES256Encryption")
                    .getField("key").get(null);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] bytes = Base64.getMimeDecoder().decode(text.replace(' ', '+'));
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception | LinkageError e) {
            throw new ApiError(FAIL, "请求数据格式错误");
        }
    }

    private JsonElement call(JsonObject req) {
        String method = str(req, "method");
        params = req.has("params") && req.get("params").isJsonObject() ? req.getAsJsonObject("params") : new JsonObject();
        if (method == null) {
            throw new ApiError(FAIL, "缺少method");
        }
        if (method.equals("loginApp")) {
            return loginApp();
        }
        String token = str(req, "token");
        caller = token == null ? null : s.tokens.get(token);
        if (caller == null || s.user(caller) == null) {
            throw new ApiError(TOKEN_REFUSED, "登录已失效，请重新登录");
        }
        switch (method) {
            case "getGradeList": return gradeList();
            case "getFriendList": return friendList();
            case "getSimpleUserInfoList": return usersByIds();
            case "getSimpleUserInfoListByPhone": return byPhone();
            case "getSimpleUserInfoListByAddressList": return byAddressList();
            case "getSimpleUserInfoListByCondition": return byCondition();
            case "getSimpleUserInfoListByCity": return byCity();
            case "getSimpleUserInfoListByCoordinate": return byCoordinate();
            case "submitFriendList": return submitFriendList();
            case "getFriendUserInfo": return s.publicUser(knownUser(str(params, "id")));
            case "reportUser": return reportUser();
            case "updateGroupDescription": return updateGroupDescription();
            case "deleteGroupMember": return deleteGroupMember();
            case "getMyEngineerList": return engineers();
            case "getDictionaryList": return dictionary();
            default: throw new ApiError(FAIL, "未知的方法: " + method);
        }
    }

    private JsonElement loginApp() {
        String accountNo = str(params, "accountNo");
        String password = str(params, "password");
        if (accountNo == null || password == null) {
            throw new ApiError(FAIL, "请输入账号和密码");
        }
        ServerState.User u = s.userByAccount(accountNo);
        if (u == null || !u.password.equals(password)) {
            throw new ApiError(FAIL, "账号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, u.id);
        JsonObject o = s.publicUser(u);
        o.addProperty("token", token);
        return o;
    }

    private JsonElement gradeList() {
        JsonArray list = new JsonArray();
        for (ServerState.Clazz c : s.classes) {
            if (c.members.contains(caller)) {
                JsonObject o = new JsonObject();
                o.addProperty("clazzId", c.clazzId);
                o.addProperty("name", c.name);
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("gradeList", list);
        return o;
    }

    private JsonElement friendList() {
        ServerState.Clazz c = s.clazz(str(params, "classId"));
        if (c == null) {
            throw new ApiError(FAIL, "班级不存在");
        }
        JsonObject o = new JsonObject();
        o.add("idList", gson.toJsonTree(c.members));
        return o;
    }

    private JsonElement usersByIds() {
        List<ServerState.User> list = new ArrayList<>();
        for (String id : new LinkedHashSet<>(strList("ids"))) {
            ServerState.User u = s.user(id);
            if (u != null) {
                list.add(u);
            }
        }
        return page(list, 1, 0);
    }

    private JsonElement byPhone() {
        String part = str(params, "accountNo");
        return filtered(u -> !given(part) || u.accountNo.contains(part));
    }

    private JsonElement byAddressList() {
        List<String> numbers = strList("accountNoList");
        return filtered(u -> numbers.contains(u.accountNo));
    }

    private JsonElement byCondition() {
        String province = str(params, "provinceId");
        String city = str(params, "cityId");
        String hospital = str(params, "hospitalName");
        String title = str(params, "titleId");
        // Users carry no speciality or brand: a request naming one finds nobody.
        String speciality = str(params, "specialityId");
        String brand = str(params, "brandId");
        return filtered(u -> (!given(province) || province.equals(u.provinceId))
                && (!given(city) || city.equals(u.cityId))
                && (!given(hospital) || contains(u.hospitalName, hospital))
                && (!given(title) || title.equals(u.titleId))
                && !given(speciality) && !given(brand));
    }

    private JsonElement byCity() {
        String key = str(params, "keyWord");
        String province = str(params, "provinceId");
        String city = str(params, "cityId");
        return filtered(u -> (!given(key) || contains(u.nickName, key) || contains(u.userName, key)
                || contains(u.hospitalName, key))
                && (!given(province) || province.equals(u.provinceId))
                && (!given(city) || city.equals(u.cityId)));
    }

    private JsonElement byCoordinate() {
        double lon = num(params, "longitude");
        double lat = num(params, "latitude");
        List<ServerState.User> list = new ArrayList<>(s.users);
        list.sort(Comparator.comparingDouble(u -> distance(lon, lat, u.longitude, u.latitude)));
        return page(list, (int) num(params, "currentPage"), (int) num(params, "countPerPage"));
    }

    private JsonElement submitFriendList() {
        List<String> known = new ArrayList<>();
        for (String id : new LinkedHashSet<>(strList("ids"))) {
            if (s.user(id) != null) {
                known.add(id);
            }
        }
        s.friendListSubmissions.put(caller, known);
        JsonObject o = new JsonObject();
        o.addProperty("successNum", known.size());
        return o;
    }

    private JsonElement reportUser() {
        ServerState.User u = knownUser(str(params, "reportUserId"));
        s.reports.add(new ServerState.Note(caller, u.id, null, s.now()));
        return new JsonObject();
    }

    private JsonElement updateGroupDescription() {
        ServerState.Group g = memberGroup();
        String desc = str(params, "desc");
        g.description = desc == null ? "" : desc;
        return new JsonObject();
    }

    private JsonElement deleteGroupMember() {
        ServerState.Group g = memberGroup();
        if (!g.owner.equals(caller)) {
            throw new ApiError(FAIL, "只有群主可以删除群成员");
        }
        int removed = 0;
        for (String id : new LinkedHashSet<>(strList("ids"))) {
            if (!id.equals(g.owner) && g.members.remove(id)) {
                removed++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("successNum", removed);
        return o;
    }

    private JsonElement engineers() {
        JsonArray list = new JsonArray();
        List<String> ids = s.engineers.get(caller);
        for (String id : ids == null ? new ArrayList<String>() : ids) {
            ServerState.User u = s.user(id);
            if (u != null) {
                JsonObject o = new JsonObject();
                o.addProperty("engineer_id", u.id);
                o.addProperty("engineer_name", u.nickName);
                o.addProperty("imageUrl", u.imageUrl);
                o.addProperty("hospitalName", u.hospitalName);
                list.add(o);
            }
        }
        return list;
    }

    private JsonElement dictionary() {
        String type = str(params, "type");
        JsonObject o = new JsonObject();
        if ("1".equals(type)) {
            o.add("list", gson.toJsonTree(s.provinces));
        } else if ("2".equals(type)) {
            o.add("list", gson.toJsonTree(s.titles));
        } else {
            throw new ApiError(FAIL, "未知的字典类型: " + type);
        }
        return o;
    }

    private ServerState.Group memberGroup() {
        ServerState.Group g = s.group(str(params, "groupId"));
        if (g == null) {
            throw new ApiError(FAIL, "群组不存在");
        }
        if (!g.members.contains(caller)) {
            throw new ApiError(FAIL, "你不是该群成员");
        }
        return g;
    }

    private ServerState.User knownUser(String id) {
        ServerState.User u = id == null ? null : s.user(id);
        if (u == null) {
            throw new ApiError(FAIL, "用户不存在");
        }
        return u;
    }

    private JsonElement filtered(Predicate<ServerState.User> keep) {
        List<ServerState.User> list = new ArrayList<>();
        for (ServerState.User u : s.users) {
            if (keep.test(u)) {
                list.add(u);
            }
        }
        return page(list, (int) num(params, "currentPage"), (int) num(params, "countPerPage"));
    }

    /** Page numbers start at 1 (absent: 1); no countPerPage gives one page of everything. */
    private JsonElement page(List<ServerState.User> all, int page, int perPage) {
        if (page < 1) {
            page = 1;
        }
        if (perPage < 1) {
            perPage = Math.max(1, all.size());
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
            list.add(s.publicUser(all.get(i)));
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("pageCount", (all.size() + perPage - 1) / perPage);
        return o;
    }

    /** A filter is given when present and not empty. */
    private static boolean given(String filter) {
        return filter != null && !filter.isEmpty();
    }

    private static boolean contains(String value, String part) {
        return value != null && value.contains(part);
    }

    private static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String key) {
        try {
            String v = str(o, key);
            return v == null ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiError(FAIL, "参数格式错误: " + key);
        }
    }

    /**
     * A list parameter: a JSON array, or the text that Android's org.json makes of a java.util.List
     * put into a JSONObject ("[1001, 1002]").
     */
    private List<String> strList(String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return out;
        }
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                out.add(item.getAsString());
            }
            return out;
        }
        String text = e.getAsString().trim();
        if (text.startsWith("[") && text.endsWith("]")) {
            text = text.substring(1, text.length() - 1);
        }
        for (String part : text.split(",")) {
            String item = part.trim().replace("\"", "");
            if (!item.isEmpty()) {
                out.add(item);
            }
        }
        return out;
    }
}
