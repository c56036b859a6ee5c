/*
 * Tests GSMSignalService under Robolectric by pushing service states through the shadow
 * TelephonyManager and comparing the sound names returned by PhoneHost.sounds(). setUp clears the
 * weekday and weekend NoNotif flags in PREF_APP, then creates and starts the service once, with
 * start id 1. Each test may change a preference or the controller before it feeds states through
 * network. Per the expected lists, a sound comes only when the state changes, so a repeated state
 * is silent.
 */
package com.mivitra.smartphone.GovorjashhijTelefon;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.mivitra.smartphone.PhoneHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GsmSignalServiceTest {
    /**
     * Handle on the PREF_APP file, which setUp and the tests write before any state is fed.
     */
    private SharedPreferences prefs;
    private ServiceController<GSMSignalService> controller;
    private GSMSignalService service;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost.media();
        prefs = app.getSharedPreferences("PREF_APP", 0);
        // commit() writes synchronously, so both flags are stored before the service is created on
        // the next line.
        prefs.edit().putBoolean("NoNotif_weekdays", false).putBoolean("NoNotif_weekends", false).commit();
        controller = Robolectric.buildService(GSMSignalService.class, new Intent(app, GSMSignalService.class))
                .create().startCommand(0, 1);
        service = controller.get();
    }

    /**
     * Each state goes in as a fresh ServiceState on the shadow of the service's own
     * TelephonyManager. The result is whatever PhoneHost.sounds() holds after the last state.
     */
    private List<String> network(int... states) {
        for (int state : states) {
            ServiceState serviceState = new ServiceState();
            serviceState.setState(state);
            shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(serviceState);
        }
        return PhoneHost.sounds();
    }

    @Test
    public void lossAndRecoveryAreSpokenOnChange() {
        // Trace: the first IN_SERVICE is silent, the first OUT_OF_SERVICE gives no_link2, the
        // repeated OUT_OF_SERVICE is silent, and the final IN_SERVICE gives link_recovery2.
        assertEquals(Arrays.asList("no_link2", "link_recovery2"), network(ServiceState.STATE_IN_SERVICE,
                ServiceState.STATE_OUT_OF_SERVICE, ServiceState.STATE_OUT_OF_SERVICE, ServiceState.STATE_IN_SERVICE));
    }

    @Test
    public void silencedLossStillLetsRecoveryBeSpoken() {
        // With off_gsm false the loss gives no sound, yet the recovery that follows is still
        // announced.
        prefs.edit().putBoolean("off_gsm", false).commit();
        assertEquals(Arrays.asList("link_recovery2"),
                network(ServiceState.STATE_OUT_OF_SERVICE, ServiceState.STATE_IN_SERVICE));
    }

    @Test
    public void onOffGsmFalseStopsListening() {
        // The flag is written after the service has started, so the change has to take effect
        // while the service is running.
        prefs.edit().putBoolean("on_off_gsm", false).commit();
        assertEquals(Collections.emptyList(), network(ServiceState.STATE_OUT_OF_SERVICE));
    }

    @Test
    public void onOffGsmFalseAfterASecondStartStopsListening() {
        // A second start command, with id 2, comes before the flag change, and the listener must
        // still stop after the repeated start.
        controller.startCommand(0, 2);
        prefs.edit().putBoolean("on_off_gsm", false).commit();
        assertEquals(Collections.emptyList(), network(ServiceState.STATE_OUT_OF_SERVICE));
    }

    @Test
    public void stoppedServiceIsSilent() {
        // destroy() runs the service's onDestroy, and after that a state change must produce no
        // sound.
        controller.destroy();
        assertEquals(Collections.emptyList(), network(ServiceState.STATE_OUT_OF_SERVICE));
    }
}
