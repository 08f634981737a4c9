/* Stand-in for the chat SDK's voice recorder: this stand-in records nothing. */
package com.easemob.util;

public class VoiceRecorder {
    public boolean isRecording() {
        return false;
    }

    public void discardRecording() {
    }
}
