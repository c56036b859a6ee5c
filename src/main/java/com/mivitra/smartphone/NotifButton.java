/*
 * Shows an ongoing notification with seven buttons and handles presses on them.
 * sendActionNotification draws each button with an icon chosen from the theme and from on/off
 * states read from the "PREF_APP" preferences. It also ties each button to a broadcast carrying
 * one of the action strings. NotifButtonReceiver takes that broadcast, flips a preference, toggles
 * the torch or opens an activity, then builds a new NotifButton and reposts the notification so
 * the icons show the new state. Posting and cancelling share the id 1031, and the torch state
 * lives in static fields that both the receiver and setIcon read.
 */
package com.mivitra.smartphone;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotifButton

{
    /**
     * Button kinds passed to setIcon to pick a button's drawable set; a value outside 1 to 7
     * matches no case and leaves the button's background unchanged.
     */
    public final static int HomeButton = 1;
    public final static int BatButton = 2;
    public final static int ClockButton = 3;
    public final static int TelButton = 4;
    public final static int FleshButton = 5;
    public final static int CalculButton = 6;
    public final static int OtherButton = 7;

    /**
     * Broadcast actions put on the button intents and matched by the receiver's switch; a press
     * whose action matches no case only rebuilds the notification.
     */
    public final static String HomeActionButton = "home";
    public final static String BatActionButton = "bat";
    public final static String ClockActionButton = "clock";
    public final static String TelActionButton = "tel";
    public final static String FleshActionButton = "flash";
    public final static String CalculActionButton = "calcul";
    public final static String OtherActionButton = "otherButton";

    /**
     * Used only as the log tag in onClock.
     */
    static final String OnOffTalClockKey = "OnOfTalkKey";


    /**
     * Loaded from "OnStatusBar" in the constructor; when false, sendActionNotification posts
     * nothing.
     */
    public boolean onPanel = true;
    /**
     * When true, the panel is white with black text and uses the *_black drawables. The
     * constructor overwrites this initial value with "BlackIconNofit", which reads as false when
     * missing.
     */
    boolean black = true;
    /**
     * On/off states of the battery, clock and phone features. The constructor resets all three
     * from preferences, each defaulting to true when the key is missing.
     */
    public boolean ClockON, BatON, TelON = true;

    /**
     * Static so the torch flag and the open camera outlive any one receiver or NotifButton
     * instance; setIcon reads onFlash when the notification is rebuilt, and cam holds the camera
     * while the torch is on.
     */
    static boolean onFlash;
    static Camera cam;
    NotificationManager mNotificationManager;
    Context context;
    SharedPreferences sharedPreferences;

    /**
     * Reads every setting once, so an instance is a snapshot. A later change shows only in a
     * NotifButton built after it, which is why the receiver creates a new one for each press.
     */
    NotifButton(Context context) {
        this.context = context;
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        sharedPreferences = context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
        onPanel = sharedPreferences.getBoolean("OnStatusBar", true);
        ClockON = getPrefence("OnTalClock");
        BatON = getPrefence("OnTalBat");
        TelON = getPrefence("OnTalTel");
        black = new PrefenceMySettings(context, PrefenceMySettings.NAME_PREF).loadBoolean("BlackIconNofit");

    }

    private boolean getPrefence(String key) {
        return sharedPreferences.getBoolean(key, true);
    }


    /**
     * Values 2 and 3 land in true branches as well, so, for example, an orientation of 3 returns
     * true just like 0.
     */
    public static boolean getRotation(Context context) {
        //Теперь нам нужно получить ориентацию и свойства дисплейа.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        //Получаем номер ориентации.
        int rotationInt = display.getOrientation();
        //Только ориентация номер 1 даёт false.
        switch (rotationInt) {
            case 0:
                return true;
            case 1:
                return false;
            case 2:
                return true;
            default:
                return true;


        }
    }

    /**
     * Removes the notification posted by sendActionNotification. The id must equal the one given
     * to notify, or the panel stays up.
     */
    public void cancelNotification() {
        if (mNotificationManager == null) {
            //Обьявляем NotificationManager
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotificationManager.cancel(1031);
    }


    /**
     * Builds the seven-button panel and posts it under id 1031. Posting again with the same id
     * replaces the shown notification, which is how the receiver refreshes the icons. The
     * timestamp is set 100 * 60 * 60 * 1000 = 360,000,000 ms (100 hours) ahead of now, and the
     * ongoing flag keeps the user from swiping the notification away.
     */
    public void sendActionNotification(boolean rotation) {


        int colorText;
        // With the panel setting off the method returns without posting, and a notification
        // already shown is left as it is.
        if (onPanel) {
            //Создаем новый RemoteView
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notif_button);

            // The six labels are recolored below so they stay readable on whichever background the
            // theme picks.
            int[] textViewID = new int[]{R.id.textView, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6};


            if (black) {
                contentView.setInt(R.id.relativeLayout2, "setBackgroundColor", Color.WHITE);
                colorText = Color.BLACK;
            } else {
                contentView.setInt(R.id.relativeLayout2, "setBackgroundColor", Color.BLACK);
                colorText = Color.WHITE;
            }


            for (int aTextViewID : textViewID) {
                contentView.setTextColor(aTextViewID, colorText);
            }


            // Each button gets an implicit broadcast keyed by its action. All seven use request
            // code 0, but PendingIntents whose intents differ in action are distinct, so the
            // buttons do not overwrite one another.
            Intent button1 = new Intent(HomeActionButton);//1
            contentView.setOnClickPendingIntent(R.id.button6, PendingIntent.getBroadcast(context, 0, button1, 0));
            setIcon(contentView, R.id.button6, HomeButton);


            Intent button2 = new Intent(BatActionButton);//2
            contentView.setOnClickPendingIntent(R.id.button2, PendingIntent.getBroadcast(context, 0, button2, 0));
            setIcon(contentView, R.id.button2, BatButton);

            Intent button3 = new Intent(ClockActionButton);//3
            contentView.setOnClickPendingIntent(R.id.button3, PendingIntent.getBroadcast(context, 0, button3, 0));
            setIcon(contentView, R.id.button3, ClockButton);

            Intent button4 = new Intent(TelActionButton);//4
            contentView.setOnClickPendingIntent(R.id.button4, PendingIntent.getBroadcast(context, 0, button4, 0));
            setIcon(contentView, R.id.button4, TelButton);
            Intent button5 = new Intent(FleshActionButton);//5
            contentView.setOnClickPendingIntent(R.id.button5, PendingIntent.getBroadcast(context, 0, button5, 0));
            setIcon(contentView, R.id.button5, FleshButton);

            Intent button6 = new Intent(CalculActionButton);//6
            contentView.setOnClickPendingIntent(R.id.button7, PendingIntent.getBroadcast(context, 0, button6, 0));
            setIcon(contentView, R.id.button7, CalculButton);


            Intent button7 = new Intent(OtherActionButton);//7
            contentView.setOnClickPendingIntent(R.id.button8, PendingIntent.getBroadcast(context, 0, button7, 0));
            setIcon(contentView, R.id.button8, OtherButton);


            //Создаем конструктор для создания оповещения
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context) // this is context
                    .setAutoCancel(true).setSmallIcon(R.drawable.soond_icon_on)
                    .setWhen(System.currentTimeMillis() + 100 * 60 * 60 * 1000)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContent(contentView);
            //Получаем оповещение из конструктора
            Notification notification = mBuilder.getNotification();
            // ставим его на вывод
            mNotificationManager.notify(1031, notification);
        }

    }

    /**
     * Picks one button's background drawable from its kind and the theme. For the battery, clock,
     * phone and torch buttons it also uses the current on/off state, while home, calculator and
     * other vary by theme alone.
     */
    public void setIcon(RemoteViews contentView, int idButton, int whatButtonIcon) {
        switch (whatButtonIcon) {

            case HomeButton:
                if (black) {
                    contentView.setInt(idButton, "setBackgroundResource", R.drawable.home_black);
                } else {

                    contentView.setInt(idButton, "setBackgroundResource", R.drawable.home);
                }
                break;
            case BatButton:
                if (black) {
                    if (BatON) {
                        contentView.setInt(idButton, "setBackgroundResource", R.drawable.bat_on_black);
                    } else {
                        contentView.setInt(idButton, "setBackgroundResource", R.drawable.bat_off_black);
                    }
                } else {
                    if (BatON) {
                        contentView.setInt(idButton, "setBackgroundResource", R.drawable.bat_on);
                    } else {
                        contentView.setInt(idButton, "setBackgroundResource", R.drawable.bat_off);
                    }
                }
                break;
            case ClockButton:
                if (black) {
                    if (ClockON) {
                        contentView.setInt(idButton, "setBackgroundResource", R.drawable.clock_on_black);
                    } else {
                        contentView.setInt(idButton, "setBackgroundResource", R.drawable.clock_off_black);
                    }
                } else {
                    if (ClockON) {
                        contentView.setInt(idButton, "setBackgroundResource", R.drawable.clock_on);
                    } else {
                        contentView.setInt(idButton, "setBackgroundResource", R.drawable.clock_off);
                    }
                }
                break;
            case TelButton:
                if (black) {
                    if (TelON) {
                        contentView.setInt(idButton, "setBackgroundResource", R.drawable.tel_on_black);
                    } else {
                        contentView.setInt(idButton, "setBackgroundResource", R.drawable.tel_off_black);
                    }
                } else {
                    if (TelON) {
                        contentView.setInt(idButton, "setBackgroundResource", R.drawable.tel_on);
                    } else {
                        contentView.setInt(idButton, "setBackgroundResource", R.drawable.tel_off);
                    }
                }
                break;
            case FleshButton:
                if (black) {
                    // onFlash is the static torch flag, so this icon shows on only while this
                    // process holds the torch on.
                    if (onFlash) {
                        contentView.setInt(idButton, "setBackgroundResource", R.drawable.flash_on_black);
                    } else {
                        contentView.setInt(idButton, "setBackgroundResource", R.drawable.flash_off_black);
                    }
                } else {
                    if (onFlash) {
                        contentView.setInt(idButton, "setBackgroundResource", R.drawable.flash_on);
                    } else {
                        contentView.setInt(idButton, "setBackgroundResource", R.drawable.flash_off);
                    }
                }
                break;
            case CalculButton:
                if (black) {
                    contentView.setInt(idButton, "setBackgroundResource", R.drawable.calcul_on_black);
                } else {
                    contentView.setInt(idButton, "setBackgroundResource", R.drawable.calcul);
                }
                break;
            case OtherButton:
                if (black) {
                    contentView.setInt(idButton, "setBackgroundResource", R.drawable.other_notif_black);
                } else {
                    contentView.setInt(idButton, "setBackgroundResource", R.drawable.other_notif);
                }
                break;
        }
    }


    /**
     * Handles the button broadcasts. Each onReceive loads "PREF_APP" into sharedPreferences before
     * any helper runs, acts on the action, then rebuilds the notification.
     */
    public static class NotifButtonReceiver extends BroadcastReceiver {


        /**
         * Assigned at the start of onReceive; set and setPrefence read it, so calling them before
         * that assignment would hit null.
         */
        SharedPreferences sharedPreferences;

        /**
         * commit writes synchronously, so the value is stored before onReceive builds the new
         * NotifButton that reads it back.
         */
        private void set(boolean BatOnOf, String key) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, BatOnOf);
            editor.commit();
        }


        /**
         * Flips a boolean preference, treating a missing key as true, so the first press on a
         * fresh install turns the feature off. It shows an on or off toast and returns the new
         * value.
         */
        private boolean setPrefence(Context context, String key) {
            if (!sharedPreferences.getBoolean(key, true)) {
                set(true, key);
                Toast.makeText(context, "Включено", Toast.LENGTH_LONG).show();
                return true;
            } else {
                set(false, key);
                Toast.makeText(context, "Выключено", Toast.LENGTH_LONG).show();
            }
            return false;
        }

        /**
         * Collapses the notification shade through the hidden StatusBarManager by reflection:
         * "collapse" up to API 16 (JELLY_BEAN), "collapsePanels" after that. Any failure, such as
         * a missing method, is printed and the shade stays open.
         */
        void closeStatusBar(Context context) {
            int SDK_INT = android.os.Build.VERSION.SDK_INT;
            Object statusbarservice = context.getSystemService("statusbar");
            try {
                Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
                if (SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    statusbarManager.getMethod("collapse").invoke(statusbarservice);
                } else {
                    statusbarManager.getMethod("collapsePanels").invoke(statusbarservice);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Toggles "OnTalClock", then stops and starts BrocastReceiverServiceController so that
         * service begins anew after the change, and finally closes the shade.
         */
        void onClock(Context context) {
            setPrefence(context, "OnTalClock");
            Log.d(OnOffTalClockKey, "Метод включения и выключения приложения");
            Intent intent = new Intent(context, BrocastReceiverServiceController.class);
            context.stopService(intent);
            intent = new Intent(context, BrocastReceiverServiceController.class);
            context.startService(intent);

            closeStatusBar(context);
        }

        /**
         * Toggles the torch. The camera stays open while the torch is on and is released when it
         * is turned off; static state keeps the two in step. With no camera to open (held by
         * another app, or none at the back) the torch stays off.
         */
        void onFlash() {
            if (cam == null) {
                try {
                    cam = Camera.open();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // Opening failed, so the method returns before onFlash changes; the flag and the
                // icon keep showing off.
                if (cam == null) return;
            }

            if (!onFlash) {
                onFlash = true;
                Camera.Parameters p = cam.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                cam.setParameters(p);
                cam.startPreview();
            } else {
                onFlash = false;
                cam.stopPreview();
                cam.release();
                // Clearing cam sends the next press through the open branch above.
                cam = null;
            }
        }


        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            System.out.println("Received Cancelled Event");

            sharedPreferences = context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
            // The torch case is the only one that leaves the shade open. An action matching no
            // case falls straight through to the rebuild below.
            switch (action) {
                case HomeActionButton:
                    Intent i = new Intent(context, MainActivityTabs.class);
                    // NEW_TASK is needed to start an activity from a receiver's context, which is
                    // not an Activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                    closeStatusBar(context);
                    break;
                case BatActionButton:
                    setPrefence(context, "OnTalBat");
                    closeStatusBar(context);
                    break;
                case ClockActionButton:
                    onClock(context);
                    break;
                case TelActionButton:
                    setPrefence(context, "OnTalTel");
                    closeStatusBar(context);
                    break;
                case FleshActionButton:
                    onFlash();
                    break;
                case CalculActionButton:
                    openCalcul(context);
                    closeStatusBar(context);
                    break;
                case OtherActionButton:
                    // Opens SettingsTab with the extra NumTab set to 6. SINGLE_TOP reuses an
                    // instance already on top instead of stacking another.
                    Intent intent2 = new Intent(context, SettingsTab.class).putExtra("NumTab", 6);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent2);
                    closeStatusBar(context);
                    break;
            }
            // Runs after every action, unknown ones included. The new instance rereads the
            // preferences just written, and notify under the same id replaces the old panel.
            NotifButton notifButton = new NotifButton(context);
            notifButton.sendActionNotification(getRotation(context));

        }

        /**
         * Launches the first installed package whose lowercased package name contains "calcul", in
         * the order getInstalledPackages returns them. If nothing matches, or the match has no
         * launch intent, nothing starts.
         */
        void openCalcul(Context context) {
            ArrayList<HashMap<String, Object>> installsAPP = new ArrayList<>();
            HashMap<String, Object> map;
            final PackageManager packageManager = context.getPackageManager();
            final List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            for (PackageInfo packageInfo : packageInfos) {
                if (packageInfo.packageName.toLowerCase().contains("calcul")) {
                    map = new HashMap<>();
                    map.put("appName", packageInfo.applicationInfo.loadLabel(packageManager));
                    map.put("packageName", packageInfo.packageName);
                    installsAPP.add(map);
                }
            }
            if (installsAPP.size() >= 1) {
                final Intent myIntent = packageManager.getLaunchIntentForPackage((String) installsAPP.get(0).get("packageName"));
                if (myIntent != null) {
                    context.startActivity(myIntent);
                }
            }
        }


    }

}
