/*
 * Stand-in: the support service's in-app notifications API (soluto/default/api/v1/notificationSettings/...).
 * Holds the conversation messages queued for each device (anonymous id) and each device's
 * notification-category preferences: GetConversationMessages lists a device's messages (only the unread
 * ones when asked), UpdateNotificationReadStatus marks one read, GetMessageData returns a message's
 * Params, Get/UpdateConversationPreferencesForPushNotifications read and change the preferences: every
 * category the service sends messages in, with its display name, enabled unless the device turned it off.
 * The push preferences (rest/notifications/preferences): a POST keeps each endpoint's setting per channel as
 * posted ([{endpointId, channel, categories}]); a GET /<endpointId>?channel= answers [setting], or [] when none.
 */
package local.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NotificationsHandler implements HttpHandler {
    public static final String PATH = "/soluto/default/api/v1/notificationSettings/";
    public static final String PUSH_PATH = "/rest/notifications/preferences";
    private static final Map<String, List<JsonObject>> messages = new HashMap<>();
    private static final Map<String, JsonObject> preferences = new HashMap<>();
    /** "endpointId/channel" to the push setting last posted for it. */
    private static final Map<String, JsonObject> pushSettings = new HashMap<>();
    /** Name to display name of the categories it sends messages in (InAppNotificationHandler.CONVERSATION_MESSAGE_CATEGORY_*). */
    private static final Map<String, String> categories = new LinkedHashMap<>();
    static {
        categories.put("Welcome", "Welcome");
        categories.put("UsefulTips", "Useful tips");
        categories.put("Apps", "Apps");
        categories.put("Battery", "Battery");
        categories.put("DataUsage", "Data usage");
        categories.put("Storage", "Storage");
        categories.put("WeeklyReport", "Weekly report");
    }

    /** Queues a conversation message (PssInAppNotificationMessage fields) for a device. */
    public static synchronized void addMessage(String anonymousId, JsonObject message) {
        messages.computeIfAbsent(anonymousId, k -> new ArrayList<>()).add(message);
    }

    /** The messages held for a device, with their read status. */
    public static synchronized List<JsonObject> messages(String anonymousId) {
        return new ArrayList<>(messages.getOrDefault(anonymousId, new ArrayList<>()));
    }

    /** The preferences a device last sent, or null. */
    public static synchronized JsonObject preferences(String anonymousId) {
        return preferences.get(anonymousId);
    }

    /** The push setting an endpoint last posted for a channel, or null. */
    public static synchronized JsonObject pushSetting(String endpointId, String channel) {
        return pushSettings.get(endpointId + "/" + channel);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        LocalServer.Received request = LocalServer.record(ex);
        if (request.path.startsWith(PUSH_PATH)) {
            push(ex, request);
            return;
        }
        String operation = request.path.substring(PATH.length());
        Map<String, String> q = LocalServer.query(request.query);
        String reply;
        synchronized (NotificationsHandler.class) {
            switch (operation) {
                case "GetConversationMessages": {
                    JsonArray result = new JsonArray();
                    for (JsonObject message : messages.getOrDefault(q.get("anonymousId"), new ArrayList<>())) {
                        boolean read = message.has("UserHasRead") && message.get("UserHasRead").getAsBoolean();
                        if (!read || !"true".equals(q.get("onlyUnread"))) result.add(message);
                    }
                    JsonObject searchResult = new JsonObject();
                    searchResult.add("Result", result);
                    searchResult.addProperty("TotalNotificationsCount", result.size());
                    JsonObject prefs = preferences.get(q.get("anonymousId"));
                    searchResult.addProperty("IsAllNotificationsCategoriesDisabled", prefs != null && allDisabled(prefs));
                    reply = searchResult.toString();
                    break;
                }
                case "UpdateNotificationReadStatus": {
                    JsonObject message = find(q.get("anonymousId"), q.get("channelMessageId"));
                    if (message == null) {
                        LocalServer.send(ex, 404, "text/plain", "no such message");
                        return;
                    }
                    message.addProperty("UserHasRead", true);
                    reply = "";
                    break;
                }
                case "GetMessageData": {
                    JsonObject message = null;
                    for (List<JsonObject> list : messages.values()) {
                        for (JsonObject m : list) {
                            if (m.has("Params") && request.query != null && request.query.equals(m.get("Params").getAsString())) message = m;
                        }
                    }
                    if (message == null || !message.has("Data")) {
                        LocalServer.send(ex, 404, "text/plain", "no data");
                        return;
                    }
                    reply = message.get("Data").toString();
                    break;
                }
                case "GetConversationPreferencesForPushNotifications": {
                    JsonObject prefs = preferences.get(q.get("anonymousId"));
                    JsonObject result = new JsonObject();
                    JsonArray list = new JsonArray();
                    for (Map.Entry<String, String> c : categories.entrySet()) {
                        JsonObject category = new JsonObject();
                        category.addProperty("Name", c.getKey());
                        category.addProperty("DisplayName", c.getValue());
                        category.addProperty("IsNotificationEnabled", enabled(prefs, c.getKey()));
                        list.add(category);
                    }
                    result.add("Categories", list);
                    reply = result.toString();
                    break;
                }
                case "UpdateConversationPreferencesForPushNotifications": {
                    JsonObject update;
                    try {
                        update = JsonParser.parseString(request.body).getAsJsonObject();
                    } catch (RuntimeException e) {
                        LocalServer.send(ex, 400, "text/plain", "expected a JSON object");
                        return;
                    }
                    preferences.put(update.get("AnonymousId").getAsString(), update);
                    reply = "";
                    break;
                }
                default:
                    LocalServer.send(ex, 404, "text/plain", "no such endpoint");
                    return;
            }
        }
        LocalServer.send(ex, 200, "application/json", reply);
    }

    private static void push(HttpExchange ex, LocalServer.Received request) throws IOException {
        JsonArray held = new JsonArray();
        synchronized (NotificationsHandler.class) {
            if ("POST".equals(request.method)) {
                JsonArray settings;
                try {
                    settings = JsonParser.parseString(request.body).getAsJsonArray();
                } catch (RuntimeException e) {
                    LocalServer.send(ex, 400, "text/plain", "expected a JSON array");
                    return;
                }
                for (JsonElement s : settings) {
                    JsonObject setting = s.getAsJsonObject();
                    pushSettings.put(setting.get("endpointId").getAsString() + "/" + setting.get("channel").getAsString(), setting);
                }
                LocalServer.send(ex, 200, "application/json", "");
                return;
            }
            JsonObject setting = pushSettings.get(request.path.substring(PUSH_PATH.length()).replaceFirst("^/", "") + "/" + LocalServer.query(request.query).get("channel"));
            if (setting != null) held.add(setting);
        }
        LocalServer.send(ex, 200, "application/json", held.toString());
    }

    private static JsonObject find(String anonymousId, String channelMessageId) {
        for (JsonObject m : messages.getOrDefault(anonymousId, new ArrayList<>())) {
            if (m.get("ChannelMessageId").getAsString().equals(channelMessageId)) return m;
        }
        return null;
    }

    private static boolean enabled(JsonObject prefs, String category) {
        JsonElement saved = prefs == null ? null : prefs.getAsJsonObject("Categories").get(category);
        return saved == null || saved.getAsBoolean();
    }

    private static boolean allDisabled(JsonObject prefs) {
        for (String c : categories.keySet()) {
            if (enabled(prefs, c)) return false;
        }
        return true;
    }
}
