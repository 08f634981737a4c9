package com.oblalio.hischoolactivity.bean;

/**
 * 发布的热点话题: 字段与新闻相同
 */
public class HotArgument extends NewsInfo {
}
