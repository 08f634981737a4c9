/*
 * Stand-in for the chat SDK's conversation with one member (the chat service can't be had here):
 * every message of it is stored; the list in memory holds the latest ones and grows backwards by
 * loadMoreMsgFromDB. Both counts are of the list in memory, as the callers use them.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> stored = new ArrayList<>();
    private final List<EMMessage> loaded = new ArrayList<>();

    public void addMessage(EMMessage message) {
        stored.add(message);
        loaded.add(message);
    }

    public List<EMMessage> getAllMessages() {
        return loaded;
    }

    public int getAllMsgCount() {
        return loaded.size();
    }

    public int getMsgCount() {
        return loaded.size();
    }

    public EMMessage getMessage(int position) {
        return loaded.get(position);
    }

    /** Puts up to pageSize stored messages older than startMsgId in front of the list in memory. */
    public void loadMoreMsgFromDB(String startMsgId, int pageSize) {
        for (int end = 0; end < stored.size(); end++) {
            if (stored.get(end).getMsgId().equals(startMsgId)) {
                loaded.addAll(0, new ArrayList<>(stored.subList(Math.max(0, end - pageSize), end)));
                return;
            }
        }
    }

    /** Keeps only the latest count messages in memory (as after a fresh login). */
    void keepLatest(int count) {
        if (loaded.size() > count) {
            loaded.subList(0, loaded.size() - count).clear();
        }
    }
}
