/*
 * Classifies the device as a tablet or a phone from its screen configuration. Below HONEYCOMB_MR2
 * it uses the screenLayout size bucket; from that level on it uses the smallest-width dp value.
 */
package jp.co.telrizo.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

/**
 * デバイスサイズ判定用Util
 *
 */
public class DeviceSizeUtil {

	/**
	 * デバイス判断
	 * @param context 	Contextのインスタンス
	 * @return タブレットの場合はtrue,スマホの場合はfalse
	 */
	public static boolean judgeDisplayTablet(Context context) {
		boolean flag = true;
		// リソース取得
		Resources resource = context.getResources();
		// コンフィグ情報取得
		Configuration config = resource.getConfiguration();
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2){
			if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE){
				flag = false;
			}
		}else{
			// A smallest width of 600dp or more counts as a tablet; for example, 360 returns false
			// and 800 keeps true.
			if(config.smallestScreenWidthDp < 600){
				flag = false;
			}
		}
		return flag;
	}

}
