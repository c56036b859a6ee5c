package com.mivitra.smartphone;

import android.content.Context;

public class AdMobStart {
	/**
	 * Written from a background thread without synchronization, so readers may see a stale value.
	 */
	static boolean isShow = false;

	
public static void loadAd(final Context context){
	new AdMobStart$1(context).start();
}

public static void showAd(){
}
}
