/*
 * Holds the server base string that every endpoint class here except InfoItems prefixes to its
 * paths, plus the login address.
 */
package com.oblalio.hischoolactivity.api;

public class Api {
    public static final String Server = "https://203.0.113.10/oblaLio";
    public static final String LOGIN_URL = Server + "/api/member/login.do";
}
