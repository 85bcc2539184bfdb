// Stands in for the databases of the app server and of the chat server behind the IM SDK: users
// and their accounts, dictionaries, classes, engineers, contacts, blacklists, groups and messages,
// read from data.json, plus what the calls add (tokens, sessions, invitations, reports, ...).
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ServerState {

    static class User {
        String id, userName, nickName, accountNo, imageUrl, desc, workPlace, address, introduce, honor;
        String provinceId, cityId, hospitalName, titleId;
        double longitude, latitude;
        String password;
    }

    static class Item {
        String id, name;
        List<Item> items;
    }

    static class Clazz {
        String clazzId, name;
        List<String> members = new ArrayList<>();
    }

    static class Group {
        String groupId, groupName, description, owner, style;
        int maxUsers;
        List<String> members = new ArrayList<>();
    }

    static class Message {
        String msgId, from, to, chatType, text;
        long time;
    }

    static class Note {
        String from, to, text;
        long time;

        Note(String from, String to, String text, long time) {
            this.from = from;
            this.to = to;
            this.text = text;
            this.time = time;
        }
    }

    // From data.json.
    List<User> users = new ArrayList<>();
    List<Item> provinces = new ArrayList<>();
    List<Item> titles = new ArrayList<>();
    List<Clazz> classes = new ArrayList<>();
    Map<String, List<String>> engineers = new HashMap<>();
    List<List<String>> contacts = new ArrayList<>();
    Map<String, List<String>> blacklist = new HashMap<>();
    List<Group> groups = new ArrayList<>();
    List<Message> messages = new ArrayList<>();

    // Made by the calls.
    Map<String, String> tokens = new HashMap<>();          // app token -> user id
    Map<String, String> sessions = new HashMap<>();        // chat session -> user id
    Map<String, String> latestSession = new HashMap<>();   // user id -> its newest chat session
    List<Note> invitations = new ArrayList<>();
    List<Note> reports = new ArrayList<>();
    Map<String, List<String>> friendListSubmissions = new HashMap<>();
    Map<String, Long> conversationCleared = new HashMap<>(); // "user|conversation" -> time
    private long lastTime;

    static ServerState load(Path file) throws IOException {
        ServerState s = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), ServerState.class);
        for (Message m : s.messages) {
            s.lastTime = Math.max(s.lastTime, m.time);
        }
        return s;
    }

    /** The clock of the state: now, but always later than every time it gave before. */
    long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    User user(String id) {
        for (User u : users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    User userByAccount(String accountNo) {
        for (User u : users) {
            if (u.accountNo.equals(accountNo)) {
                return u;
            }
        }
        return null;
    }

    Group group(String id) {
        for (Group g : groups) {
            if (g.groupId.equals(id)) {
                return g;
            }
        }
        return null;
    }

    Clazz clazz(String id) {
        for (Clazz c : classes) {
            if (c.clazzId.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The user as answered: every field but the password. */
    JsonObject publicUser(User u) {
        JsonObject o = new Gson().toJsonTree(u).getAsJsonObject();
        o.remove("password");
        return o;
    }

    List<String> contactsOf(String id) {
        Set<String> out = new LinkedHashSet<>();
        for (List<String> pair : contacts) {
            if (pair.get(0).equals(id)) {
                out.add(pair.get(1));
            } else if (pair.get(1).equals(id)) {
                out.add(pair.get(0));
            }
        }
        return new ArrayList<>(out);
    }

    void addContact(String a, String b) {
        if (!contactsOf(a).contains(b)) {
            List<String> pair = new ArrayList<>();
            pair.add(a);
            pair.add(b);
            contacts.add(pair);
        }
    }

    boolean removeContact(String a, String b) {
        return contacts.removeIf(p -> (p.get(0).equals(a) && p.get(1).equals(b))
                || (p.get(0).equals(b) && p.get(1).equals(a)));
    }

    List<String> blacklistOf(String id) {
        List<String> list = blacklist.get(id);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    List<String> groupIdsOf(String id) {
        List<String> out = new ArrayList<>();
        for (Group g : groups) {
            if (g.members.contains(id)) {
                out.add(g.groupId);
            }
        }
        return out;
    }
}
