/*
 * Supplies ManagerVotes with the clock's preference name and the key for the chosen voice set, the
 * same name and key Time reads.
 */
package com.mivitra.smartphone.clock;

import com.mivitra.smartphone.ManagerVotes;

public class VotesClock extends ManagerVotes {

    public static final String KEY_VOTES = "IdVotesClock";

    final String NAME_PREF = "MySettingsPrefClock";
    @Override
    public String getNamePref() {
        return NAME_PREF;
    }
    @Override
    public String getKeyVotes() {
        return KEY_VOTES;
    }

}
