/*
 * Supplies the battery-screen settings to the inherited voice-selection logic: the preference file
 * and the key that store the chosen voice, and the list of optional voice packages that are
 * present. For each of five fixed package names accepted by onVotePackage, a display label goes
 * into the returned list and the package name into listPackage.
 */
package com.mivitra.smartphone.batareika;

import com.mivitra.smartphone.ManagerVotes;

import java.util.ArrayList;

/**
 * Сохранение найденых голосов для батареи
 */

public class VotesBattery extends ManagerVotes {


    /**
     * The battery receiver reads this key from the same preference file and uses 1 as its default.
     */
    public static final String KEY_VOTES = "IdVotesBattery";
    final String NAME_PREF = "MySettingsPrefBattery";

    @Override
    public ArrayList addAdditionallyItemsList() {
        // The inherited static key is switched to this screen's key before the list is built, so
        // later reads of it use the battery key.
        ManagerVotes.KEY_VOTES = getKeyVotes();// текущее
        ArrayList<String> arrayList = new ArrayList<>();
        // The label and the package are appended together, so the labels added here and the
        // packages added here keep the same order.
        if (onVotePackage("gb.golosDevochkiVeroniki", this)) {
            arrayList.add("Детский, Вероника");
            listPackage.add("gb.golosDevochkiVeroniki");
        }
        if (onVotePackage("gb.golosCrysis", this)) {

            arrayList.add("Голос Crysis");
            listPackage.add("gb.golosCrysis");
        }
        if (onVotePackage("gb.golosIvan", this)) {

            arrayList.add("Иван");
            listPackage.add("gb.golosIvan");
        }
        if (onVotePackage("gb.golosComical", this)) {
            arrayList.add("Влад, смешной голос");
            listPackage.add("gb.golosComical");
        }
        if (onVotePackage("gb.golosComical2", this)) {

            arrayList.add("Влад, смешной голос 2");
            listPackage.add("gb.golosComical2");
        }

        return arrayList;
    }

    @Override
    public String getNamePref() {
        return NAME_PREF;
    }

    @Override
    public String getKeyVotes() {

        return KEY_VOTES;
    }

}
