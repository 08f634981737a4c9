/* Stand-in for the chat SDK's message body (the chat service can't be had here). */
package com.easemob.chat;

public abstract class MessageBody {
}
