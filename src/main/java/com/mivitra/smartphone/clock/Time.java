/*
 * Reads the current time from Calendar and speaks it through SoondsPlayer as a sequence of raw
 * audio clips. playTime decides whether the minute is said, either through the minute value or
 * through the interval check in getFilterClock. It picks a 12- or 24-hour value and chooses a
 * voice set from the stored votes number. It then arranges the clips according to the "now" and
 * "exactly" flags. getFilterClock reads the sharedPreferences field, which only playTime assigns,
 * so it works only when called from playTime after that assignment. playTimeNightAndMorn uses the
 * same voice selection for a single greeting clip, and getDate and getCurrentTime build display
 * text.
 */
package com.mivitra.smartphone.clock;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mivitra.smartphone.ManagerVotes;
import com.mivitra.smartphone.PrefenceMySettings;
import com.mivitra.smartphone.R;
import com.mivitra.smartphone.SoondsPlayer;

import java.util.Calendar;

public class Time {
    /**
     * Assigned from the "PREF_APP" file in playTime and read by getFilterClock; stays null until
     * playTime has run once.
     */
    SharedPreferences sharedPreferences;

    public Time() {
    }

    public int getSecond() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.SECOND);
    }

    public int getMillisecond() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.MILLISECOND);
    }

    public int getMinute() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.MINUTE);
    }

    public int getHour() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Calendar.HOUR runs from 0 to 11; noon and midnight give 0 and are said as 12.
     */
    public int getHour12() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR);
        return hour == 0 ? 12 : hour;
    }

    /**
     * Formats the 24-hour time with zero padding, so 9:05 gives "09:05".
     */
    public String getCurrentTime() {
        Calendar now = Calendar.getInstance();
        return String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE));
    }

    public String getDate() {
        String[] daysOfWeek = {"ВС", "ПН", "ВТ", "СР", "ЧТ", "ПТ", "СБ"};
        String[] months = {"Январь", "Февраль", "Март", "Апрель", "Май", "Июнь", "Июль", "Август",
                "Сентябрь", "Октябрь", "Ноябрь", "Декабрь"};
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_MONTH);
        int dayyOfWeek = now.get(Calendar.DAY_OF_WEEK);
        int month = now.get(Calendar.MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus one, while MONTH
        // is already zero-based; a Wednesday gives 4, index 3, "СР".
        return day + " " + months[month] + " " + daysOfWeek[dayyOfWeek - 1];
    }

    /**
     * notif selects the player's event code and is passed to every startPlay call. It also
     * switches off the hourly filter in getFilterClock, so with notif set the minute is said
     * whenever it is not zero.
     */
    public void playTime(Context context, boolean notif) {
        PrefenceMySettings settingsVotes = new PrefenceMySettings(context, "MySettingsPrefClock");
        sharedPreferences = context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
        int idSoond;

        // The player's event code is CLOCK for a normal announcement and CLOCK_ON_DEVICES when
        // notif is set; playTimeNightAndMorn uses CLOCK_ON_DEVICES too.
        if (!notif)
            idSoond = SoondsPlayer.CLOCK;
        else
            idSoond = SoondsPlayer.CLOCK_ON_DEVICES;

        // Missing key means 24-hour mode.
        boolean fEnd12h = sharedPreferences.getBoolean("12h", false);

        SoondsPlayer player = new SoondsPlayer(context, idSoond);
        // The minute arrays hold minutes 1 to 59 at indices 0 to 58, so minute 25 gives index 24.
        // Minute 0, or an interval of an hour or more when notif is false, gives -1, and only the
        // hour is said.
        int min;
        int minute = getMinute(); // read once, so both uses see the same minute

        // minute index into the minute arrays, or -1 to say only the hour
        if (minute != 0 && !getFilterClock(notif))
            min = minute - 1;
        else
            min = -1;

        int hour;
        // In 12-hour mode the hour arrays are only used at indices 1 to 12, so 13:00 uses the
        // entry at index 1.
        if (fEnd12h)
            hour = getHour12();
        else
            hour = getHour();

        // Saved voice package name, used by ManagerVotes.onVotePackage and by getAlterVotes in the
        // third branch.
        String oldFileVotes = settingsVotes.loadTextString("IdVotesClockpackage");
        // votes chooses the clip set. Sets 0 and 1 are bundled, and any other value looks each
        // clip up by resource name through getAlterVotes. A stored -1, no stored value, or
        // onVotePackage returning false for the saved package all fall back to set 1.
        int votes = settingsVotes.loadInt(VotesClock.KEY_VOTES, 1);
        if (votes == -1 || !ManagerVotes.onVotePackage(oldFileVotes, context))
            votes = 1;

        // Clip IDs for the phrase: idMin is the lead-in played when "now" is on, h12Time the hour,
        // idMinute the minute or -1, and idExactly the closing clip for an hour-only phrase.
        int idMin, h12Time, idMinute, idExactly;
        if (votes == 0) {
            int[] arrayCallMin = {R.raw.minute_1, R.raw.minute_2, R.raw.minute_3, R.raw.minute_4, R.raw.minute_5,
                    R.raw.minute_6, R.raw.minute_7, R.raw.minute_8, R.raw.minute_9, R.raw.minute_10,
                    R.raw.minute_11, R.raw.minute_12, R.raw.minute_13, R.raw.minute_14, R.raw.minute_15,
                    R.raw.minute_16, R.raw.minute_17, R.raw.minute_18, R.raw.minute_19, R.raw.minute_20,
                    R.raw.minute_21, R.raw.minute_22, R.raw.minute_23, R.raw.minute_24, R.raw.minute_25,
                    R.raw.minute_26, R.raw.minute_27, R.raw.minute_28, R.raw.minute_29, R.raw.minute_30,
                    R.raw.minute_31, R.raw.minute_32, R.raw.minute_33, R.raw.minute_34, R.raw.minute_35,
                    R.raw.minute_36, R.raw.minute_37, R.raw.minute_38, R.raw.minute_39, R.raw.minute_40,
                    R.raw.minute_41, R.raw.minute_42, R.raw.minute_43, R.raw.minute_44, R.raw.minute_45,
                    R.raw.minute_46, R.raw.minute_47, R.raw.minute_48, R.raw.minute_49, R.raw.minute_50,
                    R.raw.minute_51, R.raw.minute_52, R.raw.minute_53, R.raw.minute_54, R.raw.minute_55,
                    R.raw.minute_56, R.raw.minute_57, R.raw.minute_58, R.raw.minute_59};
            idMin = R.raw.seichas_1;
            int[] arrayCallHoor = {R.raw.hour_0, R.raw.hour_1, R.raw.hour_2, R.raw.hour_3, R.raw.hour_4,
                    R.raw.hour_5, R.raw.hour_6, R.raw.hour_7, R.raw.hour_8, R.raw.hour_9, R.raw.hour_10,
                    R.raw.hour_11, R.raw.hour_12, R.raw.hour_13, R.raw.hour_14, R.raw.hour_15, R.raw.hour_16,
                    R.raw.hour_17, R.raw.hour_18, R.raw.hour_19, R.raw.hour_20, R.raw.hour_21, R.raw.hour_22,
                    R.raw.hour_23};
            // hour is always in range here: 0 to 23, or 1 to 12 in 12-hour mode, and every hour
            // array has 24 entries.
            h12Time = arrayCallHoor[hour];

            if (min != -1)
                idMinute = arrayCallMin[min];
            else
                idMinute = -1;
            // Set 0 has no closing clip, so with "exactly" on and min at -1 this -1 is what
            // reaches startPlay.
            idExactly = -1;
        } else if (votes == 1) {
            int[] arrayCallMin = {R.raw.minutes_2_1, R.raw.minutes_2_2, R.raw.minutes_2_3, R.raw.minutes_2_4,
                    R.raw.minutes_2_5, R.raw.minutes_2_6, R.raw.minutes_2_7, R.raw.minutes_2_8, R.raw.minutes_2_9,
                    R.raw.minutes_2_10, R.raw.minutes_2_11, R.raw.minutes_2_12, R.raw.minutes_2_13,
                    R.raw.minutes_2_14, R.raw.minutes_2_15, R.raw.minutes_2_16, R.raw.minutes_2_17,
                    R.raw.minutes_2_18, R.raw.minutes_2_19, R.raw.minutes_2_20, R.raw.minutes_2_21,
                    R.raw.minutes_2_22, R.raw.minutes_2_23, R.raw.minutes_2_24, R.raw.minutes_2_25,
                    R.raw.minutes_2_26, R.raw.minutes_2_27, R.raw.minutes_2_28, R.raw.minutes_2_29,
                    R.raw.minutes_2_30, R.raw.minutes_2_31, R.raw.minutes_2_32, R.raw.minutes_2_33,
                    R.raw.minutes_2_34, R.raw.minutes_2_35, R.raw.minutes_2_36, R.raw.minutes_2_37,
                    R.raw.minutes_2_38, R.raw.minutes_2_39, R.raw.minutes_2_40, R.raw.minutes_2_41,
                    R.raw.minutes_2_42, R.raw.minutes_2_43, R.raw.minutes_2_44, R.raw.minutes_2_45,
                    R.raw.minutes_2_46, R.raw.minutes_2_47, R.raw.minutes_2_48, R.raw.minutes_2_49,
                    R.raw.minutes_2_50, R.raw.minutes_2_51, R.raw.minutes_2_52, R.raw.minutes_2_53,
                    R.raw.minutes_2_54, R.raw.minutes_2_55, R.raw.minutes_2_56, R.raw.minutes_2_57,
                    R.raw.minutes_2_58, R.raw.minutes_2_59};
            idMin = R.raw.now2;
            int[] arrayCallHoor = {R.raw.hours_2_0, R.raw.hours_2_1, R.raw.hours_2_2, R.raw.hours_2_3,
                    R.raw.hours_2_4, R.raw.hours_2_5, R.raw.hours_2_6, R.raw.hours_2_7, R.raw.hours_2_8,
                    R.raw.hours_2_9, R.raw.hours_2_10, R.raw.hours_2_11, R.raw.hours_2_12, R.raw.hours_2_13,
                    R.raw.hours_2_14, R.raw.hours_2_15, R.raw.hours_2_16, R.raw.hours_2_17, R.raw.hours_2_18,
                    R.raw.hours_2_19, R.raw.hours_2_20, R.raw.hours_2_21, R.raw.hours_2_22, R.raw.hours_2_23};
            h12Time = arrayCallHoor[hour];

            if (min != -1)
                idMinute = arrayCallMin[min];
            else
                idMinute = -1;

            idExactly = R.raw.exactly2;
        } else {
            int[] arrayCallMin = {R.raw.minute_1, R.raw.minute_2, R.raw.minute_3, R.raw.minute_4, R.raw.minute_5,
                    R.raw.minute_6, R.raw.minute_7, R.raw.minute_8, R.raw.minute_9, R.raw.minute_10,
                    R.raw.minute_11, R.raw.minute_12, R.raw.minute_13, R.raw.minute_14, R.raw.minute_15,
                    R.raw.minute_16, R.raw.minute_17, R.raw.minute_18, R.raw.minute_19, R.raw.minute_20,
                    R.raw.minute_21, R.raw.minute_22, R.raw.minute_23, R.raw.minute_24, R.raw.minute_25,
                    R.raw.minute_26, R.raw.minute_27, R.raw.minute_28, R.raw.minute_29, R.raw.minute_30,
                    R.raw.minute_31, R.raw.minute_32, R.raw.minute_33, R.raw.minute_34, R.raw.minute_35,
                    R.raw.minute_36, R.raw.minute_37, R.raw.minute_38, R.raw.minute_39, R.raw.minute_40,
                    R.raw.minute_41, R.raw.minute_42, R.raw.minute_43, R.raw.minute_44, R.raw.minute_45,
                    R.raw.minute_46, R.raw.minute_47, R.raw.minute_48, R.raw.minute_49, R.raw.minute_50,
                    R.raw.minute_51, R.raw.minute_52, R.raw.minute_53, R.raw.minute_54, R.raw.minute_55,
                    R.raw.minute_56, R.raw.minute_57, R.raw.minute_58, R.raw.minute_59};
            // In this set the bundled clips serve only for their resource entry names, which
            // getAlterVotes maps to IDs using the saved package name. The closing clip is looked
            // up by the literal name "exactly" instead.
            idMin = player.getAlterVotes(context.getResources().getResourceEntryName(R.raw.now), oldFileVotes);
            idExactly = player.getAlterVotes("exactly", oldFileVotes);

            int[] arrayCallHoor = {R.raw.hour_0, R.raw.hour_1, R.raw.hour_2, R.raw.hour_3, R.raw.hour_4,
                    R.raw.hour_5, R.raw.hour_6, R.raw.hour_7, R.raw.hour_8, R.raw.hour_9, R.raw.hour_10,
                    R.raw.hour_11, R.raw.hour_12, R.raw.hour_13, R.raw.hour_14, R.raw.hour_15, R.raw.hour_16,
                    R.raw.hour_17, R.raw.hour_18, R.raw.hour_19, R.raw.hour_20, R.raw.hour_21, R.raw.hour_22,
                    R.raw.hour_23};
            h12Time = player.getAlterVotes(context.getResources().getResourceEntryName(arrayCallHoor[hour]), oldFileVotes);
            if (min != -1)
                idMinute = player.getAlterVotes(context.getResources().getResourceEntryName(arrayCallMin[min]), oldFileVotes);
            else
                idMinute = -1;
        }
        // Both flags default to false; together with min they choose one of the clip orders below.
        boolean fNow = sharedPreferences.getBoolean("now", false);
        boolean fExactly = sharedPreferences.getBoolean("exactly", false);

        // When a minute is said, "exactly" has no effect: the lead-in comes first only if "now" is
        // on, followed by hour and minute. When min is -1, "exactly" appends idExactly after the
        // hour. For example, with both flags on at 14:00 in 24-hour mode, set 1 plays now2,
        // hours_2_14 and exactly2.
        if (fNow && !fExactly) {
            if (min != -1)
                player.startPlay(notif, idMin, h12Time, idMinute);
            else
                player.startPlay(notif, idMin, h12Time);
        } else if (fNow && fExactly) {
            if (min != -1)
                player.startPlay(notif, idMin, h12Time, idMinute);
            else
                player.startPlay(notif, idMin, h12Time, idExactly);
        } else if (!fNow && fExactly) {

            if (min != -1)
                player.startPlay(notif, h12Time, idMinute);
            else
                player.startPlay(notif, h12Time, idExactly);
        } else {
            if (min != -1)
                player.startPlay(notif, h12Time, idMinute);
            else
                player.startPlay(notif, h12Time);
        }
    }

    /**
     * Turns the "clock_notif" label into minutes. A missing key reads as "1 час", giving 60, and
     * an unrecognised label gives 0. Returns true only for intervals of 60 or more when notif is
     * false, and that makes playTime drop the minute. For example, "2 часа" gives 120, so a call
     * with notif false says only the hour.
     */
    private boolean getFilterClock(boolean notif) {
        String clock_notif = sharedPreferences.getString("clock_notif", "1 час");

        int clockNotif;
        if (clock_notif.equals("1 мин."))
            clockNotif = 1;
        else if (clock_notif.equals("15 мин."))
            clockNotif = 15;
        else if (clock_notif.equals("30 мин."))
            clockNotif = 30;
        else if (clock_notif.equals("1 час"))
            clockNotif = 60;
        else if (clock_notif.equals("2 часа"))
            clockNotif = 60 + 60;
        else if (clock_notif.equals("3 часа"))
            clockNotif = 60 + 60 + 60;
        else if (clock_notif.equals("4 часа"))
            clockNotif = 60 + 60 + 60 + 60;
        else if (clock_notif.equals("5 часов"))
            clockNotif = 60 + 60 + 60 + 60 + 60;
        else
            clockNotif = 0;

        Log.d("SetTime", " interval - " + clockNotif);

        if (clockNotif >= 60) {
            if (!notif)
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Night plays the second clip of the pair and morning the first; both play with notif set to
     * true, with the event code CLOCK_ON_DEVICES.
     */
    public void playTimeNightAndMorn(Context context, boolean night) {
        SoondsPlayer player = new SoondsPlayer(context, SoondsPlayer.CLOCK_ON_DEVICES);
        PrefenceMySettings settingsVotes = new PrefenceMySettings(context, "MySettingsPrefClock");
        String oldFileVotes = settingsVotes.loadTextString("IdVotesClockpackage");

        // Same voice choice and fallback to set 1 as in playTime.
        int votes = settingsVotes.loadInt(VotesClock.KEY_VOTES, 1);
        if (votes == -1 || !ManagerVotes.onVotePackage(oldFileVotes, context))
            votes = 1;

        // Index 0 holds the morning clip and index 1 the night clip in every branch.
        int[] intMassNightAndMorn = null;
        if (votes == 0) {
            intMassNightAndMorn = new int[2];
            intMassNightAndMorn[0] = R.raw.good_morning;
            intMassNightAndMorn[1] = R.raw.good_night;
        } else if (votes == 1) {
            intMassNightAndMorn = new int[2];
            intMassNightAndMorn[0] = R.raw.good_morning2;
            intMassNightAndMorn[1] = R.raw.good_night2;
        } else {
            intMassNightAndMorn = new int[2];
            intMassNightAndMorn[0] = R.raw.good_morning;
            intMassNightAndMorn[1] = R.raw.good_night;
            // The bundled names are swapped for IDs from getAlterVotes, as in the third branch of
            // playTime.
            intMassNightAndMorn[0] = player.getAlterVotes(context.getResources().getResourceEntryName(intMassNightAndMorn[0]), oldFileVotes);
            intMassNightAndMorn[1] = player.getAlterVotes(context.getResources().getResourceEntryName(intMassNightAndMorn[1]), oldFileVotes);
        }

        if (night)
            player.startPlay(true, intMassNightAndMorn[1]);
        else
            player.startPlay(true, intMassNightAndMorn[0]);
    }

}
