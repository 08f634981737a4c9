/*
 * Stand-in for the chat SDK's manager (the chat service can't be had here): keeps the member logged
 * in and their conversations; messages travel through a small relay in the backend stand-in
 * (/api/chat/*.do, reached like every app URL through Api.Server and the proxy). Messages from
 * and to the member are fetched at login, loadAllConversations and getConversation; each new one
 * is announced by the new-message broadcast (extras msgid, from, type).
 */
package com.easemob.chat;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblalio.hischoolactivity.api.Api;

import org.xutils.x;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();
    /** Conversations held in memory after a login: the latest ones of each. */
    private static final int LOADED = 20;
    private final EMChatOptions options = new EMChatOptions();
    private final ExecutorService relay = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "chat-relay");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final Map<String, EMMessage> messages = new HashMap<>();
    private String currentUser;
    private int logins;
    private int seen;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /**
     * The password is never read, and the user becomes current before the relay is asked anything.
     * The chat SDK's login, by contrast, checks the user name and password with its server and
     * reports a wrong pair through onError.
     */
    public void login(String user, String password, EMCallBack callBack) {
        currentUser = user;
        logins++;
        conversations.clear();
        messages.clear();
        seen = 0;
        fetch(callBack);
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void loadAllConversations() {
        fetch(null);
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg." + x.app().getPackageName();
    }

    public EMConversation getConversation(String user) {
        fetch(null);
        return conversation(user);
    }

    public EMMessage getMessage(String msgId) {
        return messages.get(msgId);
    }

    public void sendMessage(final EMMessage message, final EMCallBack callBack) {
        messages.put(message.msgId, message);
        final Map<String, String> form = new HashMap<>();
        form.put("msgid", message.msgId);
        form.put("from", message.from);
        form.put("to", message.to);
        form.put("type", message.type.name());
        form.put("time", String.valueOf(message.msgTime));
        form.put("attrs", new Gson().toJson(message.attributes));
        if (message.body instanceof TextMessageBody) {
            form.put("text", ((TextMessageBody) message.body).getMessage());
        }
        relay.execute(() -> {
            try {
                post("/api/chat/send.do", form);
                message.status = EMMessage.Status.SUCCESS;
                callBack.onSuccess();
            } catch (Exception e) {
                message.status = EMMessage.Status.FAIL;
                callBack.onError(-1, e.getMessage());
            }
        });
    }

    private EMConversation conversation(String user) {
        EMConversation c = conversations.get(user);
        if (c == null) {
            c = new EMConversation();
            conversations.put(user, c);
        }
        return c;
    }

    /** Asks the relay for what came since the last fetch; delivers it (then calls back) on the main thread. */
    private void fetch(final EMCallBack callBack) {
        if (currentUser == null) {
            return;
        }
        final String user = currentUser;
        final int login = logins;
        final Map<String, String> form = new HashMap<>();
        form.put("user", user);
        form.put("after", String.valueOf(seen));
        relay.execute(() -> {
            try {
                final JsonArray rows = post("/api/chat/list.do", form).getAsJsonArray("result");
                new Handler(Looper.getMainLooper()).post(() -> {
                    deliver(login, user, "0".equals(form.get("after")), rows);
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                });
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onError(-1, e.getMessage());
                }
            }
        });
    }

    private void deliver(int login, String user, boolean fresh, JsonArray rows) {
        if (login != logins) {
            return;
        }
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            seen = Math.max(seen, row.get("seq").getAsInt());
            if (messages.containsKey(row.get("msgid").getAsString())) {
                continue;
            }
            EMMessage m = new EMMessage();
            m.msgId = row.get("msgid").getAsString();
            m.from = row.get("from").getAsString();
            m.to = row.get("to").getAsString();
            m.type = EMMessage.Type.valueOf(row.get("type").getAsString());
            m.msgTime = row.get("time").getAsLong();
            if (row.has("text")) {
                m.body = new TextMessageBody(row.get("text").getAsString());
            }
            for (Map.Entry<String, JsonElement> a : row.getAsJsonObject("attrs").entrySet()) {
                m.attributes.put(a.getKey(), a.getValue().getAsString());
            }
            messages.put(m.msgId, m);
            conversation(user.equals(m.from) ? m.to : m.from).addMessage(m);
            Intent intent = new Intent(getNewMessageBroadcastAction());
            intent.putExtra("msgid", m.msgId);
            intent.putExtra("from", m.from);
            intent.putExtra("type", m.type.ordinal());
            x.app().sendBroadcast(intent);
        }
        if (fresh) {
            for (EMConversation c : conversations.values()) {
                c.keepLatest(LOADED);
            }
        }
    }

    private static JsonObject post(String path, Map<String, String> form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> p : form.entrySet()) {
            if (p.getValue() != null) {
                body.append(body.length() == 0 ? "" : "&").append(p.getKey()).append('=')
                        .append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Api.Server + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject();
            if (!"true".equals(answer.get("success").getAsString())) {
                throw new IOException(answer.get("message").getAsString());
            }
            return answer;
        }
    }
}
