/*
 * Gives ManagerVotes the key "IdVotesTelefon" and the preferences file "MySettingsPrefTelefon",
 * the same names VotesContoller reads the selected voice from.
 */
package com.mivitra.smartphone.GovorjashhijTelefon;

import com.mivitra.smartphone.ManagerVotes;

public class VotesTelefon extends ManagerVotes {	
	public static final String KEY_VOTES = "IdVotesTelefon";
	@Override
	public String getKeyVotes() {
		return KEY_VOTES;
	}
	final String NAME_PREF = "MySettingsPrefTelefon";

	@Override
	public String getNamePref() {
		return NAME_PREF;
	}

}
