/*
 * Holds column key strings as instance fields, so a contant object must be created to read them.
 */
package com.oblalio.hischoolactivity.base;

/*
* 栏目名
* */
public class contant {
    public  String spxx = "video";
    public  String blxy = "news";
    public  String mtb = "beauty";
    public  String wytd = "literatArt";
    public  String txhz = "mutualHelp";
    public  String xlh = "thought";
    public  String yltx = "journey";
}
