/* Stand-in for the chat SDK's options (the chat service can't be had here). */
package com.easemob.chat;

public class EMChatOptions {
    public void setAcceptInvitationAlways(boolean value) {
    }

    public void setNotificationEnable(boolean value) {
    }

    public void setNoticedByVibrate(boolean value) {
    }
}
