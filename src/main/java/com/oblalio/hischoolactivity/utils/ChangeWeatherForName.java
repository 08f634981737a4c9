/*
 * Maps a weather condition name to the drawable resource id of its icon by exact string comparison
 * against a fixed chain of names.
 */
package com.oblalio.hischoolactivity.utils;

import com.oblalio.hischoolactivity.R;

public class ChangeWeatherForName {

	//天气图标
	int image;
	/**
	 * Returns the icon of the first matching name. Any unmatched name keeps the icon_qing default,
	 * and a null name throws NullPointerException at the first equals call.
	 */
	public static int getImage(String name){
		int image=R.mipmap.icon_qing;
		if (name.equals("晴")){
			image=R.mipmap.icon_qing;
		}else if (name.equals("多云")){
			image=R.mipmap.icon_duoyun;
		}else if (name.equals("阴")){
			image=R.mipmap.icon_yin;
		}else if (name.equals("阵雨")){
			image=R.mipmap.icon_zhenyu;
		}else if (name.equals("雷阵雨")){
			image=R.mipmap.icon_leizhenyu;
		}else if (name.equals("雨夹雪")){
			image=R.mipmap.icon_yujiaxue;
		}else if (name.equals("小雨")){
			image=R.mipmap.icon_xiaoyu;
		}else if (name.equals("中雨")){
			image=R.mipmap.icon_zhongyu;
		}else if (name.equals("大雨")){
			image=R.mipmap.icon_dayu;
		}else if (name.equals("阵雪")){
			image=R.mipmap.icon_xiaoxue;
		}else if (name.equals("中雪")){
			image=R.mipmap.icon_zhong_xue;
		}else if (name.equals("大雪")){
			image=R.mipmap.icon_daxue;
		}else if (name.equals("雾")){
			// Fog here and haze further down both map to icon_wu_mai, so they show the same icon.
			image=R.mipmap.icon_wu_mai;
		}else if (name.equals("冻雨")){
			image=R.mipmap.icon_dong_yu;
		}else if (name.equals("沙尘暴")){
			image=R.mipmap.icon_sha_chen_bao;
		}else if (name.equals("浮尘")){
			image=R.mipmap.icon_fu_chen;
		}else if (name.equals("扬沙")){
			image=R.mipmap.icon_yang_sha;
		}else if (name.equals("强沙尘暴")){
			image=R.mipmap.icon_qiang_sha_chen_bao;
		}else if (name.equals("霾")){
			image=R.mipmap.icon_wu_mai;
		}
		return image;
	}
}
