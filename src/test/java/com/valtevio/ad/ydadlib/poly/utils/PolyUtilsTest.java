/*
 * Checks three helpers on a Robolectric application: the code store's lookup by type and position,
 * the network type read from the active connection, and the device id with its fallback. Network
 * and phone state are set through Robolectric shadows before each helper reads them.
 */
package com.valtevio.ad.ydadlib.poly.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class PolyUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void codeLookupServesTheLatestMappingOfItsOwnType() {
        AdCodeStore store = AdCodeStore.getInstance();
        // A later config maps the position back to its first code.
        for (String code : new String[]{"A", "B", "A"})
            AdCodeStore.putCode(store.bannerCodes, "remapped", code);
        // Type 2 reads the banner map here, and the last mapping given, "A", wins.
        assertEquals("A", store.getCode(2, "remapped"));
        // Two entries, not three: the repeated "A" is not stored again.
        assertEquals(2, store.bannerCodes.get("remapped").size());
        // Types 3 and 7 get null, because banner codes are not seen under other types.
        assertNull(store.getCode(3, "remapped"));
        assertNull(store.getCode(7, "remapped"));
    }

    private String networkType(int type, boolean connected) {
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        // A negative type stands for no active network at all; otherwise the active network is of
        // that type and connected or not.
        connectivity.setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(null, type, 0, true, connected));
        return AppInfo.getNetworkType(app);
    }

    @Test
    public void networkTypeFollowsTheActiveConnection() {
        assertEquals("none", networkType(-1, false));
        // A Wi-Fi network that is present but not connected still counts as "none".
        assertEquals("none", networkType(ConnectivityManager.TYPE_WIFI, false));
        assertEquals("wifi", networkType(ConnectivityManager.TYPE_WIFI, true));
        assertEquals("mobile", networkType(ConnectivityManager.TYPE_MOBILE, true));
        // Any type other than Wi-Fi or mobile, such as Ethernet, maps to "other".
        assertEquals("other", networkType(ConnectivityManager.TYPE_ETHERNET, true));
    }

    @Test
    public void deviceIdFallsBackToTheKeptRandomIdWhenUnreadable() {
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        telephony.setReadPhoneStatePermission(false);
        DeviceIdHelper helper = DeviceIdHelper.getInstance(app);
        helper.load();
        // Without the phone-state permission the device id is the all-zero placeholder, and fakeId
        // is the id AppInfo keeps for the app.
        assertEquals("000000000000000", helper.deviceUniqueId);
        assertEquals(AppInfo.getUuid(app), helper.fakeId);
        telephony.setReadPhoneStatePermission(true);
        telephony.setDeviceId("359881030314356");
        // The helper is a shared instance, so load is called again to pick up the newly granted
        // permission and id.
        helper.load();
        assertEquals("359881030314356", helper.deviceUniqueId);
    }
}
