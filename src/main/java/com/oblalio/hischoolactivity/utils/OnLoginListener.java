/*
 * Callback contract for login and registration outcomes, each answering with a boolean.
 */
package com.oblalio.hischoolactivity.utils;

import java.util.HashMap;

public interface OnLoginListener {
	public boolean onLogin(String account, HashMap<String, Object> customInfo);
	public boolean onRegister(UserInfo info);
}
