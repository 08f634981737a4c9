/*
 * Holds the city weather query address, built on Api.Server.
 */
package com.oblalio.hischoolactivity.api;

/**
 * 天气
 */
public class Weather {
    public final static String cityWeather=Api.Server+"/api/weather/cityWeather.do";//天气查询
}
