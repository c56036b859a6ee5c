/*
 * On a background thread, sets isShow to true only when ManagerVotes.onVotePackage returns false
 * for both package names.
 */
package com.mivitra.smartphone;

import android.content.Context;

public class AdMobStart {
	static boolean isShow = false;

	
public static void loadAd(final Context context){
	new Thread() {
		public void run() {
			AdMobStart.isShow = !ManagerVotes.onVotePackage("golosirina.gs.irina", context)
					&& !ManagerVotes.onVotePackage("golos.gs.Putin", context);
		}
	}.start();
}

public static void showAd(){
}
}
