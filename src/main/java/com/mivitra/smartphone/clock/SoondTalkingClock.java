/*
 * Backs the talking clock's sound choice list. addItemsList supplies nine labels, and
 * onCliclItemList receives the clicked position. Each click stores that position under
 * KEY_SOOND_CLOCK_ID and then does one of four things: it opens a system picker (documents for
 * position 2, notification ringtones for 3), plays a bundled clip as a preview (4 to 8), writes
 * "none" under keyF (0), or does nothing more (1). A picker's answer comes back through
 * onActivityResult, which stores the picked URI as text under keyF with mySaveUri. getNamePref
 * returns "MySettingsPrefClock", the same preference name Time opens.
 */
package com.mivitra.smartphone.clock;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.mivitra.smartphone.R;
import com.mivitra.smartphone.SoondsPlayer;
import com.mivitra.smartphone.model.Soond;
import com.mivitra.smartphone.model.SoondApp;

import java.util.ArrayList;

public class SoondTalkingClock extends SoondApp implements Soond {

    /**
     * Preference key for the chosen sound as text: a content or ringtone URI string, "null" when
     * the picker returned none, or "none" after position 0.
     */
    public static final String keyF = "keySoonUrl";
    /**
     * Preference key for the selected list position, whose index follows the order of
     * addItemsList.
     */
    public static final String KEY_SOOND_CLOCK_ID = "keySoondClock";

    final String NAME_PREF = "MySettingsPrefClock";

    @Override
    public String getNamePref() {
        return NAME_PREF;
    }

    @Override
    public int setDefaultItem() {
        // With nothing stored, position 4 is selected, which is the first bundled clip.
        return prefMySettings.loadInt(KEY_SOOND_CLOCK_ID, 4);
    }

    @Override
    public ArrayList addItemsList() {
        ArrayList<String> items = new ArrayList<String>();
        items.add("Выкл");
        items.add("Стандартный звук увед.");
        items.add("Выбрать свой");
        items.add("Выбрать из стандартных");
        items.add("Звук 1");
        items.add("Звук 2");
        items.add("Звук 3");
        items.add("Звук 4");
        items.add("Звук 5");
        return items;
    }

    private void myGetPrefSoond() {
        Intent audioPickerIntent = new Intent();
        audioPickerIntent.setType("audio/*");
        audioPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        audioPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(audioPickerIntent, 1);
    }

    private void getDefSoond() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
        startActivityForResult(intent, 5);
    }

    /**
     * Only RESULT_OK answers are stored; request code 5 comes from getDefSoond and code 1 from
     * myGetPrefSoond, so a cancelled picker changes nothing under keyF.
     */
    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        if (resCode == Activity.RESULT_OK) { // если выбрали звук...
            if (reqCode == 5) { // ...смотрим, с каким запросом
                // Picking "silent" in the ringtone picker returns a null Uri, saved as the text
                // "null", as the document picker's branch below does.
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                mySaveUri(SoondTalkingClock.keyF, uri + "");
                Log.d("test154", reqCode + "");
                Log.d("test154", uri + "");
            }
        }
        if (resCode == Activity.RESULT_OK) { // если выбрали документ...
            if (reqCode == 1) { // ...смотрим, с каким запросом
                Uri uri = data.getData();
                Log.d("test154", reqCode + "");
                mySaveUri(SoondTalkingClock.keyF, uri + "");
                Log.d("test154", uri + "");
            }
        }
    }

    public void mySaveUri(String name, String uri) {
        prefMySettings.saveTextString(name, uri);
        Log.d("test154", "mySaveUri" + uri);
    }

    @Override
    public String getKeyVotes() {
        return null;
    }

    @Override
    public void onCliclItemList(int position) {
        // The position is saved before any picker opens, so after a cancelled pick this position
        // stays stored while keyF keeps its earlier value.
        prefMySettings.saveInt(SoondTalkingClock.KEY_SOOND_CLOCK_ID, position);
        SoondsPlayer player = new SoondsPlayer(getApplicationContext(), -1);
        switch (position) {
            case 2:
                myGetPrefSoond();
                break;
            case 3:
                getDefSoond();
                break;
            case 4:
                player.startPlay(new int[]{R.raw.time});
                break;
            case 5:
                player.startPlay(new int[]{R.raw.time00001});
                break;
            case 6:
                player.startPlay(new int[]{R.raw.time00002});
                break;
            case 7:
                player.startPlay(new int[]{R.raw.time00003});
                break;
            case 8:
                player.startPlay(new int[]{R.raw.soond_veider});
                break;
            case 0:
                mySaveUri(SoondTalkingClock.keyF, "none");
                break;
            // Position 1 and any other unlisted position land here, with only the position saved
            // and keyF left as it was.
            default:
                break;
        }
    }

}
