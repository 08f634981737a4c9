/* Stand-in for the chat SDK's checked exception (the chat service can't be had here). */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
