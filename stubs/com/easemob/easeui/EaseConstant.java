/* Stand-in for the chat UI kit's constants class (only extended, no member used). */
package com.easemob.easeui;

public class EaseConstant {
}
