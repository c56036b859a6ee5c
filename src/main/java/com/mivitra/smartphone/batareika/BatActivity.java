/*
 * Fragment that shows the battery state: a level image, a percentage that counts up on first
 * display, and a list with charge status, charging or remaining time, time since the last plug-in
 * event, technology and temperature. Battery data arrives as ACTION_BATTERY_CHANGED in
 * myBatteryReceiverM. That receiver is registered on the application context in onResume, removed
 * in onPause, and registered again every 50 seconds by updateThread. Each delivery rebuilds the
 * list through setListInfo and updates the picture through setImageLevelBattery. onCreateView must
 * run first, because it sets the context, the unit strings and the "MySettingsPrefBattery" store
 * these methods read.
 */
package com.mivitra.smartphone.batareika;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivitra.smartphone.PrefenceMySettings;
import com.mivitra.smartphone.R;
import com.mivitra.smartphone.model.adapter.BatInfoRecyclerAdapter;

import java.util.concurrent.TimeUnit;

public class BatActivity extends Fragment  {
    /**
     * Bundle key under which newInstance stores the section number.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Localized placeholder and unit texts loaded in onCreateView; the time formatters append them
     * after the numbers.
     */
    private String IsCollectingData;
    private String minutes;
    private String lessThanAMinute;
    private String hour;
    public Context context;
    View rootView;
    /**
     * Preference key for the on/off flag that ButtonOnOff flips.
     */
    final String KeySaveOnOff="OnOffBattery";

    /**
     * Dialog id handled by onCreateDialog.
     */
    private final int IDD_THREE_BUTTONS = 0;
    private final String ID_ADMOB="ca-app-pub-0000000000000000/0000000000";


    PrefenceMySettings prefenceMySettings;

    SharedPreferences sharedPreferences;
    ImageView image1;
    /**
     * True from onCreateView until the first count-up thread finishes; while it is true,
     * setImageLevelBattery animates instead of setting the percentage directly.
     */
    boolean oneStart;
     TextView textViewLevelBattety ;
    /**
     * Six level images, indexed by the buckets in setImageLevelBattery: up to 15, 30, 50, 75, 90
     * and 100.
     */
    int[] resImageBattery = {R.mipmap.bat15,R.mipmap.bat30,R.mipmap.bat50, R.mipmap.bat75, R.mipmap.bat90, R.mipmap.bat100};
    /**
     * Read from "DarkTheme" in "PREF_APP"; it recolours the background and is handed to the list
     * adapter.
     */
    boolean darkTheme=false;
    /**
     * Started in onCreateView and interrupted in onDestroyView, which ends its loop.
     */
    Thread updateThread;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static BatActivity newInstance(int sectionNumber) {
        // The section number goes into the arguments bundle, which the framework keeps when it
        // recreates the fragment through the empty public constructor.
        BatActivity fragment = new BatActivity();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A stored value of a single space means no estimate has been written yet, so the
     * collecting-data text is shown instead.
     */
    private String getTimeCharged(int levelBattery ) {
        String stringTimeChagerd = prefenceMySettings.loadTextString("timeString");
        if(stringTimeChagerd.equals(" "))
            stringTimeChagerd= IsCollectingData;
        return stringTimeChagerd;
    }

    /**
     * Same rule as getTimeCharged, applied to the stored discharge estimate.
     */
    private String getTimeDischarged(int levelBattery ) {
        String stringTimeChagerd = prefenceMySettings.loadTextString("timeStringDicharhed");
        if(stringTimeChagerd.equals(" "))
            stringTimeChagerd= IsCollectingData;
        return stringTimeChagerd;
    }

    /**
     * The stored value is a minute count since the epoch (currentTimeMillis/60000), or -1 when
     * absent, and the elapsed minutes pick the format. For example, 1500 elapsed minutes gives
     * d=1, h=(1500−1440)/60=1, m=0, which prints "1д.1"+hour+"0"+minutes. Exactly 1440 is not
     * above 1440, so it prints as 24 hours 0 minutes.
     */
    private String getTimeFullChargetBattery() {
        // Opens the same store again and replaces the field's instance with it.
        prefenceMySettings = new PrefenceMySettings(context,"MySettingsPrefBattery");
        long value = prefenceMySettings.loadLong("TimeOnOfChargedBattery");
        String stringTimeChagerd="";

        Log.d("TestBatUsb","getTimeFullChargetBattery() - "+value);
        if (value != -1) {
            value =(System.currentTimeMillis()/60000)  - value; // вычисляем время
            if (value < 60 && value >= 1) {
                stringTimeChagerd = value + minutes;
            } else if (value < 1) {
                stringTimeChagerd = lessThanAMinute;
            }
            else if(value>1440){
                // вывод дней, часов, минут
                int d=(int) value/1440;
                long val=d*1440;
                int h = (int) (value-val) / 60;
                int m = (int) (value -(h*60)-val);
                Log.d("testTimeCharged", h + "ч. " + m + "мин");
                stringTimeChagerd = d+"д."+h + hour + m + minutes;
            }
            else {
                // вывод часов, минут
                int h = (int) value / 60;
                int m = (int) (value -(h*60));
                stringTimeChagerd = h + hour + m + minutes;
            }
        }
        else{
            stringTimeChagerd =IsCollectingData;  // собираем данные?
        }
        if(stringTimeChagerd.equals(" "))
            stringTimeChagerd= IsCollectingData;
        return stringTimeChagerd;
    }
    /**
     * Formats a minute count like getTimeFullChargetBattery, but has no under-a-minute case; 0
     * means no data, and more than five whole days gives a fixed text. For example, 7300 gives d=5
     * (not above 5), h=(7300−7200)/60=1, m=40, while 8740 gives d=6 and the fixed text.
     */
    private String getTimeString(long value ) {
        String stringTimeChagerd="";
        if (value != 0) {
            if (value < 60) {
                stringTimeChagerd = value + minutes;
            }
            else if(value>1440){
                // вывод дней, часов, минут
                int d=(int) value/1440;
                if(d>5)
                {
                    stringTimeChagerd = "Осталось более 5 дней";
                    return stringTimeChagerd;
                }
                long val=d*1440;
                int h = (int) (value-val) / 60;
                int m = (int) (value -(h*60)-val);
                Log.d("testTimeCharged", h + "ч. " + m + "мин");
                stringTimeChagerd = d+"д."+h + hour + m + minutes;
            }
            else {
                // вывод часов, минут
                int h = (int) value / 60;
                int m = (int) (value -(h*60));
                Log.d("testTimeCharged", h + "ч. " + m + "мин");
                stringTimeChagerd = h + hour + m + minutes;
            }
        }
        else{
            stringTimeChagerd =IsCollectingData;  // собираем данные?
        }

        return stringTimeChagerd;
    }

    /**
     * True when an active network exists and is connected or connecting; no active network gives
     * false.
     */
    private boolean isConnectivity() {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnectedOrConnecting();
    }

    public BatActivity () {
    }

    /**
     * Rebuilds the list from scratch on every battery broadcast, setting a fresh layout manager
     * and adapter each time. The two states swap the first two entries. When charging, the status
     * text comes first and the charge estimate second; when discharging, the remaining-time
     * estimate comes first and the status second. Entry 2 is always the time since the plug-in
     * timestamp, followed by technology and temperature.
     */
    private void setListInfo(String technology,String temperature,boolean charged, int level) {
        // получение настроек
        prefenceMySettings = new PrefenceMySettings(context,"MySettingsPrefBattery");
       // получаем ссылку на RecyclerView
        RecyclerView recyclerView;
        recyclerView = (RecyclerView)rootView.findViewById(R.id.list_info_battey);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // определяем список данных для адаптера
        String[] titleInfo;
        String[] infoInfo;

        if(charged)
        {
            titleInfo = context.getResources().getStringArray(R.array.titleInfoHome);
            infoInfo= new String[5];
            infoInfo[0]=context.getResources().getString(R.string.battey_charged_home);

            infoInfo[1]=getTimeCharged(level);
            infoInfo[2]=getTimeFullChargetBattery();
            infoInfo[3]=technology;
            infoInfo[4]=temperature;
        }
        else
        {
            titleInfo = context.getResources().getStringArray(R.array.titleInfoHome2);
            infoInfo= new String[5];
            infoInfo[1]=context.getResources().getString(R.string.battery_no_charged_home);
            infoInfo[0]=getTimeDischarged(level);
            infoInfo[2]=getTimeFullChargetBattery();
            infoInfo[3]=technology;
            infoInfo[4]=temperature;
        }
        // создаем адаптер
        RecyclerView.Adapter mAdapter = new BatInfoRecyclerAdapter(context,titleInfo,infoInfo,darkTheme);
        // устанавливаем для списка адаптер
        recyclerView.setAdapter(mAdapter);
    }
    private BroadcastReceiver myBatteryReceiverM =new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // получаем  значения
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // Missing extras fall back to level 0 and status 1. Only BATTERY_STATUS_CHARGING
                // counts as charged, so status 1, FULL or NOT_CHARGING all show the discharging
                // layout.
                int mStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 1);
                boolean IsCharged = (mStatus == BatteryManager.BATTERY_STATUS_CHARGING);
                // The extras are in millivolts and tenths of a degree: 4123 gives "4.123V" and 312
                // gives "31.2°C".
                int voltage = intent.getIntExtra("voltage", 0);
                String voltageString = String.valueOf(voltage / 1000f);
                voltageString = voltageString + "V";

                int temperature = intent.getIntExtra("temperature", 0);
                String temperatureString = String.valueOf(temperature / 10f);
                temperatureString = temperatureString + "°C";

                String voltageAndTemperature = voltageString + " - " + temperatureString;

                String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);


                // A missing technology extra is replaced by a fixed word, so the list never
                // receives null.
                if (technology == null) technology = "неизвестно";

                setListInfo(technology, temperatureString, IsCharged, level);

                setImageLevelBattery(level, IsCharged);
        }}};


    /**
     * Flips the stored on/off flag and re-applies the button settings; prefenceMySettings must
     * already be set by onCreateView.
     */
    public void ButtonOnOff(View view)
    {
        boolean onOffVisible = prefenceMySettings.loadConnechenBoolean(KeySaveOnOff);
        onOffVisible=!onOffVisible;
        prefenceMySettings.saveConnechenBoolean(KeySaveOnOff, onOffVisible);
        setOnOffButtonSettings();
    }
    private void setOnOffButtonSettings()
    {

    }

    /**
     * Registers the receiver again every 50 seconds while the fragment is resumed, until its view
     * is destroyed; each registration delivers the sticky battery intent at once, which refreshes
     * the list.
     */
    private void updateListViewInfo() {

            updateThread = new Thread(new Runnable() {
            public void run() {
                while (true) // Фоновый цикл
                {
                    if (isResumed()) // paused, the receiver stays off until onResume
                        context.registerReceiver(myBatteryReceiverM,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                    try {
                        // Interruption is noticed only here, so the interrupt from onDestroyView
                        // takes effect at the current sleep or the next one.
                        TimeUnit.SECONDS.sleep(50);
                    } catch (InterruptedException e) {
                        return; // onDestroyView
                    }
                }
            }
        }
        );
            updateThread.start();
    }
    /**
     * Opens a fixed address in whichever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException if no app does.
     */
    public void onClickReclam() {
        String adress = "http://down3.ucweb.com/ucbrowser/en/v2/?pub=YOUR_PUB_ID&version=2";
        Uri uriUrl = Uri.parse(adress);
        Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(intent);
    }
    /**
     * Only IDD_THREE_BUTTONS yields a dialog, and any other id returns null. The dialog is not
     * cancelable, so its OK button, which cancels it, is the only way to close it.
     */
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        switch (id) {
            case IDD_THREE_BUTTONS:
                adb.setMessage(R.string.message) ;
                adb.setTitle("Внимания!");
                adb.setCancelable(false);
                adb.setPositiveButton("ОК", new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();


                    }
                });
                return adb.create();
            default:
                return null;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.main_tabs, container, false);
        // The application context is kept so that every register and unregister call goes through
        // the same context, which unregisterReceiver needs in order to match the registration.
        context = getActivity().getApplicationContext();
        prefenceMySettings = new PrefenceMySettings(context,"MySettingsPrefBattery");
        // These strings must be loaded before the first broadcast, which can only arrive after
        // onResume.
        IsCollectingData = getResources().getString(R.string.is_collecting_data);
        lessThanAMinute= getResources().getString(R.string.less_than_a_minute);
        hour =  getResources().getString(R.string.hour);
        minutes = getResources().getString(R.string.minutes);
        sharedPreferences = context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);

        darkTheme = sharedPreferences.getBoolean("DarkTheme", false);

        // The dark theme recolours both the root and the inner layout with the same colour.
        if(darkTheme)
        {
            rootView.setBackgroundColor(Color.parseColor("#3e4659"));
            RelativeLayout relativeLayout = (RelativeLayout)rootView.findViewById(R.id.relativeLayout);
            relativeLayout.setBackgroundColor(Color.parseColor("#3e4659"));
        }
        image1 = (ImageView) rootView.findViewById(R.id.imageView);
        textViewLevelBattety =(TextView)rootView.findViewById(R.id.textLevelBattery);
        // The thread registers only while the fragment is resumed, so oneStart is already true
        // when the first broadcast reaches setImageLevelBattery.
        updateListViewInfo();
        oneStart=true;

        setOnOffButtonSettings();
        return rootView;
    }


    void setMyTarget() {
    }

    @Override
    public void onDestroy() {
        Log.d("TestFragment", "onDestroy");
        super.onStop();

        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        // Stops the re-registration loop so that it no longer touches this fragment once its view
        // is gone.
        updateThread.interrupt();
        super.onDestroyView();
    }
    @Override
    public void onPause() {
        super.onPause();
        Log.d("TestFragment", "onPause");
        // Pairs with the registration in onResume so that no broadcasts reach the fragment while
        // it is paused.
        if (myBatteryReceiverM!=null)
           context.unregisterReceiver(myBatteryReceiverM);
    }
     @Override
    public void onResume() {
        super.onResume();
        Log.d("TestFragment", "onResume");
        if (myBatteryReceiverM!=null)
            context.registerReceiver(myBatteryReceiverM,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void setMyAdMob() {

    }

    /**
     * Picks the image and the text colour by level bucket: 42 gives index 2 in green, 12 gives
     * index 0 in red, and values above 100 change neither. While oneStart is true, both views get
     * the scale animation and a background thread counts the percentage up instead of setting it.
     */
    public void setImageLevelBattery(int levelBattery, boolean isCharged) {
        if (oneStart) {
            // Создаём анимацию
            Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.scale);
            Animation scaleAnimation1 = AnimationUtils.loadAnimation(context, R.anim.scale);
            // Запускаем анимацию на ImageView
            textViewLevelBattety.startAnimation(scaleAnimation1);
            image1.startAnimation(scaleAnimation);
        }
        if (levelBattery <= 15) {
            image1.setImageResource(resImageBattery[0]);
            textViewLevelBattety.setTextColor(Color.parseColor("#f74657"));
        } else if (levelBattery <= 30) {
            image1.setImageResource(resImageBattery[1]);
            textViewLevelBattety.setTextColor(Color.parseColor("#ffa61a"));
        } else if (levelBattery <= 50) {
            image1.setImageResource(resImageBattery[2]);
            textViewLevelBattety.setTextColor(Color.parseColor("#84ca2b"));
        } else if (levelBattery <= 75) {
            image1.setImageResource(resImageBattery[3]);
            textViewLevelBattety.setTextColor(Color.parseColor("#84ca2b"));
        } else if (levelBattery <= 90) {
            image1.setImageResource(resImageBattery[4]);
            textViewLevelBattety.setTextColor(Color.parseColor("#84ca2b"));
        } else if (levelBattery <= 100) {
            image1.setImageResource(resImageBattery[5]);
            textViewLevelBattety.setTextColor(Color.parseColor("#84ca2b"));
        }
        if (oneStart) {
            new Thread(new Runnable() {
                public void run() {
                    // Counts from 0 to levelBattery at 10 ms per step, so 80 takes 81 steps, about
                    // 0.8 s. Each step posts the text through image1 to the UI thread, the only
                    // thread allowed to change views. oneStart is cleared only when the loop ends,
                    // so broadcasts arriving meanwhile start another animation and another
                    // counter.
                    for (int i = 0; i <= levelBattery; i++) {
                        final int value = i;
                        image1.post(new Runnable() {
                            @Override
                            public void run() {
                                // здесь обновляем что хотим
                                textViewLevelBattety.setText(String.valueOf(value) + "%");

                            }
                        });
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    oneStart = false;
                }
            }).start();

        } else
            textViewLevelBattety.setText(String.valueOf(levelBattery) + "%");
    }
}
