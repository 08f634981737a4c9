package com.oblalio.hischoolactivity.bean;

/**
 * 摄影、趣图的详情: 与列表中的一行相同
 */
public class FilmInfoResult extends BeautyListRows {
}
