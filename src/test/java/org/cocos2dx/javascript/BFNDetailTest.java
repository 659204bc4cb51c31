/*
 * Runs the device-detail helpers under Robolectric against a freshly set-up AppActivity. Each test
 * changes shadowed platform state, such as permission grants, telephony values, secure settings or
 * preferences, and then checks the helper's output, so the order of steps within a test matters.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.TimeZone;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BFNDetailTest {

    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private AppActivity activity;
    private ShadowTelephonyManager telephony;

    @Before
    public void startApp() {
        // setup() runs onCreate, which assigns BFNI.myAppActivity; the static calls below depend
        // on that.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
    }

    @Test
    public void deviceIdPrefersTelephonyThenAndroidIdThenEmpty() {
        // With no permission granted and no ANDROID_ID set, the result is an empty string, not
        // null.
        assertEquals("", BFNDetail.BFghjOCID(activity));

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        telephony.setDeviceId("356938035643809");
        // Without READ_PHONE_STATE the telephony id is skipped even though it is set, so
        // ANDROID_ID is returned.
        assertEquals("a1b2", BFNDetail.BFghjOCID(activity));

        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        assertEquals("356938035643809", BFNDetail.BFghjOCID(activity));
    }

    @Test
    public void permissionCheckFollowsTheGrant() {
        // The helper returns 0 for denied and 1 for granted.
        assertEquals(0, BFNDetail.BFcheckPer(PHONE));
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        assertEquals(1, BFNDetail.BFcheckPer(PHONE));
    }

    @Test
    public void permissionRequestReachesTheActivity() {
        String[] permissions = {PHONE, Manifest.permission.CAMERA};
        BFNDetail.BFrqPer(permissions, 7);
        // Idling the main looper lets posted work run before the last request is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(permissions, request.requestedPermissions);
        assertEquals(7, request.requestCode);
    }

    @Test
    public void deviceInfoHoldsEachFieldInItsPlace() {
        telephony.setNetworkOperator("31026");
        telephony.setNetworkOperatorName(" T Mobile US ");
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("BfInstallReferrer", "utm_source=ads;utm_medium=cpc").commit();

        // A limit of -1 keeps trailing empty fields, so the count of 23 holds even when later
        // values are blank.
        String[] fields = BFNDetail.BFghjDInfoDetail(activity, "google", 42).split(";", -1);
        assertEquals(23, fields.length);
        assertEquals("google", fields[0]);
        // Spaces are stripped: " T Mobile US " becomes TMobileUS.
        assertEquals("TMobileUS", fields[11]);
        assertEquals("42", fields[12]);
        // The operator 31026 is split into its first three digits, 310, and the remaining 26.
        assertEquals("310", fields[13]);
        assertEquals("26", fields[14]);
        assertEquals("3", fields[15]);
        assertEquals(TimeZone.getDefault().getID(), fields[17]);
        assertEquals("org.cocos2dx.javascript", fields[19]);
        UUID.fromString(fields[21]);
        // Semicolons are removed from the stored referrer, because each one would otherwise add a
        // field to the split.
        assertEquals("utm_source=adsutm_medium=cpc", fields[22]);

        telephony.setNetworkOperator("3102");
        fields = BFNDetail.BFghjDInfoDetail(activity, "google", 42).split(";", -1);
        // A four-character operator such as 3102 leaves both operator fields empty.
        assertEquals("", fields[13]);
        assertEquals("", fields[14]);
    }
}
