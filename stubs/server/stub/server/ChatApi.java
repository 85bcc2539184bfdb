// Stands in for the chat server behind the IM SDK (com.hyphenate.*): POST /im/<op> with a JSON
// body, answering a JSON object, or {"error":kind,"description":text}. Accounts are the app's users
// (IM user name = user id, same password); a newer login of a user makes the older session answer
// "conflict". Contacts, blacklist, groups and messages live in the stand-in server's state.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Dispatches one chat operation: the body is parsed into req, login issues a session and marks it
 * the user's latest, and every other operation first resolves me through session, which refuses
 * unknown, removed or superseded sessions. Handlers read req and me from these fields rather than
 * from parameters. Every ChatError becomes an error-and-description object instead of propagating.
 * Conversations are rebuilt from the shared message list on each call, skipping messages up to the
 * time the caller last cleared that conversation.
 */
class ChatApi {

    static class ChatError extends RuntimeException {
        final String kind;

        ChatError(String kind, String description) {
            super(description);
            this.kind = kind;
        }
    }

    private final ServerState s;
    private final Gson gson = new Gson();
    private JsonObject req;
    private String me;

    ChatApi(ServerState state) {
        this.s = state;
    }

    JsonObject answer(String op, String body) {
        try {
            try {
                req = JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ChatError("bad_request", "bad JSON");
            }
            if (op.equals("login")) {
                return login();
            }
            me = session();
            switch (op) {
                case "logout": return logout();
                case "contacts": return list("contacts", s.contactsOf(me));
                case "contacts/invite": return invite();
                case "contacts/delete": return deleteContact();
                case "blacklist": return list("blacklist", s.blacklistOf(me));
                case "groups": return myGroups();
                case "group/get": return getGroup();
                case "group/create": return createGroup();
                case "group/destroy": return destroyGroup();
                case "messages/send": return send();
                case "conversations": return conversations();
                case "conversations/delete": return deleteConversation();
                default: throw new ChatError("bad_request", "unknown operation: " + op);
            }
        } catch (ChatError e) {
            JsonObject o = new JsonObject();
            o.addProperty("error", e.kind);
            o.addProperty("description", e.getMessage());
            return o;
        }
    }

    private JsonObject login() {
        ServerState.User u = s.user(need("username"));
        if (u == null) {
            throw new ChatError("user_not_found", "user not found");
        }
        if (!u.password.equals(need("password"))) {
            throw new ChatError("auth", "invalid password");
        }
        String session = UUID.randomUUID().toString();
        s.sessions.put(session, u.id);
        s.latestSession.put(u.id, session);
        JsonObject o = new JsonObject();
        o.addProperty("session", session);
        o.addProperty("username", u.id);
        return o;
    }

    /** The user of the request's session; an older session of a user logged in again is in conflict. */
    private String session() {
        String session = AppApi.str(req, "session");
        String user = session == null ? null : s.sessions.get(session);
        if (user == null) {
            throw new ChatError("auth", "not logged in");
        }
        if (s.user(user) == null) {
            throw new ChatError("removed", "account removed");
        }
        if (!session.equals(s.latestSession.get(user))) {
            throw new ChatError("conflict", "logged in on another device");
        }
        return user;
    }

    private JsonObject logout() {
        s.sessions.remove(AppApi.str(req, "session"));
        s.latestSession.remove(me);
        return new JsonObject();
    }

    private JsonObject invite() {
        ServerState.User to = knownUser(need("to"));
        if (to.id.equals(me)) {
            throw new ChatError("bad_request", "cannot add yourself");
        }
        if (s.blacklistOf(to.id).contains(me)) {
            throw new ChatError("denied", "the user has blocked you");
        }
        s.invitations.add(new ServerState.Note(me, to.id, AppApi.str(req, "reason"), s.now()));
        s.addContact(me, to.id);
        return new JsonObject();
    }

    private JsonObject deleteContact() {
        String other = need("username");
        if (!s.removeContact(me, other)) {
            throw new ChatError("bad_request", "not a contact: " + other);
        }
        return new JsonObject();
    }

    private JsonObject myGroups() {
        JsonArray list = new JsonArray();
        for (String id : s.groupIdsOf(me)) {
            list.add(gson.toJsonTree(s.group(id)));
        }
        JsonObject o = new JsonObject();
        o.add("groups", list);
        return o;
    }

    private JsonObject getGroup() {
        ServerState.Group g = s.group(need("groupId"));
        if (g == null) {
            throw new ChatError("group_not_found", "group not found");
        }
        if (!g.members.contains(me)) {
            throw new ChatError("not_member", "not a member of the group");
        }
        return groupAnswer(g);
    }

    private JsonObject createGroup() {
        ServerState.Group g = new ServerState.Group();
        g.groupName = need("groupName");
        g.description = AppApi.str(req, "description") == null ? "" : AppApi.str(req, "description");
        g.owner = me;
        g.style = AppApi.str(req, "style");
        g.maxUsers = req.has("maxUsers") ? req.get("maxUsers").getAsInt() : 200;
        Set<String> members = new LinkedHashSet<>();
        members.add(me);
        if (req.has("members")) {
            for (JsonElement e : req.getAsJsonArray("members")) {
                members.add(knownUser(e.getAsString()).id);
            }
        }
        if (members.size() > g.maxUsers) {
            throw new ChatError("bad_request", "more members than maxUsers");
        }
        g.members.addAll(members);
        long next = 30001;
        for (ServerState.Group other : s.groups) {
            try {
                next = Math.max(next, Long.parseLong(other.groupId) + 1);
            } catch (NumberFormatException ignored) {
                // a group id that is not a number takes no part in numbering
            }
        }
        g.groupId = String.valueOf(next);
        s.groups.add(g);
        return groupAnswer(g);
    }

    private JsonObject destroyGroup() {
        ServerState.Group g = s.group(need("groupId"));
        if (g == null) {
            throw new ChatError("group_not_found", "group not found");
        }
        if (!g.owner.equals(me)) {
            throw new ChatError("denied", "only the owner may destroy the group");
        }
        s.groups.remove(g);
        return new JsonObject();
    }

    private JsonObject send() {
        String to = need("to");
        boolean group = "GroupChat".equals(AppApi.str(req, "chatType"));
        if (group) {
            ServerState.Group g = s.group(to);
            if (g == null) {
                throw new ChatError("group_not_found", "group not found");
            }
            if (!g.members.contains(me)) {
                throw new ChatError("not_member", "not a member of the group");
            }
        } else if (s.blacklistOf(knownUser(to).id).contains(me)) {
            throw new ChatError("denied", "the user has blocked you");
        }
        ServerState.Message m = new ServerState.Message();
        String id = AppApi.str(req, "msgId");
        boolean taken = false;
        for (ServerState.Message other : s.messages) {
            taken |= other.msgId.equals(id);
        }
        m.msgId = id == null || taken ? UUID.randomUUID().toString() : id;
        m.from = me;
        m.to = to;
        m.chatType = group ? "GroupChat" : "Chat";
        m.text = AppApi.str(req, "text") == null ? "" : AppApi.str(req, "text");
        m.time = s.now();
        s.messages.add(m);
        JsonObject o = new JsonObject();
        o.add("message", gson.toJsonTree(m));
        return o;
    }

    /** The caller's conversations, newest first, each with its messages oldest first. */
    private JsonObject conversations() {
        Map<String, List<ServerState.Message>> byId = new LinkedHashMap<>();
        Map<String, String> types = new LinkedHashMap<>();
        List<String> myGroups = s.groupIdsOf(me);
        for (ServerState.Message m : s.messages) {
            String id;
            if ("GroupChat".equals(m.chatType)) {
                id = myGroups.contains(m.to) ? m.to : null;
            } else {
                id = m.from.equals(me) ? m.to : m.to.equals(me) ? m.from : null;
            }
            Long cleared = id == null ? null : s.conversationCleared.get(me + "|" + id);
            if (id != null && (cleared == null || m.time > cleared)) {
                byId.computeIfAbsent(id, k -> new ArrayList<>()).add(m);
                types.put(id, m.chatType);
            }
        }
        List<String> ids = new ArrayList<>(byId.keySet());
        ids.sort((a, b) -> Long.compare(last(byId.get(b)), last(byId.get(a))));
        JsonArray list = new JsonArray();
        for (String id : ids) {
            List<ServerState.Message> msgs = byId.get(id);
            msgs.sort((a, b) -> Long.compare(a.time, b.time));
            JsonObject c = new JsonObject();
            c.addProperty("conversationId", id);
            c.addProperty("type", types.get(id));
            c.add("messages", gson.toJsonTree(msgs));
            list.add(c);
        }
        JsonObject o = new JsonObject();
        o.add("conversations", list);
        return o;
    }

    private JsonObject deleteConversation() {
        s.conversationCleared.put(me + "|" + need("conversationId"), s.now());
        return new JsonObject();
    }

    private static long last(List<ServerState.Message> msgs) {
        long t = 0;
        for (ServerState.Message m : msgs) {
            t = Math.max(t, m.time);
        }
        return t;
    }

    private JsonObject groupAnswer(ServerState.Group g) {
        JsonObject o = new JsonObject();
        o.add("group", gson.toJsonTree(g));
        return o;
    }

    private JsonObject list(String key, List<String> ids) {
        JsonObject o = new JsonObject();
        o.add(key, gson.toJsonTree(ids));
        return o;
    }

    private ServerState.User knownUser(String id) {
        ServerState.User u = s.user(id);
        if (u == null) {
            throw new ChatError("user_not_found", "user not found: " + id);
        }
        return u;
    }

    private String need(String key) {
        String v = AppApi.str(req, key);
        if (v == null) {
            throw new ChatError("bad_request", "missing " + key);
        }
        return v;
    }
}
