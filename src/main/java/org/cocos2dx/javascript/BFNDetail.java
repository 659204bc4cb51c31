/*
 * Collects device, build, network and app details and joins them into one semicolon-separated
 * string, and also checks and requests runtime permissions. BFghjDInfoDetail is the main entry
 * point and calls the private getters in a fixed order. Each value has its semicolons removed, so
 * the separator stays unambiguous. getDeviceId, BFcheckPer and BFrqPer use BFNI.myAppActivity
 * rather than a passed-in context, so that field has to be set before they run.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class BFNDetail {

    /**
     * Prefers the telephony device id, which is read only when READ_PHONE_STATE is granted, and
     * falls back to ANDROID_ID. Returns an empty string instead of null when neither is available.
     */
    public static String BFghjOCID(Context context) {
        String deviceId = null;
        if (getDeviceId() != null)
            deviceId = getDeviceId();
        else
            deviceId = Settings.Secure.getString((context.getApplicationContext()).getContentResolver(), Settings.Secure.ANDROID_ID);


        if (deviceId == null)
            deviceId = "";

        return deviceId;
    }

    private static String getNetworkOperator(Context context) {
        String operator = "";
        // Any exception here, such as a missing TelephonyManager, leaves the operator as an empty
        // string.
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = telManager.getNetworkOperator();
        } catch (Exception e) {
        }
        return operator;
    }

    private static String getMobileNetworkCode(Context context) {
        String operator = getNetworkOperator(context);
        // The operator string is the MCC digits followed by the MNC digits. For example, "310260"
        // gives an MNC of "260", and the MCC method below gives "310". Strings of four characters
        // or fewer yield "".
        return operator.length() > 4 ? operator.substring(3) : "";
    }

    private static String getMobileCountryCode(Context context) {
        String operator = getNetworkOperator(context);
        return operator.length() > 4 ? operator.substring(0, 3) : "";
    }

    private static String getVersionCode(Context context) {
        String appVersion = null;
        try {
            // Returns the package's versionCode as text, or "0" if the lookup throws.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = Integer.toString(pinfo.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            appVersion = "0";
        }

        return appVersion;
    }

    private static String getWlanMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is examined. If there is no wlan0 interface, or
                // an exception occurs, the fixed placeholder at the end is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder macAddress = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints each byte as two uppercase hex digits, and negative bytes print
                    // as their unsigned value. For example, bytes 0x0A and 0xAB become "0A:AB:",
                    // and the trailing colon is then removed.
                    macAddress.append(String.format("%02X:", b));
                }

                if (macAddress.length() > 0) {
                    macAddress.deleteCharAt(macAddress.length() - 1);
                }
                return macAddress.toString();
            }
        } catch (Exception ex) {
        }
        return "02:00:00:00:00:00";
    }

    private static String getTimezone() {
        return TimeZone.getDefault().getID();
    }


    /**
     * Both accessors return the same shared activity field, which the permission and telephony
     * code uses in place of a caller's context.
     */
    private static Context getContext() {
        return BFNI.myAppActivity;
    }

    private static Activity getActivity() {
        return BFNI.myAppActivity;
    }

    private static boolean isAndroidApiAtLeast(int version) {
        return (android.os.Build.VERSION.SDK_INT >= version);
    }

    private static String getDeviceId() {
        // Returns null when the permission is missing, or when the call throws SecurityException.
        if (BFcheckPer(Manifest.permission.READ_PHONE_STATE) == 1) {
            TelephonyManager telephonyManager = (TelephonyManager) getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String result = null;
            try {
                result = telephonyManager.getDeviceId();
            } catch (SecurityException ex) {
            }
            return result;
        } else {
            return null;
        }
    }

    // Pseudo device id built from build property lengths and the serial number
    private static String getPseudoDeviceId() {
        // Each appended digit is a property's length mod 10; for example, a 12-character BOARD
        // contributes 2. The result is "35" followed by seven digits, and its hash becomes the
        // UUID's high 64 bits.
        String buildPropertiesId = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10);

        String serial = null;
        try {
            // Reads SERIAL by reflection. If that fails, the literal "serial" is hashed instead,
            // so a UUID is still produced.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            return new UUID(buildPropertiesId.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            serial = "serial";
        }
        return new UUID(buildPropertiesId.hashCode(), serial.hashCode()).toString();
    }

    /**
     * Returns 1 if the permission is granted and 0 otherwise. On API 26 and above,
     * PermissionChecker is tried first, and a denial there still falls through to the
     * ContextCompat check.
     */
    public static int BFcheckPer(String permissionString) {
        if (isAndroidApiAtLeast(Build.VERSION_CODES.O))
            if (PermissionChecker.checkSelfPermission(getContext(), permissionString) == PackageManager.PERMISSION_GRANTED)
                return 1;
        if (ContextCompat.checkSelfPermission(getContext(), permissionString) == PackageManager.PERMISSION_GRANTED)
            return 1;
        else
            return 0;
    }

    public static void BFrqPer(final String[] permissions, final int id) {
        // The request is posted to the UI thread. The outcome arrives later through the activity's
        // permission-result callback, tagged with the given id.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(getActivity(), permissions, id);
            }
        });
    }

    /**
     * Builds the fields in a fixed positional order. The doubled separators after the package
     * version code and after the timezone leave empty fields, so inserting or reordering values
     * shifts every later position. Null Build values and a null device id or ANDROID_ID become
     * empty fields.
     */
    public static String BFghjDInfoDetail(Context context, String channel, int versionCode) {
        String deviceId = getDeviceId();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String osVersion = System.getProperty("os.version");
        return channel + ";"
                + (Build.FINGERPRINT == null ? "" : Build.FINGERPRINT.trim().replace(";", "")) + ";"
                + (Build.MODEL == null ? "" : Build.MODEL.trim().replace(";", "")) + ";"
                + (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.trim().replace(";", "")) + ";"
                + (Build.BRAND == null ? "" : Build.BRAND.trim().replace(";", "")) + ";"
                + (Build.DEVICE == null ? "" : Build.DEVICE.trim().replace(";", "")) + ";"
                + (Build.PRODUCT == null ? "" : Build.PRODUCT.trim().replace(";", "")) + ";"
                + (deviceId == null ? "" : deviceId.trim().replace(";", "")) + ";"
                + (androidId == null ? "" : androidId.trim().replace(";", ""))
                + ";" + (osVersion == null ? "" : osVersion.trim().replace(";", "")) + ";"
                + (Build.HARDWARE == null ? "" : Build.HARDWARE.trim().replace(";", "")) + ";"// hardware
                + getCarrierName(context) + ";" // carrierName
                + String.valueOf(versionCode).trim().replace(";", "") + ";" // versionCode
                + getMobileCountryCode(context).trim().replace(";", "") + ";"// mcc
                + getMobileNetworkCode(context).trim().replace(";", "") + ";"// mnc
                + getVersionCode(context).trim().replace(";", "") + ";" + ";"
                + getTimezone().trim().replace(";", "") + ";" + ";"
                + BFNI.BFghjAp().trim().replace(";", "") + ";"
                + getWlanMacAddress().trim().replace(";", "") + ";"// mac
                + getPseudoDeviceId().trim().replace(";", "") + ";" // pseudoId
                + BFUtil.getStringWithKey(context, "BfInstallReferrer", "").trim().replace(";", "");// install referrer
    }

    private static String getCarrierName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName = manager.getNetworkOperatorName();
        // Spaces are stripped from the carrier name before semicolons are removed.
        carrierName = carrierName.trim().replace(" ", "");
        return carrierName == null ? "" : carrierName.trim().replace(";", "");
    }
}
