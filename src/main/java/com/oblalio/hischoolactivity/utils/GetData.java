/*
 * Turns a JSON string into an instance of the given class, using a new Gson for each call.
 */
package com.oblalio.hischoolactivity.utils;

import com.google.gson.Gson;

public class GetData {
	static StringBuffer sp = new StringBuffer();

	public static <T> T getData(Class<T> bean, String result) {
		/**
		 * 对result中的json数据请求解析 具体步骤： 1.创建一个Gson对象gson 2.使用gson对象调用fromJson();
		 */
		Gson gson = new Gson();
		return gson.fromJson(result, bean);
	}
}
