/* Stand-in for the chat SDK's voice body: the relay carries text only. */
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends MessageBody {
    public VoiceMessageBody(File file, int length) {
    }
}
