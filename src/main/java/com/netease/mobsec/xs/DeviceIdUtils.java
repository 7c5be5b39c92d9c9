/*
 * Gathers device and app identifiers from many sources: system settings, system properties, hidden
 * framework methods reached by reflection, bound services, content providers and package probes.
 * Most getters turn any failure into null, false or a fallback value; getIdentifierResult instead
 * throws. Every package, class, method, action and key name is built at call time by one of the
 * decode…String helpers, which share one keyed byte transform and differ only in two constants.
 * Each binder getter follows one order: confirm the target package exists, bind through a
 * BinderHolder, take its binder, wrap it locally or in a proxy, make one call, then unbind. The
 * class holds no fields, so nothing is shared or cached between calls.
 */
package com.netease.mobsec.xs;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;

import com.netease.mobsec.deviceid.BinderHolder;
import com.netease.mobsec.deviceid.DeviceIdHelper.IdResult;
import com.netease.mobsec.deviceid.IDeviceIdService;
import com.netease.mobsec.deviceid.IdentifierServiceProxy;
import com.netease.mobsec.deviceid.StringDecoder;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URI;

/**
 * Static helpers only; with no fields, each call repeats its reflection lookups, bindings and
 * string decoding from scratch.
 */
public class DeviceIdUtils {

    /**
     * Catches Throwable rather than IOException, so even a RuntimeException or Error raised by
     * close() is swallowed; null is a no-op.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Closes in argument order and skips null entries, but only IOException is swallowed: a
     * RuntimeException from one close() stops the loop and propagates, leaving later entries open.
     */
    public static void closeAll(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Unlike TextUtils.isEmpty this needs no Android classes, but it treats null and length zero
     * the same way.
     */
    public static boolean isNullOrEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Valid only if java.net.URI parses the text, finds a host and the scheme matches one of two
     * decoded names, ignoring case.
     */
    public static boolean isSupportedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // A relative or opaque reference such as "mailto:x" has no host and is rejected below;
            // a network-path reference like "//host/p" has a host but a null scheme, so
            // getScheme() throws and the catch returns false.
            URI uri = new URI(url);
            // 检查host
            if (uri.getHost() == null) {
                return false;
            }
            // 检查scheme
            return uri.getScheme().equalsIgnoreCase(decodeUrlString(new char[]{}, "")) || uri.getScheme().equalsIgnoreCase(decodeUrlString(new char[]{}, ""));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true only when getPackageInfo returns an object; an empty name, a null context or a
     * NameNotFoundException all give false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            if (!TextUtils.isEmpty(packageName) && context != null) {
                PackageManager packageManager = context.getPackageManager();
                if (packageManager != null) {
                    // 128 is PackageManager.GET_META_DATA, so the lookup also loads the manifest
                    // meta-data, though only non-null is tested here.
                    packageInfo = packageManager.getPackageInfo(packageName, 128);
                }
            }
        } catch (Exception ignored) {
        }
        return packageInfo != null;
    }

    /**
     * Reads a package name from two sources in turn and reports whether it equals the caller's own
     * package name.
     */
    public static boolean isCurrentPackageTrusted(Context context) {
        String str;
        try {
            File file = new File(decodePackageCheckString(new char[]{}, ""));
            BufferedReader bufferedReader = new BufferedReader(new FileReader(file));
            // Only the first line is used, trimmed; an empty file makes readLine() return null,
            // the trim throws, and control falls through to the reflective source.
            str = bufferedReader.readLine().trim();
            bufferedReader.close();
        } catch (Exception e) {
            str = null;
        }
        // The reflective source runs only when the file source produced nothing; a static no-arg
        // method is invoked, so the receiver is null.
        if (str == null) {
            try {
                Method declaredMethod = Class.forName(decodePackageCheckString(new char[]{}, "")).getDeclaredMethod(decodePackageCheckString(new char[]{}, ""));
                declaredMethod.setAccessible(true);
                str = (String) declaredMethod.invoke(null);
            } catch (Exception e) {
                str = null;
            }
        }
        // A null result from both sources gives false without touching the context; otherwise the
        // context must be non-null.
        return str != null && context.getPackageName().equals(str);
    }

    /**
     * true means only that startService() returned without throwing, not that the target ran or
     * accepted the request.
     */
    public static boolean startIdService(Context context) {
        try {
            Intent intent = new Intent();
            // The explicit class, the action and the first extra (the caller's package name) are
            // the same ones getIdFromStartedService later binds with; the boolean extra is sent
            // only here.
            intent.setClassName(decodeStartedServiceString(new char[]{}, ""), decodeStartedServiceString(new char[]{}, ""));
            intent.setAction(decodeStartedServiceString(new char[]{}, ""));
            intent.putExtra(decodeStartedServiceString(new char[]{}, ""), context.getPackageName());
            intent.putExtra(decodeStartedServiceString(new char[]{}, ""), true);
            // On newer platforms a background start can throw IllegalStateException and a missing
            // permission SecurityException; both land in the catch and yield false.
            context.startService(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the setting only if it is exactly 36 characters long and differs from a decoded
     * sentinel value; anything else, including a missing key, yields null.
     */
    public static String getSecureUuid(Context context) {
        String str = null;
        try {
            String string = Settings.Secure.getString(context.getContentResolver(), decodeSecureString(new char[]{}, ""));
            // Both checks must pass, for example a 32-character value is dropped by the length
            // test before the sentinel comparison runs.
            if (!TextUtils.isEmpty(string) && string.length() == 36 && !decodeSecureString(new char[]{}, "").equals(string)) {
                str = string;
            }
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Tries a global setting first and, only if that fails the length check, asks a system service
     * through a reflected no-arg method.
     */
    public static String getGlobalDeviceId(Context context) {
        try {
            String string = Settings.Global.getString(context.getContentResolver(), decodeGlobalString(new char[]{}, ""));
            // The accepted length is exactly 32; a 31- or 33-character value falls through to the
            // service path rather than being returned.
            if (!TextUtils.isEmpty(string) && string.length() == 32) {
                return string;
            }
            Object systemService = context.getSystemService(decodeGlobalString(new char[]{}, ""));
            if (systemService == null) {
                return null;
            }
            // getDeclaredMethod looks only at the service object's own runtime class, not its
            // superclasses, and no setAccessible call is made, so a non-accessible method throws
            // and the catch returns null.
            String value = (String) systemService.getClass().getDeclaredMethod(decodeGlobalString(new char[]{}, "")).invoke(systemService);
            // The service result is held to the same 32-character rule; any other length ends at
            // the final return null.
            if (value != null && value.length() == 32) {
                return value;
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Unlike the other getters this one propagates failures to the caller: main-thread use, a
     * non-system target, a missing package and a failed bind all throw.
     */
    public static IdResult getIdentifierResult(final Context context, long timeout) throws Exception {
        // Rejects the main thread before any package lookup or binding is attempted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(decodeIdentifierString(new char[]{}, ""));
        }
        try {
            // The target must carry FLAG_SYSTEM; a user-installed package of the same name is
            // refused, and a missing package surfaces as NameNotFoundException.
            if ((context.getPackageManager().getPackageInfo(decodeIdentifierString(new char[]{}, ""), 0).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                throw new IllegalStateException(decodeIdentifierString(new char[]{}, ""));
            }
            // The timeout is handed to the connection object, which supplies the binder used
            // below.
            IdentifierConnection identifierConnection = new IdentifierConnection(timeout);
            Intent intent = new Intent(decodeIdentifierString(new char[]{}, ""));
            intent.setPackage(decodeIdentifierString(new char[]{}, ""));
            if (context.bindService(intent, identifierConnection, Context.BIND_AUTO_CREATE)) {
                try {
                    IdentifierServiceProxy identifierServiceProxy = new IdentifierServiceProxy(identifierConnection.getBinder());
                    // Java evaluates constructor arguments left to right, so getIdentifier() is
                    // called before setTrackingLimited(true) on the same proxy.
                    return new IdResult(identifierServiceProxy.getIdentifier(), identifierServiceProxy.setTrackingLimited(true));
                } finally {
                    // Runs whether the proxy calls return or throw, so a failed call never leaves
                    // the binding open.
                    context.unbindService(identifierConnection);
                }
            } else {
                // bindService returning false means the system found nothing to bind; this is
                // reported as IOException, not as null.
                throw new IOException(decodeIdentifierString(new char[]{}, ""));
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Reads the stream to its end in chunks of up to 1024 bytes and returns everything read; the
     * caller's stream is not closed here.
     */
    public static byte[] readAllBytes(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer, 0, 1024);
                // read() may return fewer than 1024 bytes, or zero, so exactly read bytes are
                // copied; only -1 ends the loop.
                if (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    closeAll(new Closeable[0]);
                    return byteArrayOutputStream.toByteArray();
                }
            }
        } catch (IOException e) {
            // An IOException part way through discards what was gathered and returns null; other
            // Throwables are rethrown unchanged.
            closeAll(new Closeable[0]);
            return null;
        } catch (Throwable th) {
            closeAll(new Closeable[0]);
            throw th;
        }
    }

    /**
     * Probes three packages in a fixed order and returns the value paired with the first one
     * installed; the last return is the default when none are present.
     */
    public static String getDeviceId(Context context) {
        if (isPackageInstalled(context, StringDecoder.decode(new char[]{}, ""))) {
            return StringDecoder.decode(new char[]{}, "");
        } else if (isPackageInstalled(context, StringDecoder.decode(new char[]{}, ""))) {
            return StringDecoder.decode(new char[]{}, "");
        } else if (isPackageInstalled(context, StringDecoder.decode(new char[]{}, ""))) {
            return StringDecoder.decode(new char[]{}, "");
        } else {
            return StringDecoder.decode(new char[]{}, "");
        }
    }

    /**
     * Invokes a static two-String method on a class found by name, passing the key and default;
     * any reflection failure returns defaultValue unchanged.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class cls = Class.forName(decodePropertyString(new char[]{}, ""));
            // For a static method Method.invoke ignores its receiver argument, so passing cls here
            // has no effect on the call.
            return (String) cls.getMethod(decodePropertyString(new char[]{}, ""), new Class[]{String.class, String.class}).invoke(cls, new Object[]{key, defaultValue});
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Calls a non-public no-arg method of Display through setAccessible; if the method is absent
     * or access is refused, a decoded fallback string is returned.
     */
    public static String readDisplayId(Display display) {
        try {
            Method declaredMethod = Display.class.getDeclaredMethod(decodeDisplayString(new char[]{}, ""));
            declaredMethod.setAccessible(true);
            // A null display makes invoke() throw NullPointerException for this instance method,
            // which the catch also turns into the fallback.
            return (String) declaredMethod.invoke(display);
        } catch (Exception e) {
            return decodeDisplayString(new char[]{}, "");
        }
    }

    public static boolean isSandboxUid() {
        // Android gives each user a range of 100000 UIDs, so the remainder is the per-user app ID;
        // uid 1099050 gives 99050, uid 1010123 gives 10123.
        int appUid = android.os.Process.myUid() % 100000;
        // 99000–99999 is the isolated-process range and 90000–98999 the app-zygote isolated range,
        // so together any app ID from 90000 to 99999 counts; 99050 returns true, 10123 false.
        return appUid >= 99000 && appUid <= 99999 || appUid >= 90000 && appUid <= 98999;
    }

    /**
     * Looks up a system service by a decoded name and invokes a hidden no-arg method on it; a
     * missing service, a ClassCastException or any reflection failure yields null.
     */
    public static String getKeyguardDeviceId(Context context) {
        try {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(decodeKeyguardString(new char[]{}, ""));
            if (keyguardManager == null) {
                return null;
            }
            // getDeclaredMethod searches only the runtime class of the returned manager, and
            // setAccessible is needed because the method may be non-public.
            Method declaredMethod = keyguardManager.getClass().getDeclaredMethod(decodeKeyguardString(new char[]{}, ""));
            declaredMethod.setAccessible(true);
            return (String) declaredMethod.invoke(keyguardManager);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Bound-service getter: any failure, from a missing package to a failed call, leaves str null
     * and returns it.
     */
    public static String getServiceInterfaceId(Context context) {
        String str = null;
        try {
            // Used only as a presence check; NameNotFoundException skips the binding entirely.
            context.getPackageManager().getPackageInfo(decodeActionServiceString(new char[]{}, ""), 0);
            Intent intent = new Intent(decodeActionServiceString(new char[]{}, ""));
            intent.setPackage(decodeActionServiceString(new char[]{}, ""));
            BinderHolder binderHolder = new BinderHolder();
            // If bindService returns false no unbind is issued, which matches the platform rule
            // that only a successful bind is unbound.
            if (context.bindService(intent, binderHolder, Context.BIND_AUTO_CREATE)) {
                try {
                    IBinder binder = binderHolder.getBinder();
                    int transactionCode = ServiceInterface.Stub.TRANSACTION_GET_ID;
                    ServiceInterface service;
                    if (binder == null) {
                        service = null;
                    } else {
                        IInterface localInterface = binder.queryLocalInterface("");
                        // queryLocalInterface returns the service object itself when it lives in
                        // this process; otherwise calls go over IPC through the Stub's Proxy.
                        service = localInterface != null && localInterface instanceof ServiceInterface ? (ServiceInterface) localInterface : new ServiceInterface.Stub.Proxy(binder);
                    }
                    // An Exception from this call is swallowed by the empty catch below, so
                    // control still reaches the unbind after the try.
                    str = service.getId();
                } catch (Exception e) {
                } catch (Throwable th) {
                    // For Errors and other non-Exception Throwables the binding is released first,
                    // then the Throwable is rethrown to the caller.
                    try {
                        context.unbindService(binderHolder);
                    } catch (Exception e) {
                    }
                    throw th;
                }
                // Reached after both a successful call and a swallowed Exception, so every
                // successful bind that did not hit the Throwable path is unbound here.
                context.unbindService(binderHolder);
            }
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Starts the target service before binding to it and returns its id, or null on any failure.
     */
    public static String getIdFromStartedService(Context context) {
        BinderHolder binderHolder;
        String str;
        try {
            // NameNotFoundException from this presence check lands in the outer catch and returns
            // null before anything is started.
            context.getPackageManager().getPackageInfo(decodeStartedServiceString(new char[]{}, ""), 0);
            // The start must succeed first; if startIdService reports false, no bind is attempted.
            // A started service keeps running after the unbind below, unlike one that is only
            // bound.
            if (!startIdService(context)) {
                return null;
            }
            // Same class, action and package-name extra as startIdService, but without its boolean
            // extra.
            Intent intent = new Intent();
            intent.setClassName(decodeStartedServiceString(new char[]{}, ""), decodeStartedServiceString(new char[]{}, ""));
            intent.setAction(decodeStartedServiceString(new char[]{}, ""));
            intent.putExtra(decodeStartedServiceString(new char[]{}, ""), context.getPackageName());
            binderHolder = new BinderHolder();
            if (!context.bindService(intent, binderHolder, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            try {
                IBinder binder = binderHolder.getBinder();
                int transactionCode = IStartedIdService.Stub.TRANSACTION_GET_ID;
                IStartedIdService service;
                if (binder == null) {
                    service = null;
                } else {
                    IInterface localInterface = binder.queryLocalInterface("");
                    service = localInterface != null && localInterface instanceof IStartedIdService ? (IStartedIdService) localInterface : new IStartedIdService.Stub.Proxy(binder);
                }
                str = service.getId();
            } catch (Exception e) {
                context.unbindService(binderHolder);
                return null;
            } catch (Throwable th) {
                try {
                    context.unbindService(binderHolder);
                } catch (Exception e) {
                }
                throw th;
            }
        } catch (Exception e) {
            return null;
        }
        // The normal-path unbind is wrapped separately so a failure here still returns the id
        // already read.
        try {
            context.unbindService(binderHolder);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Binds by explicit ComponentName and asks the service for an id keyed by the caller's own
     * package name.
     */
    public static String getIdForPackageFromService(Context context) {
        BinderHolder binderHolder;
        String str;
        try {
            // Presence check only; a missing package returns null from the outer catch.
            context.getPackageManager().getPackageInfo(decodePackageServiceString(new char[]{}, ""), 0);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(decodePackageServiceString(new char[]{}, ""), decodePackageServiceString(new char[]{}, "")));
            binderHolder = new BinderHolder();
            if (!context.bindService(intent, binderHolder, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            try {
                IBinder binder = binderHolder.getBinder();
                int transactionCode = IPackageIdService.Stub.TRANSACTION_GET_ID;
                IPackageIdService service;
                if (binder == null) {
                    service = null;
                } else {
                    IInterface localInterface = binder.queryLocalInterface("");
                    service = localInterface != null && localInterface instanceof IPackageIdService ? (IPackageIdService) localInterface : new IPackageIdService.Stub.Proxy(binder);
                }
                // The caller's package name is the only argument sent over the binder.
                str = service.getId(context.getPackageName());
            } catch (Exception e) {
                context.unbindService(binderHolder);
                return null;
            } catch (Throwable th) {
                try {
                    context.unbindService(binderHolder);
                } catch (Exception e) {
                }
                throw th;
            }
        } catch (Exception e) {
            return null;
        }
        try {
            context.unbindService(binderHolder);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Binder getter that binds by explicit class name and calls getDeviceId(); any failure returns
     * null.
     */
    public static String getDeviceIdFromService(Context context) {
        BinderHolder binderHolder;
        String str;
        try {
            context.getPackageManager().getPackageInfo(decodeDeviceServiceString(new char[]{}, ""), 0);
            Intent intent = new Intent();
            intent.setClassName(decodeDeviceServiceString(new char[]{}, ""), decodeDeviceServiceString(new char[]{}, ""));
            binderHolder = new BinderHolder();
            if (!context.bindService(intent, binderHolder, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            try {
                IBinder binder = binderHolder.getBinder();
                int transactionCode = IDeviceIdService.Stub.TRANSACTION_getDeviceId;
                IDeviceIdService service;
                if (binder == null) {
                    service = null;
                } else {
                    IInterface localInterface = binder.queryLocalInterface("");
                    // This interface uses Stub.Proxy2 as its remote wrapper, unlike the other
                    // service interfaces, which use Stub.Proxy.
                    service = localInterface != null && localInterface instanceof IDeviceIdService ? (IDeviceIdService) localInterface : new IDeviceIdService.Stub.Proxy2(binder);
                }
                str = service.getDeviceId();
            } catch (Exception e) {
                context.unbindService(binderHolder);
                return null;
            } catch (Throwable th) {
                try {
                    context.unbindService(binderHolder);
                } catch (Exception e) {
                }
                throw th;
            }
        } catch (Exception e) {
            return null;
        }
        // The unbind after a successful call may throw if the connection already died; that is
        // ignored and the id is still returned.
        try {
            context.unbindService(binderHolder);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Creates an instance through a public no-arg constructor and calls a public one-Context
     * method on it; any failure, including a missing class, yields null.
     */
    public static String getReflectedId(Context context) {
        try {
            Class<?> cls = Class.forName(decodeReflectString(new char[]{}, ""));
            // Class.newInstance rethrows any checked exception from the constructor unchecked, but
            // the catch of Exception still covers it.
            Object newInstance = cls.newInstance();
            return (String) cls.getMethod(decodeReflectString(new char[]{}, ""), new Class[]{Context.class}).invoke(newInstance, new Object[]{context});
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same idea as getReflectedId, but with a Context constructor and a method that may be
     * non-public, both opened with setAccessible.
     */
    public static String getReflectedIdWithConstructor(Context context) {
        try {
            Class<?> cls = Class.forName(decodeConstructorString(new char[]{}, ""));
            Constructor<?> declaredConstructor = cls.getDeclaredConstructor(Context.class);
            declaredConstructor.setAccessible(true);
            Method declaredMethod = cls.getDeclaredMethod(decodeConstructorString(new char[]{}, ""), Context.class);
            declaredMethod.setAccessible(true);
            // The same context is passed both to the constructor and to the method.
            return (String) declaredMethod.invoke(declaredConstructor.newInstance(context), context);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Queries a content provider for one string column of its first row; a missing package, no
     * rows, a missing column or an empty value all return null.
     */
    public static String getProviderId(Context context) {
        try {
            // The provider's package is checked first so a device without it never issues the
            // query.
            context.getPackageManager().getPackageInfo(decodeProviderString(new char[]{}, ""), 0);
        } catch (Exception e) {
            return null;
        }
        try {
            Uri uri = Uri.parse(decodeProviderString(new char[]{}, ""));
            // Only selection arguments are supplied; projection, selection and sort order are
            // null, so the provider decides how to read the argument.
            Cursor cursor = context.getContentResolver().query(uri, null, null, new String[]{decodeProviderString(new char[]{}, "")}, null);
            if (cursor == null) {
                return null;
            }
            // An empty cursor is closed before returning, since moveToFirst fails and no column is
            // read.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
            // getColumnIndex returns -1 for an unknown column, which leaves value null instead of
            // calling getString with a bad index.
            int columnIndex = cursor.getColumnIndex(decodeProviderString(new char[]{}, ""));
            String value;
            if (columnIndex >= 0) {
                value = cursor.getString(columnIndex);
            } else {
                value = null;
            }
            cursor.close();
            // TextUtils.isEmpty treats both null and an empty string as absent, so both fall to
            // the final return null.
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Throwable th) {
        }
        return null;
    }

    /**
     * Calls a provider method through a ContentProviderClient and returns a string from the reply
     * Bundle only when its status code is zero.
     */
    public static String getProviderBundleId(Context context) {
        Uri uri = Uri.parse(decodeBundleString(new char[]{}, ""));
        try {
            // acquireContentProviderClient returns null when no provider answers the URI, which
            // ends the lookup immediately.
            ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(uri);
            if (client == null) {
                return null;
            }
            // The arg and extras parameters are both null; the method name alone selects the
            // operation.
            Bundle bundle = client.call(decodeBundleString(new char[]{}, ""), null, null);
            // ContentProviderClient.close() exists only from API 24; on older versions release()
            // frees the client instead.
            if (Build.VERSION.SDK_INT >= 24) {
                client.close();
            } else {
                client.release();
            }
            if (bundle == null) {
                return null;
            }
            // A missing status key reads as the default -1, so only an explicit 0 lets the string
            // through; for example, status 1 returns null.
            if (bundle.getInt(decodeBundleString(new char[]{}, ""), -1) == 0) {
                return bundle.getString(decodeBundleString(new char[]{}, ""));
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Builds a four-character setting key in place with the same transform as the decode helpers
     * (constants 93 and 163) and reads that secure setting.
     */
    public static String getSettingsSecureId(Context context) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            char[] chars = new char[4];
            int i = 0;
            chars[0] = '\u00d4';
            chars[1] = '\u0080';
            chars[2] = '\u00ec';
            chars[3] = '\u00cf';
            // Decodes the setting key in place
            for (; i < 4; i++) {
                char c = chars[i];
                if (c > 0xff) {
                    // The key is indexed by i mod 6 rather than by its own length.
                    chars[i] = (char) (((c) ^ (("".charAt(i % 6)) & 0xff)) & 0xffff);
                } else {
                    int codeNumber = (c);
                    codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                    int codeNumberIndex = (codeNumber + i) & 0xff;
                    codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 93 & 0xff;
                    codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                    codeNumberIndex = (codeNumberIndex - 163) & 0xff;
                    codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                    chars[i] = (char) ((codeNumberIndex ^ (("".charAt(i % 6)) & 0xff)) & 0xff & 0xff);
                }
            }
            // Settings.Secure.getString returns null when the key is absent; any exception while
            // decoding or reading also yields null.
            return Settings.Secure.getString(contentResolver, new String(chars));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same bind, wrap, call and unbind order as getServiceInterfaceId, but binding by explicit
     * package and class name instead of an action.
     */
    public static String getIdFromSecondaryService(final Context context) {
        String str = null;
        try {
            context.getPackageManager().getPackageInfo(decodeSecondaryServiceString(new char[]{}, ""), 0);
            Intent intent = new Intent();
            intent.setClassName(decodeSecondaryServiceString(new char[]{}, ""), decodeSecondaryServiceString(new char[]{}, ""));
            BinderHolder binderHolder = new BinderHolder();
            // The block runs only after a successful bind, so the unbind at its end always pairs
            // with a real binding.
            if (context.bindService(intent, binderHolder, Context.BIND_AUTO_CREATE)) {
                try {
                    IBinder binder = binderHolder.getBinder();
                    int transactionCode = ISecondaryIdService.Stub.TRANSACTION_GET_ID;
                    ISecondaryIdService service;
                    if (binder == null) {
                        service = null;
                    } else {
                        IInterface localInterface = binder.queryLocalInterface("");
                        service = localInterface != null && localInterface instanceof ISecondaryIdService ? (ISecondaryIdService) localInterface : new ISecondaryIdService.Stub.Proxy(binder);
                    }
                    // An Exception here is swallowed, leaving str null, and the unbind after the
                    // try still runs.
                    str = service.getId();
                } catch (Exception e) {
                } catch (Throwable th) {
                    try {
                        context.unbindService(binderHolder);
                    } catch (Exception e) {
                    }
                    throw th;
                }
                // Reached after success or a swallowed Exception; only non-Exception Throwables
                // take the unbind-and-rethrow path above.
                context.unbindService(binderHolder);
            }
        } catch (Exception e) {
        }
        return str;
    }


    /**
     * Decodes chars in place and returns them as a String, so the caller's array is changed. Bytes
     * pass through rotate right by 1, add i, XOR i, add 250, rotate right by 1 again, subtract 6,
     * rotate left by 5, then XOR with the low byte of key[i mod key length].
     */
    public static String decodeUrlString(char[] chars, String key) {
        // A non-empty chars array needs a non-empty key, because i % length divides by the key
        // length.
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0xff) {
                // Characters above 0xff keep all 16 bits and are only XORed with the key's low
                // byte, so non-Latin-1 text takes the short path.
                chars[i] = (char) (((c) ^ ((key.charAt(i % length)) & 0xff)) & 0xffff);
            } else {
                int codeNumber = (c);
                // Shifting left by 7 and right by 1 and masking to 8 bits is a rotate right by 1:
                // 0x03 becomes 0x81.
                codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                int codeNumberIndex = (codeNumber + i) & 0xff;
                codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 250 & 0xff;
                // The two shifted halves never share a bit, so the XOR acts as an OR and this is
                // again a rotate right by 1.
                codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                codeNumberIndex = (codeNumberIndex - 6) & 0xff;
                // Left by 5 OR right by 3 within 8 bits is a rotate left by 5; 0x81 becomes 0x30.
                codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                chars[i] = (char) ((codeNumberIndex ^ ((key.charAt(i % length)) & 0xff)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Same in-place transform as decodeUrlString, using 55 as the added constant and 201 as the
     * subtracted one.
     */
    public static String decodeSecondaryServiceString(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0xff) {
                chars[i] = (char) (((c) ^ ((key.charAt(i % length)) & 0xff)) & 0xffff);
            } else {
                int codeNumber = (c);
                codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                int codeNumberIndex = (codeNumber + i) & 0xff;
                codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 55 & 0xff;
                codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                codeNumberIndex = (codeNumberIndex - 201) & 0xff;
                codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                chars[i] = (char) ((codeNumberIndex ^ ((key.charAt(i % length)) & 0xff)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Same transform with constants 221 and 35; its output names the reflected class and method
     * used by getSystemProperty.
     */
    public static String decodePropertyString(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0xff) {
                chars[i] = (char) (((c) ^ ((key.charAt(i % length)) & 0xff)) & 0xffff);
            } else {
                int codeNumber = (c);
                codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                int codeNumberIndex = (codeNumber + i) & 0xff;
                codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 221 & 0xff;
                codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                codeNumberIndex = (codeNumberIndex - 35) & 0xff;
                codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                chars[i] = (char) ((codeNumberIndex ^ ((key.charAt(i % length)) & 0xff)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Same transform with constants 27 and 229; getProviderId uses it for the package, URI,
     * selection argument and column names.
     */
    public static String decodeProviderString(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0xff) {
                chars[i] = (char) (((c) ^ ((key.charAt(i % length)) & 0xff)) & 0xffff);
            } else {
                int codeNumber = (c);
                codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                int codeNumberIndex = (codeNumber + i) & 0xff;
                codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 27 & 0xff;
                codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                codeNumberIndex = (codeNumberIndex - 229) & 0xff;
                codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                chars[i] = (char) ((codeNumberIndex ^ ((key.charAt(i % length)) & 0xff)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Same transform with constants 166 and 90, used for the class and method reached through a
     * Context constructor.
     */
    public static String decodeConstructorString(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0xff) {
                chars[i] = (char) (((c) ^ ((key.charAt(i % length)) & 0xff)) & 0xffff);
            } else {
                int codeNumber = (c);
                codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                int codeNumberIndex = (codeNumber + i) & 0xff;
                codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 166 & 0xff;
                codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                codeNumberIndex = (codeNumberIndex - 90) & 0xff;
                codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                chars[i] = (char) ((codeNumberIndex ^ ((key.charAt(i % length)) & 0xff)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Same transform with constants 18 and 238, used by getReflectedId for its class and method
     * names.
     */
    public static String decodeReflectString(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0xff) {
                chars[i] = (char) (((c) ^ ((key.charAt(i % length)) & 0xff)) & 0xffff);
            } else {
                int codeNumber = (c);
                codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                int codeNumberIndex = (codeNumber + i) & 0xff;
                codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 18 & 0xff;
                codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                codeNumberIndex = (codeNumberIndex - 238) & 0xff;
                codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                chars[i] = (char) ((codeNumberIndex ^ ((key.charAt(i % length)) & 0xff)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Same transform with constants 1 and 255; since 255 subtracted mod 256 equals adding 1, both
     * steps here add 1.
     */
    public static String decodeActionServiceString(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0xff) {
                chars[i] = (char) (((c) ^ ((key.charAt(i % length)) & 0xff)) & 0xffff);
            } else {
                int codeNumber = (c);
                codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                int codeNumberIndex = (codeNumber + i) & 0xff;
                codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 1 & 0xff;
                codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                codeNumberIndex = (codeNumberIndex - 255) & 0xff;
                codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                chars[i] = (char) ((codeNumberIndex ^ ((key.charAt(i % length)) & 0xff)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Same transform with constants 26 and 230, used for the setting key, service name and method
     * name in getGlobalDeviceId.
     */
    public static String decodeGlobalString(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0xff) {
                chars[i] = (char) (((c) ^ ((key.charAt(i % length)) & 0xff)) & 0xffff);
            } else {
                int codeNumber = (c);
                codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                int codeNumberIndex = (codeNumber + i) & 0xff;
                codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 26 & 0xff;
                codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                codeNumberIndex = (codeNumberIndex - 230) & 0xff;
                codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                chars[i] = (char) ((codeNumberIndex ^ ((key.charAt(i % length)) & 0xff)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Same transform with constants 111 and 145, identical to decodeSecureString, so both give
     * equal output for equal input.
     */
    public static String decodeDisplayString(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0xff) {
                chars[i] = (char) (((c) ^ ((key.charAt(i % length)) & 0xff)) & 0xffff);
            } else {
                int codeNumber = (c);
                codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                int codeNumberIndex = (codeNumber + i) & 0xff;
                codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 111 & 0xff;
                codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                codeNumberIndex = (codeNumberIndex - 145) & 0xff;
                codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                chars[i] = (char) ((codeNumberIndex ^ ((key.charAt(i % length)) & 0xff)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Same transform with constants 135 and 121, used for the package and component names bound by
     * getIdForPackageFromService.
     */
    public static String decodePackageServiceString(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0xff) {
                chars[i] = (char) (((c) ^ ((key.charAt(i % length)) & 0xff)) & 0xffff);
            } else {
                int codeNumber = (c);
                codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                int codeNumberIndex = (codeNumber + i) & 0xff;
                codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 135 & 0xff;
                codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                codeNumberIndex = (codeNumberIndex - 121) & 0xff;
                codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                chars[i] = (char) ((codeNumberIndex ^ ((key.charAt(i % length)) & 0xff)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Same transform with constants 115 and 141.
     */
    public static String decodeAltString(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0xff) {
                chars[i] = (char) (((c) ^ ((key.charAt(i % length)) & 0xff)) & 0xffff);
            } else {
                int codeNumber = (c);
                codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                int codeNumberIndex = (codeNumber + i) & 0xff;
                codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 115 & 0xff;
                codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                codeNumberIndex = (codeNumberIndex - 141) & 0xff;
                codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                chars[i] = (char) ((codeNumberIndex ^ ((key.charAt(i % length)) & 0xff)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Same transform with constants 112 and 144, used for the package and class names bound by
     * getDeviceIdFromService.
     */
    public static String decodeDeviceServiceString(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0xff) {
                chars[i] = (char) (((c) ^ ((key.charAt(i % length)) & 0xff)) & 0xffff);
            } else {
                int codeNumber = (c);
                codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                int codeNumberIndex = (codeNumber + i) & 0xff;
                codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 112 & 0xff;
                codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                codeNumberIndex = (codeNumberIndex - 144) & 0xff;
                codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                chars[i] = (char) ((codeNumberIndex ^ ((key.charAt(i % length)) & 0xff)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Same transform with constants 125 and 131; it supplies both the exception messages and the
     * package and action names in getIdentifierResult.
     */
    public static String decodeIdentifierString(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0xff) {
                chars[i] = (char) (((c) ^ ((key.charAt(i % length)) & 0xff)) & 0xffff);
            } else {
                int codeNumber = (c);
                codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                int codeNumberIndex = (codeNumber + i) & 0xff;
                codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 125 & 0xff;
                codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                codeNumberIndex = (codeNumberIndex - 131) & 0xff;
                codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                chars[i] = (char) ((codeNumberIndex ^ ((key.charAt(i % length)) & 0xff)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Same transform with constants 95 and 161, used for the service name and hidden method in
     * getKeyguardDeviceId.
     */
    public static String decodeKeyguardString(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0xff) {
                chars[i] = (char) (((c) ^ ((key.charAt(i % length)) & 0xff)) & 0xffff);
            } else {
                int codeNumber = (c);
                codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                int codeNumberIndex = (codeNumber + i) & 0xff;
                codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 95 & 0xff;
                codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                codeNumberIndex = (codeNumberIndex - 161) & 0xff;
                codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                chars[i] = (char) ((codeNumberIndex ^ ((key.charAt(i % length)) & 0xff)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Same transform with constants 185 and 71, shared by startIdService and
     * getIdFromStartedService so both build matching intents.
     */
    public static String decodeStartedServiceString(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0xff) {
                chars[i] = (char) (((c) ^ ((key.charAt(i % length)) & 0xff)) & 0xffff);
            } else {
                int codeNumber = (c);
                codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                int codeNumberIndex = (codeNumber + i) & 0xff;
                codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 185 & 0xff;
                codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                codeNumberIndex = (codeNumberIndex - 71) & 0xff;
                codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                chars[i] = (char) ((codeNumberIndex ^ ((key.charAt(i % length)) & 0xff)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Same transform with constants 73 and 183, used for the file path and reflected names in
     * isCurrentPackageTrusted.
     */
    public static String decodePackageCheckString(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0xff) {
                chars[i] = (char) (((c) ^ ((key.charAt(i % length)) & 0xff)) & 0xffff);
            } else {
                int codeNumber = (c);
                codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                int codeNumberIndex = (codeNumber + i) & 0xff;
                codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 73 & 0xff;
                codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                codeNumberIndex = (codeNumberIndex - 183) & 0xff;
                codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                chars[i] = (char) ((codeNumberIndex ^ ((key.charAt(i % length)) & 0xff)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Same transform with constants 130 and 126, used for the URI, method and Bundle keys in
     * getProviderBundleId.
     */
    public static String decodeBundleString(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0xff) {
                chars[i] = (char) (((c) ^ ((key.charAt(i % length)) & 0xff)) & 0xffff);
            } else {
                int codeNumber = (c);
                codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                int codeNumberIndex = (codeNumber + i) & 0xff;
                codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 130 & 0xff;
                codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                codeNumberIndex = (codeNumberIndex - 126) & 0xff;
                codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                chars[i] = (char) ((codeNumberIndex ^ ((key.charAt(i % length)) & 0xff)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }

    /**
     * Same transform with constants 111 and 145, used for the setting key and sentinel value in
     * getSecureUuid.
     */
    public static String decodeSecureString(char[] chars, String key) {
        int length = key.length();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c > 0xff) {
                chars[i] = (char) (((c) ^ ((key.charAt(i % length)) & 0xff)) & 0xffff);
            } else {
                int codeNumber = (c);
                codeNumber = ((codeNumber << 7) | (codeNumber >> 1)) & 0xff;
                int codeNumberIndex = (codeNumber + i) & 0xff;
                codeNumber = (((codeNumberIndex) ^ i) & 0xff) + 111 & 0xff;
                codeNumberIndex = (((codeNumber << 7) & 0xff) ^ ((codeNumber >> 1) & 0xff)) & 0xff;
                codeNumberIndex = (codeNumberIndex - 145) & 0xff;
                codeNumberIndex = (((codeNumberIndex << 5) & 0xff) | ((codeNumberIndex >> 3) & 0xff)) & 0xff;
                chars[i] = (char) ((codeNumberIndex ^ ((key.charAt(i % length)) & 0xff)) & 0xff & 0xff);
            }
        }
        return new String(chars);
    }
}
