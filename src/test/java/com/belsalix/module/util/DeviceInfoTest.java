package com.belsalix.module.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.rentatro.kms.SdkTestBase;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DeviceInfoTest extends SdkTestBase {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowNativeLib nativeLib = new ShadowNativeLib();

    @Test
    public void idsFollowUtdidThenTheTelephonyId() throws Exception {
        deviceinfo ids = deviceinfo.getInstance();
        String utdid = ids.getOriginalDeviceID(context);
        assertEquals(utdid, ids.getOriginalDeviceID(context));
        assertEquals(nativeLib.getV3DeviceIDFromJNI(deviceinfo.type_utdid, utdid, false), ids.getDeviceIDv3(context));
        assertEquals(nativeLib.getDeviceSignFromJNI(deviceinfo.type_utdid, utdid, false), ids.getDeviceSign(context));
        assertEquals(nativeLib.getV2DeviceIDFromJNI("", utdid, false), ids.getDeviceIDv2(context));

        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals(nativeLib.getV2DeviceIDFromJNI("356938035643809", utdid, false), ids.getDeviceIDv2(context));
        assertEquals("356938035643809", deviceinfo.getDeviceInfo(context).get("imei"));
    }

    @Test
    public void anAdvertisingIdComesBeforeTheUtdid() throws Exception {
        deviceinfo ids = deviceinfo.getInstance();
        ids.initDeviceInfo(context);
        Thread.sleep(200);
        assertEquals("", ids.getGAID(context));

        Field gaid = deviceinfo.class.getDeclaredField("strGAID");
        gaid.setAccessible(true);
        gaid.set(ids, "38400000-8cf0-11bd-b23e-10b96e40000d");
        assertEquals(nativeLib.getV3DeviceIDFromJNI(deviceinfo.type_gaid, "38400000-8cf0-11bd-b23e-10b96e40000d", false),
                ids.getDeviceIDv3(context));
    }
}
