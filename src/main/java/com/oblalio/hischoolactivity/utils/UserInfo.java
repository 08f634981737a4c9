package com.oblalio.hischoolactivity.utils;

/** 第三方注册时的用户信息 */
public class UserInfo {
}
