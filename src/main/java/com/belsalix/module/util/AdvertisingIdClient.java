/*
 * Gets the advertising id by binding to the Google Play services identifier service and making one
 * raw Binder transaction on it. getGoogleAdId checks that the package is installed, binds with a
 * Connection, waits for the binder, writes the interface token, calls transaction 1 and reads a
 * string from the reply. It always unbinds at the end. Connection hands the binder from the
 * connection callback to the waiting caller through a one-slot queue.
 */
package com.belsalix.module.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Reads the Google advertising id from the device's Google Play services, through the service
 * they publish for it.
 */
public class AdvertisingIdClient {
    private static final String GMS_PACKAGE = "com.google.android.gms";
    private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final int TRANSACTION_GET_ID = 1;

    /**
     * Blocks until the service answers, so it must not run on the main thread. Throws when the
     * device has no Google Play services or they don't answer within ten seconds.
     */
    public static String getGoogleAdId(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // ServiceConnection callbacks are delivered on the main thread, so waiting here would
            // always run into the timeout.
            throw new IllegalStateException("getGoogleAdId cannot run on the main thread");
        }
        // Throws PackageManager.NameNotFoundException when Google Play services aren't installed.
        context.getPackageManager().getPackageInfo(GMS_PACKAGE, 0);

        Connection connection = new Connection();
        Intent intent = new Intent(SERVICE_ACTION);
        // Setting the package keeps the implicit action from resolving to any other app.
        intent.setPackage(GMS_PACKAGE);
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services refused the binding");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            // Blocks until the service connects. The request carries only the interface token, and
            // flag 0 makes the call synchronous.
            connection.getBinder().transact(TRANSACTION_GET_ID, data, reply, 0);
            // Rethrows an exception the service wrote into the reply before the id is read.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
            // Unbinds in every case, including after a timeout or a failed transaction.
            context.unbindService(connection);
        }
    }

    private static final class Connection implements ServiceConnection {
        /**
         * Holds one binder. offer doesn't block, so a later reconnection is dropped while the
         * first binder is still waiting.
         */
        private final LinkedBlockingQueue<IBinder> mBinders = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinders.offer(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        IBinder getBinder() throws InterruptedException, TimeoutException {
            // Waits at most ten seconds for onServiceConnected.
            IBinder binder = mBinders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new TimeoutException("Google Play services did not answer");
            }
            return binder;
        }
    }
}
