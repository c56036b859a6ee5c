/*
 * Lists the voice packs the user can pick from and stores the choice. addItemsList builds two
 * parallel lists, labels in listSoond and package names in listPackage, where index i in one
 * matches index i in the other, and returns the labels. onCliclItemList takes a position in those
 * lists. If that package is installed it saves the position and package under KEY_VOTES, otherwise
 * it opens the store page, and in both cases it plays a sample clip. setDefaultItem reads the
 * saved position back.
 */
package com.mivitra.smartphone;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.mivitra.smartphone.model.MySnackbar;
import com.mivitra.smartphone.model.SoondApp;

import java.util.ArrayList;

public class ManagerVotes extends SoondApp {
    // ключ настроки - на какую позицию поставлено
    public static String KEY_VOTES = "IdVotes";

    // Позиция на которой нажали
    int IdClick = -1;

    Context context;
    /**
     * Parallel to listSoond: the package name for the label at the same index.
     */
    public ArrayList<String> listPackage;

    ArrayList<String> listSoond;

    ProgressDialog pd;
    public SoondsPlayer soond;

    public boolean ua;

    /**
     * Returns true when the package manager knows the package, i.e. it is installed. An unknown
     * name throws NameNotFoundException, which is logged and turns into false.
     */
    public static boolean onVotePackage(String url, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public ArrayList addItemsList() {
        context = getBaseContext();
        // Each voice screen (VotesClock, VotesBattery, VotesTelefon) gives its own key here, and the
        // choice is saved under it.
        KEY_VOTES = this.getKeyVotes();

        // Both lists are rebuilt from empty on every call, so entries always come in the fixed
        // order that the switch in onCliclItemList relies on.
        listSoond = new ArrayList<>();
        listPackage = new ArrayList<>();

        // getSimCountryIso gives a lowercase ISO country code. Only an exact "ua" sets the flag,
        // which drops the last entry here and its clip on click.
        ua = (((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso()).equals("ua"); // Проверка страны SIM-карты

        // The first two entries point to this app's own package, so onVotePackage is true for them
        // and they can always be saved.
        listSoond.add("Женский");
        listPackage.add(getApplication().getPackageName());

        listSoond.add("Мужской");
        listPackage.add(getApplication().getPackageName());

        // For each external pack the package name is added either way. Only the label changes,
        // gaining a download prefix when the pack is missing, so indexes stay the same whatever is
        // installed.
        if (onVotePackage("golosirina.gs.irina", this)) {
            listSoond.add("Ирина");
            listPackage.add("golosirina.gs.irina");
        } else {
            listSoond.add("Загрузить - Ирина");
            listPackage.add("golosirina.gs.irina");
        }

        if (onVotePackage("golosalexey.gs.Alexey", this)) {
            listSoond.add("Алексей");
            listPackage.add("golosalexey.gs.Alexey");
        } else {
            listSoond.add("Загрузить - Алексей");
            listPackage.add("golosalexey.gs.Alexey");
        }

        if (onVotePackage("golosAnna.gs.Anna", this)) {
            listSoond.add("Анна");
            listPackage.add("golosAnna.gs.Anna");
        } else {
            listSoond.add("Загрузить - Анна");
            listPackage.add("golosAnna.gs.Anna");
        }
        if (onVotePackage("golos.gs.GlebSokolov", this)) {
            listSoond.add("Глеб Соколов");
            listPackage.add("golos.gs.GlebSokolov");
        } else {
            listSoond.add("Загрузить - Глеб Соколов");
            listPackage.add("golos.gs.GlebSokolov");
        }

        if (onVotePackage("golos.gs.BYGlebSokolov", this)) {
            listSoond.add("Белорусский, Глеб Соколов");
            listPackage.add("golos.gs.BYGlebSokolov");
        } else {
            listSoond.add("Загрузить - Белорусский, Глеб Соколов");
            listPackage.add("golos.gs.BYGlebSokolov");
        }

        if (onVotePackage("golos.gs.BYGalya", this)) {
            listSoond.add("Белорусский, Галина");
            listPackage.add("golos.gs.BYGalya");
        } else {
            listSoond.add("Загрузить - Белорусский, Галина");
            listPackage.add("golos.gs.BYGalya");
        }

        if (onVotePackage("golos.gs.UAAlexey", this)) {
            listSoond.add("Украинский, Алексей");
            listPackage.add("golos.gs.UAAlexey");
        } else {
            listSoond.add("Загрузить - Украинский, Алексей");
            listPackage.add("golos.gs.UAAlexey");
        }

        if (onVotePackage("golos.gs.erotic", this)) {
            listSoond.add("Сексуальный голос");
            listPackage.add("golos.gs.erotic");
        } else {
            listSoond.add("Загрузить - Сексуальный голос");
            listPackage.add("golos.gs.erotic");
        }

        if (onVotePackage("golos.TMNTMichelangelo", this)) {
            listSoond.add("Микеланджело. Черепашки-ниндзя");
            listPackage.add("golos.TMNTMichelangelo");
        } else {
            listSoond.add("Загрузить - Микеланджело. Черепашки-ниндзя");
            listPackage.add("golos.TMNTMichelangelo");
        }

        if (onVotePackage("golos.record", this)) {
            listSoond.add("Record");
            listPackage.add("golos.record");
        } else {
            listSoond.add("Загрузить - Record");
            listPackage.add("golos.record");
        }

        if (onVotePackage("golos.darthvader", this)) {
            listSoond.add("Дарт Вейдер");
            listPackage.add("golos.darthvader");
        } else {
            listSoond.add("Загрузить - Дарт Вейдер");
            listPackage.add("golos.darthvader");
        }

        if (onVotePackage("golos.C3PO", this)) {
            listSoond.add("C3PO");
            listPackage.add("golos.C3PO");
        } else {
            listSoond.add("Загрузить - C3PO");
            listPackage.add("golos.C3PO");
        }

        if (onVotePackage("golos.gs.Anastasia", this)) {
            listSoond.add("Анастасия");
            listPackage.add("golos.gs.Anastasia");
        } else {
            listSoond.add("Загрузить - Анастасия");
            listPackage.add("golos.gs.Anastasia");
        }

        // Added only when the SIM is not "ua". The list then has 16 entries (positions 0 to 15),
        // otherwise 15 (positions 0 to 14).
        if (!ua) {
            if (onVotePackage("golos.gs.Putin", this)) {
                listSoond.add("Пародия. Путин");
                listPackage.add("golos.gs.Putin");
            } else {
                listSoond.add("Загрузить - Пародия. Путин");
                listPackage.add("golos.gs.Putin");
            }
        }
        // The player is created after the lists and is used by onCliclItemList to play sample
        // clips.
        soond = new SoondsPlayer(getBaseContext(), -1);
        return listSoond;
    }

    @Override
    public String getKeyVotes() {
        return null;
    }

    @Override
    public String getNamePref() {
        return null;
    }

    @Override
    public void onCliclItemList(int position) {
        // The dialog is dismissed at the end of this same method, so it is shown only while the
        // call runs.
        pd = new ProgressDialog(ManagerVotes.this);
        pd.setMessage("Установка..");
        pd.show();

        String positientText = listSoond.get(position);

        new MySnackbar().setSnackbar(this, "Выбрано");
        IdClick = position;
        // Example: tapping position 3 with that pack installed stores 3 under KEY_VOTES and the
        // pack's name under KEY_VOTES plus "package". If the pack is missing, nothing is saved and
        // the store page opens instead.
        if (onVotePackage(listPackage.get(position), getApplicationContext())) { // если пакет установлен
            // сохраним позицию
            prefMySettings.saveInt(KEY_VOTES, position);
            prefMySettings.saveTextString(KEY_VOTES + "package", listPackage.get(position));
        } else {
            // пакет не установлен - открываем его страницу в магазине
            Uri uri = Uri.parse("http://market.android.com/details?id=" + listPackage.get(position));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }


        // A sample clip plays for the tapped position whether or not the pack is installed. Clip
        // names do not follow position order (position 7 plays batterycharge9 and position 8 plays
        // batterycharge8), so reordering the list means remapping these cases.
        switch (position) {
            case 0:
                soond.startPlay(true, R.raw.batterycharge);
                break;
            case 1:
                soond.startPlay(true, R.raw.battery_charged2);
                break;
            case 2:
                soond.startPlay(true, R.raw.batterycharge3);
                break;
            case 3:
                soond.startPlay(true, R.raw.batterycharge4);
                break;
            case 4:
                soond.startPlay(true, R.raw.batterycharge5);
                break;
            case 5:
                soond.startPlay(true, R.raw.batterycharge6);
                break;
            case 6:
                soond.startPlay(true, R.raw.batterycharge7);
                break;
            case 7:
                soond.startPlay(true, R.raw.batterycharge9);
                break;
            case 8:
                soond.startPlay(true, R.raw.batterycharge8);
                break;
            case 9:
                soond.startPlay(true, R.raw.batterycharge10);
                break;
            case 10:
                soond.startPlay(true, R.raw.batterycharge12);
                break;
            case 11:
                soond.startPlay(true, R.raw.batterycharge14);
                break;
            case 12:
                soond.startPlay(true, R.raw.batterycharge15);
                break;
            case 13:
                soond.startPlay(true, R.raw.batterycharge16);
                break;
            case 14:
                soond.startPlay(true, R.raw.batterycharge17);
                break;
            case 15:
                // Position 15 exists only without a "ua" SIM, and this check ties the clip to that
                // case.
                if (!ua) soond.startPlay(true, R.raw.batterycharge11);
                break;
        }
        pd.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int setDefaultItem() {
        // Returns the saved position, or 1 (the second entry) when nothing was saved under the
        // current key.
        return prefMySettings.loadInt(KEY_VOTES, 1);
    }
}
