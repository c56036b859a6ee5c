/*
 * A background service that announces when mobile network coverage is lost or comes back.
 * onStartCommand registers for preference changes and attaches a telephony listener for
 * service-state changes. The listener plays a clip only when coverage flips, keeping the last
 * known state in setSignal. Changing the on_off_gsm preference attaches or detaches the listener
 * at run time, and onDestroy detaches it. The inner listener reads context and prefs, and setTel
 * reads Tel, so none of these may run before onStartCommand has set them.
 */
package com.mivitra.smartphone.GovorjashhijTelefon;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mivitra.smartphone.Notif;
import com.mivitra.smartphone.SoondsPlayer;

/*
Прослушка сигнала GSM
 */

public class GSMSignalService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {

    Context context;
    TelephonyManager Tel;
    MyPhoneStateListener MyListener;
    SoondsPlayer soondsPlayerGSM;
    VotesContoller votesContoller;
    SharedPreferences prefs;
    /**
     * Starts true, so the first in-service report after start plays nothing, while a first
     * out-of-service report does.
     */
    boolean setSignal = true;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notif.setNoNotif(this, "Говорящая телефон: работа в фоне");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key){
        // Only the on_off_gsm key matters; its value, default true, attaches or detaches the
        // listener.
        if(key.equals("on_off_gsm"))
        {
            setTel(sharedPreferences.getBoolean("on_off_gsm", true));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        prefs = context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
        // Every start command registers the same two listeners again, so there is one of each and
        // setTel(false) detaches the only telephony listener.
        prefs.registerOnSharedPreferenceChangeListener(this);
        boolean on_gsmK = prefs.getBoolean("on_gsm", true);
        boolean off_gsmK = prefs.getBoolean("off_gsm", true);
        // The listener is created once and reused, so every listen call refers to the same object
        // and LISTEN_NONE can detach it.
        if (MyListener == null)
            MyListener   = new GSMSignalService.MyPhoneStateListener();
        Tel  = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // Listening is attached when either announcement is enabled, and detached when both are
        // off.
        setTel(on_gsmK | off_gsmK);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // prefs is null if no start command ran, and then Tel is unset too, so nothing is
        // detached.
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            setTel(false);
        }
    }

    public void setTel(boolean set) {
        if(set){
            Tel.listen(MyListener,PhoneStateListener.LISTEN_SERVICE_STATE);
        }
        else{
            Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
            Log.d("test10", "выкл");
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {

        /**
         * Parses a stored string as a Uri; a missing key gives the text null parsed as a Uri.
         */
        public Uri getURISoond(String key) {
            SharedPreferences preferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            String textLoad = preferences.getString(key, "null");
            return Uri.parse(textLoad);
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState){
            // Settings are reread on each callback, so changes made elsewhere apply to the next
            // announcement.
            prefs = context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
            votesContoller = new VotesContoller(context);

            boolean on_gsm = prefs.getBoolean("on_gsm", true);
            boolean off_gsm = prefs.getBoolean("off_gsm", true);
            soondsPlayerGSM = new SoondsPlayer(context, SoondsPlayer.TELEFON);
            boolean on_gsm_K = prefs.getBoolean("on_gsmK", false);
            boolean off_gsm_K = prefs.getBoolean("off_gsmK", false);
            String golos = prefs.getString("golos", "Мужской");
            NetworkInfoReceiver.setNotificationNetworkFalse();
            // Example: in service, out of service, then in service again plays off, then on; a
            // second out-of-service report in a row plays nothing. Other states leave setSignal
            // unchanged. setSignal is updated even when the matching clip is disabled, so enabling
            // it later does not replay an old transition.
            switch(serviceState.getState()){
                case ServiceState.STATE_IN_SERVICE:
                    if(!setSignal){
                        if(on_gsm)
                            soondsPlayerGSM.startPlay(new int[] {votesContoller.getVotesResId(VotesContoller.SNJAZ_ON)});
                        setSignal = true;
                    }
                    break;
                case ServiceState.STATE_OUT_OF_SERVICE:
                    if(setSignal){
                        if(off_gsm)
                            soondsPlayerGSM.startPlay(new int[] {votesContoller.getVotesResId(VotesContoller.SNJAZ_OFF)});
                        setSignal = false;
                    }
                    break;
            }
            super.onServiceStateChanged(serviceState);
        }
    }
}
