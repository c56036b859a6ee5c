/*
 * Hooks a single-choice list screen calls for its items, default row and clicks.
 */
package com.mivitra.smartphone.model;

import java.util.ArrayList;

public interface Soond {
    String getNamePref();
    ArrayList addItemsList();
    ArrayList addAdditionallyItemsList();
    String getKeyVotes();
    int setDefaultItem();
    void onCliclItemList(int id);
}
