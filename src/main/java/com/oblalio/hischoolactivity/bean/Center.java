package com.oblalio.hischoolactivity.bean;

/**
 * Answer of member/update.do: success and message.
 */
public class Center extends Message {
}
