/*
 * Reads identifiers from other components without compile-time links to them. getAdvertisingId
 * binds to the service named by SERVICE_START in the ANDROID_GMS package, waits for its binder and
 * sends one raw transaction to read a string. It unbinds afterwards whenever the bind succeeded.
 * The reflection helpers load classes by name and call their static methods, returning null when
 * the class, method or result is unusable.
 */
package com.renvozo.library.optimus.apm.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HookUtils {

    private static final String SERVICE_START = "com.google.android.gms.ads.identifier.service.START";
    private static final String ANDROID_GMS = "com.google.android.gms";
    private static final String ANDROID_VENDING = "com.android.vending";
    private static final String IADVERTISING_ID_SERVICE = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /**
     * Must run off the main thread, because it blocks up to one second for the binder. The main
     * thread gets "" at once, as does a failed bind or any other thrown error. A binder that never
     * arrives, or a failed transaction, yields null instead.
     */
    public static String getAdvertisingId(Context context) {
        try {
            if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
                return "";
            }

            // The result is not used, and any failure here is caught, so this lookup never stops
            // the flow.
            try {
                context.getPackageManager().getPackageInfo(ANDROID_VENDING, 0);
            } catch (Throwable e) {

            }

            Intent intent = new Intent(SERVICE_START);
            intent.setPackage(ANDROID_GMS);

            // Bridges the asynchronous service callback to this thread through a one-slot queue.
            class AdvertisingConnection implements ServiceConnection {
                private boolean retrieved = false;

                private final LinkedBlockingQueue<IBinder> queue =
                        new LinkedBlockingQueue<IBinder>(1);

                public AdvertisingConnection() {
                }

                public void onServiceConnected(ComponentName name, IBinder service) {
                    try {
                        this.queue.put(service);
                    } catch (Throwable ignored) {
                    }
                }

                public void onServiceDisconnected(ComponentName name) {
                }

                /**
                 * May be called only once per connection. It waits up to 1000 ms and returns null
                 * if the service has not connected by then.
                 */
                public IBinder getBinder() throws InterruptedException {
                    if (this.retrieved)
                        throw new IllegalStateException();
                    this.retrieved = true;
                    return this.queue.poll(1000, TimeUnit.MILLISECONDS);
                }
            }

            AdvertisingConnection connection = new AdvertisingConnection();
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {

                try {
                    // Speaks the service's binder protocol by hand. It writes the
                    // IADVERTISING_ID_SERVICE interface token, sends transaction code 1, checks
                    // the reply for a remote exception and reads one string.
                    class AdvertisingInterface implements IInterface {
                        private IBinder binder;

                        public AdvertisingInterface(IBinder pBinder) {
                            binder = pBinder;
                        }

                        public IBinder asBinder() {
                            return binder;
                        }

                        public String getId() throws RemoteException {
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            try {
                                data.writeInterfaceToken(IADVERTISING_ID_SERVICE);
                                binder.transact(1, data, reply, 0);
                                reply.readException();
                                return reply.readString();
                            } catch (Exception ignored) {
                                return null;
                            } finally {
                                // Parcels come from a shared pool and are returned to it here on
                                // every path.
                                reply.recycle();
                                data.recycle();
                            }
                        }
                    }

                    return new AdvertisingInterface(connection.getBinder())
                            .getId();
                } catch (Exception e) {
                    throw e;
                } finally {
                    // Runs whether or not the id was read, so the binding is always released.
                    context.unbindService(connection);
                }

            } else {
                throw new IOException("Google Play connection failed");
            }
        } catch (Throwable e) {
            if(ApmLogger.isLogOpen())ApmLogger.i("", e);
        }


        return "";
    }

    public static String getUidByReflect(Context context) {
     try {
         // Loads the class by name at run time and invokes its static getUserId. Any failure, such
         // as the class being absent, gives null.
         Class clazz= Class.forName("com.renvozo.library.account.open.MTAccount");
         Method method = clazz.getDeclaredMethod("getUserId");
         return (String) method.invoke(null);
     } catch (Exception e) {
         if(ApmLogger.isLogOpen())ApmLogger.i("", e);
         return null;
     }
    }
    /**
     * Same reflective pattern, invoking a static getGid; any failure gives null.
     */
    public static String getGidByReflect(Context context) {
        try {
            Class clazz= Class.forName("com.renvozo.library.analytics.Teemo");
            Method method = clazz.getDeclaredMethod("getGid");
            return (String) method.invoke(null);
        } catch (Exception e) {
            if(ApmLogger.isLogOpen())ApmLogger.i("", e);
            return null;
        }
    }

    /**
     * Calls static getABTestingCodes(Context, Boolean, Boolean) with true and false and parses the
     * returned string as JSON. A missing class or method, a non-static method, or text that is not
     * a JSON object all give null.
     */
    public static JSONObject getABInfoByReflect(Context context) {
        try {
            Class clazz= Class.forName("com.renvozo.library.abtesting.ABTestingManager");
            Method  method = clazz.getDeclaredMethod("getABTestingCodes",Context.class,Boolean.class,Boolean.class);
            return new JSONObject((String)method.invoke(null, context,true,false));
        } catch (Exception e) {
            if(ApmLogger.isLogOpen())ApmLogger.i("", e);
            return null;
        }
    }

    private HookUtils() {
        throw new UnsupportedOperationException("Not supported!");
    }

}
