/*
 * Runs AdMobStart.loadAd under Robolectric and checks the static isShow flag. Ads must show when
 * no voice package is installed and be hidden when either of two voice packages is present.
 */
package com.mivitra.smartphone;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdMobStartTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Sets isShow to the opposite of the expected result, then checks up to 100 times at 20 ms
     * intervals, about 2 s, until it changes. The last value is returned even if it never changed.
     */
    boolean load(boolean was) throws InterruptedException {
        AdMobStart.isShow = was;
        AdMobStart.loadAd(app);
        for (int i = 0; i < 100 && AdMobStart.isShow == was; i++) {
            Thread.sleep(20);
        }
        return AdMobStart.isShow;
    }

    void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void adsShownWithoutVoicePackages() throws Exception {
        assertEquals(true, load(false));
    }

    @Test
    public void eitherVoicePackageHidesAds() throws Exception {
        install("golos.gs.Putin");
        assertEquals(false, load(true));
        // The first package is removed, so the second check shows that the other package alone
        // also hides the ads.
        shadowOf(app.getPackageManager()).deletePackage("golos.gs.Putin");
        install("golosirina.gs.irina");
        assertEquals(false, load(true));
    }
}
