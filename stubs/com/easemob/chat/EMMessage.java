/*
 * Stand-in for the chat SDK's message (the chat service can't be had here): type, body, sender,
 * receiver, time, string attributes and the sending status.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds one chat message in memory: createSendMessage gives it a random id, the current user as
 * sender, the current time and INPROGRESS status, and getStringAttribute throws for a missing
 * name.
 */
public class EMMessage {
    public enum Type { TXT, IMAGE, VOICE }

    public enum Status { INPROGRESS, SUCCESS, FAIL }

    public Status status = Status.SUCCESS;
    Type type;
    MessageBody body;
    String msgId;
    String from;
    String to;
    long msgTime;
    final Map<String, String> attributes = new HashMap<>();

    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage();
        m.type = type;
        m.msgId = UUID.randomUUID().toString();
        m.from = EMChatManager.getInstance().getCurrentUser();
        m.msgTime = System.currentTimeMillis();
        m.status = Status.INPROGRESS;
        return m;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name) throws EaseMobException {
        if (!attributes.containsKey(name)) {
            throw new EaseMobException("no attribute " + name);
        }
        return attributes.get(name);
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public String getMsgId() {
        return msgId;
    }
}
