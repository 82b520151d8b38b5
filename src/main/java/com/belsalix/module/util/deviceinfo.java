/*
 * Gathers device identifiers and hardware, OS and network details, and turns the chosen identifier
 * into signed or versioned device ids through native methods. A single shared instance holds the
 * advertising id, the OAID and the last utdid, and the id getters choose the first non-empty
 * identifier in a fixed order. initDeviceInfo should run early: it fills the advertising id on a
 * background thread, and until that finishes every reader sees it as empty. getDeviceInfo collects
 * everything into one string map for reporting.
 */
package com.belsalix.module.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ta.utdid2.device.UTDevice;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class deviceinfo {
    private static deviceinfo mInstance;
    /**
     * Volatile because the background task in initDeviceInfo writes it while other threads read
     * it, so they see the finished value without locking.
     */
    private volatile String strGAID;
    private String strOAID;
    private String strUtdid;
    private boolean mDebug = false;
    /**
     * These codes are passed to the native methods to tell them which kind of identifier the id
     * argument holds.
     */
    public static int type_utdid = 0;
    public static int type_uuid = 1;
    public static int type_oaid = 2;
    public static int type_gaid = 3;

    static {
        try {
            // The three native methods below can only be bound once this library has been loaded.
            System.loadLibrary("native-lib");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDebugModel(boolean debug) {
        // Sets the flag on the shared instance, and every later native call passes it as its debug
        // argument.
        getInstance().mDebug = debug;
    }

    public static deviceinfo getInstance() {
        if (mInstance == null) {
            mInstance = new deviceinfo();
        }
        return mInstance;
    }

    public void initDeviceInfo(final Context context) {
        try {
            // The advertising id lookup blocks, so it runs off the calling thread. The executor
            // ends its thread once the lookup is done.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null result, or the all-zero id, is stored as an empty string, so
                        // readers can test for emptiness alone.
                        deviceinfo.this.strGAID = AdvertisingIdClient.getGoogleAdId(context);
                        if (deviceinfo.this.strGAID == null || deviceinfo.this.strGAID.equals("00000000-0000-0000-0000-000000000000")) {
                            deviceinfo.this.strGAID = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // shutdown lets the task already queued finish, then ends the thread; it does not
            // wait, so the method returns before the id is known.
            executor.shutdown();
        } catch (Exception e) {
        }
    }

    public native String getDeviceSignFromJNI(int type, String id, boolean debug);

    public native String getV2DeviceIDFromJNI(String primaryId, String utdid, boolean debug);

    public native String getV3DeviceIDFromJNI(int type, String id, boolean debug);

    /**
     * Falls back from utdid to the phone device id and returns null when both are empty; no native
     * call is made here.
     */
    public String getOriginalDeviceID(Context context) {
        String utdid = getUtdid(context);
        if (!utdid.isEmpty()) {
            return utdid;
        }
        String uuid = getUUId(context);
        if (!uuid.isEmpty()) {
            return uuid;
        }
        return null;
    }

    /**
     * The priority is OAID, then advertising id, then utdid, then phone device id, and the first
     * non-empty one is passed to the native call with its matching type code. For example, with an
     * empty OAID and a set advertising id, the native call gets type_gaid and that id.
     */
    public String getDeviceIDv3(Context context) {
        String utdid = getUtdid(context);
        String oaid = getOAID(context);
        String gaid = getGAID(context);
        if (oaid != null && !oaid.isEmpty()) {
            return getV3DeviceIDFromJNI(type_oaid, oaid, this.mDebug);
        }
        if (gaid != null && !gaid.isEmpty()) {
            return getV3DeviceIDFromJNI(type_gaid, gaid, this.mDebug);
        }
        if (!utdid.isEmpty()) {
            return getV3DeviceIDFromJNI(type_utdid, utdid, this.mDebug);
        }
        String uuid = getUUId(context);
        if (!uuid.isEmpty()) {
            return getV3DeviceIDFromJNI(type_uuid, uuid, this.mDebug);
        }
        return null;
    }

    /**
     * Uses the same priority as getDeviceIDv3 but reads the OAID and advertising id fields
     * directly instead of through their getters.
     */
    public String getDeviceSign(Context context) {
        String oaid = this.strOAID;
        if (oaid != null && !oaid.isEmpty()) {
            return getDeviceSignFromJNI(type_oaid, this.strOAID, this.mDebug);
        }
        String gaid = this.strGAID;
        if (gaid != null && !gaid.isEmpty()) {
            return getDeviceSignFromJNI(type_gaid, this.strGAID, this.mDebug);
        }
        String utdid = getUtdid(context);
        if (!utdid.isEmpty()) {
            return getDeviceSignFromJNI(type_utdid, utdid, this.mDebug);
        }
        String uuid = getUUId(context);
        if (!uuid.isEmpty()) {
            return getDeviceSignFromJNI(type_uuid, uuid, this.mDebug);
        }
        return null;
    }

    /**
     * The phone device id is the primary input whenever it is non-empty. Only when it is empty
     * does the OAID, then the advertising id, take its place; utdid is always the second argument.
     */
    public String getDeviceIDv2(Context context) {
        if (getUUId(context).isEmpty()) {
            String oaid = this.strOAID;
            if (oaid != null && !oaid.isEmpty()) {
                return getV2DeviceIDFromJNI(this.strOAID, getUtdid(context), this.mDebug);
            }
            String gaid = this.strGAID;
            if (gaid != null && !gaid.isEmpty()) {
                return getV2DeviceIDFromJNI(this.strGAID, getUtdid(context), this.mDebug);
            }
        }
        // Reached either with a non-empty phone device id or when every alternative is empty, in
        // which case the native call gets an empty primary id.
        return getV2DeviceIDFromJNI(getUUId(context), getUtdid(context), this.mDebug);
    }

    public String getUtdid(Context context) {
        try {
            String utdid = UTDevice.getUtdid(context);
            // Keeps the last value read; a failed lookup returns an empty string and leaves the
            // field as it was.
            this.strUtdid = utdid;
            return utdid;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getUUId(Context context) {
        String deviceId = "";
        if (context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                }
                deviceId = telephonyManager.getDeviceId();
            } catch (Exception e) {
                deviceId = "";
            }
        }
        // An empty string stands for every failure: null context, an exception, a null id, or the
        // literal strings "null" and "0".
        return (deviceId == null || deviceId.equals("null") || deviceId.equals("0")) ? "" : deviceId;
    }

    public String getOAID(Context context) {
        // The field is set to empty on first read, so callers never get null from this getter.
        if (this.strOAID == null) {
            this.strOAID = "";
        }
        return this.strOAID;
    }

    public String getGAID(Context context) {
        String gaid = this.strGAID;
        if (gaid == null || gaid.equals("00000000-0000-0000-0000-000000000000")) {
            gaid = "";
        }
        return gaid;
    }

    /**
     * Each value is fetched in order inside one try block, so an exception stops the remaining
     * puts and the map returned holds only the entries added before it. The "imei" entry repeats
     * the "uuid" value.
     */
    public static HashMap<String, String> getDeviceInfo(Context context) {
        HashMap<String, String> info = new HashMap<>();
        try {
            info.put("utdid", getInstance().getUtdid(context));
            info.put("uuid", getInstance().getUUId(context));
            info.put("oaid", getInstance().getOAID(context));
            info.put("gaid", getInstance().getGAID(context));
            info.put("device_sign", getInstance().getDeviceSign(context));
            info.put("device_name", getDeviceName());
            info.put("device_brand", getDeviceBrand());
            info.put("device_model", getDeviceModel());
            info.put("device_display_model", getDeviceDisplayModel());
            info.put("cpu_abi", getCPUAbi());
            info.put("display_info", getDisplayInfo(context));
            info.put("os_name", getOSName());
            info.put("os_version", getOSVersion());
            info.put("os_api", getOSAPIVersion());
            info.put("mac_address", getMacAddress());
            info.put("telephony_network", String.valueOf(getNetworkType(context)));
            info.put("telephony_operator", getSimOperator(context));
            info.put("connectivity_wifi", String.valueOf(getWifiConnectivity()));
            info.put("os_type", String.valueOf(getOSType()));
            info.put("imei", getInstance().getUUId(context));
            info.put("android_id", getAndroidId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceDisplayModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Returns the board name, which getDeviceInfo reports as device_model.
     */
    public static String getDeviceModel() {
        return Build.BOARD;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Each ABI is followed by a comma, including the last, so two ABIs give
     * "arm64-v8a,armeabi-v7a,".
     */
    public static String getCPUAbi() {
        StringBuilder sb = new StringBuilder();
        for (String abi : Build.SUPPORTED_ABIS) {
            sb.append(abi);
            sb.append(',');
        }
        return sb.toString();
    }

    /**
     * Gives width by height in pixels, for example "1080x2340"; a null context gives null.
     */
    public static String getDisplayInfo(Context context) {
        if (context != null) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int height = context.getResources().getDisplayMetrics().heightPixels;
            return String.valueOf(width) + "x" + String.valueOf(height);
        }
        return null;
    }

    public static String getOSName() {
        return "Android";
    }

    public static String getOSVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    public static String getOSAPIVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getMacAddress() {
        try {
            // Only the interface named wlan0, in any case, is used; the first match decides the
            // result.
            ArrayList<NetworkInterface> interfaces = new ArrayList<>(Collections.list(NetworkInterface.getNetworkInterfaces()));
            for (NetworkInterface networkInterface : interfaces) {
                if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress == null) {
                        // A wlan0 interface with no hardware address yields null, whereas no wlan0
                        // or an exception yields the fixed fallback string below.
                        return null;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : hardwareAddress) {
                        // %X formats a negative byte as its unsigned value, so -1 becomes "FF";
                        // six bytes give six pairs, and removing the trailing colon leaves 17
                        // characters.
                        sb.append(String.format("%02X:", b));
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    // Maps TelephonyManager network types to this module's own network codes.
    public static int getNetworkType(Context context) {
        int networkType;
        try {
            // Only a SecurityException is caught, so a context without a telephony service still
            // throws to the caller.
            networkType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
        } catch (SecurityException e) {
            networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        // Each known radio type maps to its own code, for example LTE to 17 and NR to 19; unknown
        // and unlisted types, including the SecurityException case, fall to 0.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return 2;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return 3;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return 8;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return 5;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return 6;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return 7;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 4;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return 10;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return 11;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return 13;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 14;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return 15;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 17;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 16;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 12;
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 1;
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 9;
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 18;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 19;
            default:
                return 0;
        }
    }

    public static String getAndroidId(Context context) {
        // The context must be non-null, since it is dereferenced without a check.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSimOperator(Context context) {
        // Like getNetworkType, this assumes the context provides a telephony service and throws
        // otherwise.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
    }

    public static int getOSType() {
        // Fixed value, reported as os_type by getDeviceInfo.
        return 3;
    }

    public static boolean getWifiConnectivity() {
        // Fixed value, reported as connectivity_wifi by getDeviceInfo whatever the actual
        // connection state.
        return true;
    }
}
