package com.oblalio.hischoolactivity.bean;

/**
 * The rows object of MyFaBuResult. Nothing reads its fields, so it declares none.
 */
public class MyFaBuResultRows {
}
