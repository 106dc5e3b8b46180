package com.hk.lanlatec.ludo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FireBaseInitializeAppTest extends AppTestBase {

    /** Ads are for store installs only: no installer, or another one, is not the store. */
    @Test
    public void verifyInstallerIdAcceptsOnlyTheStore() {
        assertFalse(FireBaseInitializeApp.verifyInstallerId(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertTrue(FireBaseInitializeApp.verifyInstallerId(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.sideloader");
        assertFalse(FireBaseInitializeApp.verifyInstallerId(app));
    }
}
