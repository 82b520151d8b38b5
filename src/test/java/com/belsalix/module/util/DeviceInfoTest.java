/*
 * Robolectric tests of deviceinfo that compare each id with what ShadowNativeLib computes from the
 * same inputs. Without an advertising id the ids use the UTDID. A telephony device id then feeds
 * the v2 id and the "imei" entry. An advertising id from a faked Google Play services binder
 * replaces the UTDID in the v3 id and the sign.
 */
package com.belsalix.module.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Parcel;
import android.telephony.TelephonyManager;

import com.rentatro.kms.SdkTestBase;
import com.ta.utdid2.device.UTDevice;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DeviceInfoTest extends SdkTestBase {
    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowNativeLib nativeLib = new ShadowNativeLib();

    @Test
    public void idsFollowUtdidThenTheTelephonyId() throws Exception {
        deviceinfo ids = deviceinfo.getInstance();
        String utdid = UTDevice.getUtdid(context);
        // The v3 id and the sign pass the UTDID with type_utdid; the v2 id passes it with an empty
        // telephony id while none is set.
        assertEquals(nativeLib.getV3DeviceIDFromJNI(deviceinfo.type_utdid, utdid, false), ids.getDeviceIDv3(context));
        assertEquals(nativeLib.getDeviceSignFromJNI(deviceinfo.type_utdid, utdid, false), ids.getDeviceSign(context));
        assertEquals(nativeLib.getV2DeviceIDFromJNI("", utdid, false), ids.getDeviceIDv2(context));

        // After a device id is set on the shadow telephony manager, the next v2 call already uses
        // it.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals(nativeLib.getV2DeviceIDFromJNI("356938035643809", utdid, false), ids.getDeviceIDv2(context));
        assertEquals("356938035643809", deviceinfo.getDeviceInfo(context).get("imei"));
    }

    /**
     * Google Play services answer the advertising id through their service's binder.
     */
    @Test
    public void anAdvertisingIdComesBeforeTheUtdid() throws Exception {
        String gaid = "38400000-8cf0-11bd-b23e-10b96e40000d";
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(context.getPackageManager()).installPackage(gms);
        // Answers every transaction the same way: a no-exception header followed by the
        // advertising id string.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeNoException();
                reply.writeString(gaid);
                return true;
            }
        };
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage(gms.packageName),
                new ComponentName(gms.packageName, "AdvertisingIdService"), service);
        deviceinfo ids = deviceinfo.getInstance();
        ids.initDeviceInfo(context);

        String sign = nativeLib.getDeviceSignFromJNI(deviceinfo.type_gaid, gaid, false);
        // The advertising id arrives asynchronously after initDeviceInfo binds the service, so the
        // test polls the sign instead of asserting at once.
        waitFor("the advertising id", () -> sign.equals(ids.getDeviceSign(context)));
        assertEquals(nativeLib.getV3DeviceIDFromJNI(deviceinfo.type_gaid, gaid, false), ids.getDeviceIDv3(context));
    }
}
