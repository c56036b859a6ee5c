package com.mivitra.smartphone;

import android.content.Context;

final class AdMobStart$1 extends Thread {
	final Context context;
	
	AdMobStart$1(Context context) {
		super();
		this.context = context;
	}

	public void run() {
		// The flag is true only when neither package reports true from ManagerVotes.onVotePackage.
		AdMobStart.isShow = !ManagerVotes.onVotePackage("golosirina.gs.irina", this.context)
				&& !ManagerVotes.onVotePackage("golos.gs.Putin", this.context);
	}
}
