/* Stand-in for the chat SDK's image body: the relay carries text only. */
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
    public ImageMessageBody(File file) {
    }
}
