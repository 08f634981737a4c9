package com.oblalio.hischoolactivity.bean;

/**
 * 校园文学详情: 与列表的一行同形(标题, 作者, 学校, 日期, 正文, 点赞数)
 */
public class LiteratInfoResult extends ActivityListResultRows {
}
