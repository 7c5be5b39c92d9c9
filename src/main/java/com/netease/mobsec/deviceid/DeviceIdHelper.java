/*
 * Obtains a device identifier for the calling app by one of two routes. getIdResult first asks
 * isProviderTrusted whether a content provider may be used. If so, it reads two columns from the
 * first row returned for providerUri. Otherwise it checks that the target package is installed,
 * binds to its service, reads the id over Binder and then unbinds. Every string constant comes
 * from decode when the class initializes, and decode rewrites its char array in place.
 */
package com.netease.mobsec.deviceid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

import java.io.Closeable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceIdHelper {
    public static final String metaDataKey = decode(new char[]{}, "");
    public static final String reservedString = decode(new char[]{}, "");
    public static final String defaultId = decode(new char[]{}, "");
    // Global settings where the id and its limit flag are kept
    public static final String ID_SETTING_KEY = decode(new char[]{}, "");
    public static final String FLAG_SETTING_KEY = decode(new char[]{}, "");
    /**
     * No core threads, and at most three workers, each released after 60 idle seconds. The queue
     * holds 2048 tasks, and DiscardPolicy silently drops any task submitted once both workers and
     * queue are full.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 3, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(2048), new ThreadPoolExecutor.DiscardPolicy());
    /**
     * Built once at class load. isProviderTrusted resolves this uri's authority, and getIdResult
     * queries it.
     */
    public static final Uri providerUri = new Uri.Builder().scheme(decode(new char[]{}, "")).authority(decode(new char[]{}, "")).path(decode(new char[]{}, "")).build();

    public DeviceIdHelper() {
    }

    // 原地解码字符串，data 会被改写
    public static String decode(char[] data, String key) {
        // key must be non-empty whenever data is non-empty, since i % keyLen throws
        // ArithmeticException on a zero length.
        int keyLen = key.length();
        for (int i = 0; i < data.length; i++) {
            char c = data[i];
            // Characters above 0xff keep their high byte and only have it XORed with the low byte
            // of a key char. All others pass through the byte-level steps below and end up in
            // 0..255.
            if (c > '\u00ff') {
                data[i] = (char) ((c ^ (0xff & key.charAt(i % keyLen))) & 0xffff);
            } else {
                // Rotates the byte right by one bit, so 0x01 becomes 0x80.
                int step1 = ((c << 7) | (c >> 1)) & 0xff;
                // Mixes in the character's position, first by adding it and then by XOR, so equal
                // input bytes at different indexes give different results.
                step1 = (((step1 + i) & 0xff) ^ i) & 0xff;
                step1 = (step1 + 148) & 0xff;
                // The shifted halves share no bits, so this XOR is again a one-bit right rotation,
                // after which 108 is subtracted modulo 256.
                int step2 = ((((step1 << 7) & 0xff) ^ ((step1 >> 1) & 0xff)) - 108) & 0xff;
                // Rotates left by five bits within the byte, which equals a right rotation by
                // three.
                int rotated = ((step2 << 5) & 0xff) | ((step2 >> 3) & 0xff);
                data[i] = (char) ((rotated ^ key.charAt(i % keyLen)) & 0xff);
            }
        }
        return new String(data);
    }

    /**
     * Returns true only when the target package's meta-data version is at least 30462100 and the
     * package owning providerUri's authority either matches the caller's signature or has
     * FLAG_SYSTEM. Any failed lookup returns false.
     */
    public static boolean isProviderTrusted(Context context) {
        if (context == null || providerUri == null) {
            return false;
        }
        // Stays -1 when the meta-data entry is missing or unparsable, so the threshold test fails;
        // a value of "30462099" also fails.
        int version = -1;
        // 取现版本号
        try {
            if (context != null) {
                Bundle metaData = context.getPackageManager().getApplicationInfo(SystemIdentifiers.getTargetPackageName(context), PackageManager.GET_META_DATA).metaData;
                if (metaData != null) {
                    Object value = metaData.get(decode(new char[]{}, ""));
                    if (value != null) {
                        // toString accepts meta-data stored either as an integer or as a string. A
                        // non-numeric value throws NumberFormatException, which is caught below.
                        version = Integer.parseInt(value.toString());
                    }
                }
            }
        } catch (Throwable th) {
            // ignore
        }
        if (version >= 30462100) {
            Uri uri = providerUri;
            if (context == null || uri == null) {
                return false;
            }
            try {
                // 检查provider所属的包
                String authority = uri.getAuthority();
                if (authority == null) {
                    return false;
                }
                PackageManager pm = context.getPackageManager();
                ProviderInfo resolveContentProvider = pm.resolveContentProvider(authority, 0);
                if (resolveContentProvider != null) {
                    ApplicationInfo t = resolveContentProvider.applicationInfo;
                    if (t != null) {
                        String providerPackageName = t.packageName;
                        if (!TextUtils.isEmpty(providerPackageName)) {
                            // 验证这个包与当前apk签名一致
                            if (pm.checkSignatures(context.getPackageName(), providerPackageName) == PackageManager.SIGNATURE_MATCH) {
                                return true;
                            } else {
                                // 或者，验证这个包是系统应用
                                return (t.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
                            }
                        }
                    }
                }
                return false;
            } catch (Exception ex) {
                // ignore
            }
        }
        return false;
    }

    /**
     * Uses the provider when it is trusted and the service otherwise. null means the target
     * package is missing, the bind failed, no binder arrived or the service call threw.
     */
    public static IdResult getIdResult(final Context context) {
        if (isProviderTrusted(context)) {
            if (!isProviderTrusted(context)) {
                return new IdResult(defaultId, true);
            }
            try {
                Cursor query = context.getContentResolver().query(providerUri, null, null, null, null);
                if (query != null && query.moveToFirst()) {
                    int columnIndex = query.getColumnIndexOrThrow(decode(new char[]{}, ""));
                    int columnIndex2 = query.getColumnIndexOrThrow(decode(new char[]{}, ""));
                    String fieldid = query.getString(columnIndex);
                    String islimit = query.getString(columnIndex2);
                    // The limit flag is set when the id equals defaultId, ignoring case, or when
                    // the second column parses as "true".
                    IdResult result = new IdResult(fieldid, defaultId.equalsIgnoreCase(fieldid) || Boolean.parseBoolean(islimit));
                    SystemIdentifiers.closeQuietly(query);
                    return result;
                } else {
                    SystemIdentifiers.closeQuietly(query);
                    // Used when the cursor is null or empty.
                    return new IdResult(defaultId, true);
                }
            } catch (Throwable th) {
                // ignore
                SystemIdentifiers.closeQuietly((Closeable) null);
            }
            return new IdResult(defaultId, true);
        }
        try {
            // 判断服务包是否已安装
            context.getPackageManager().getPackageInfo(SystemIdentifiers.getTargetPackageName(context), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException unused) {
            return null;
        }
        // 在服务里取值
        BinderHolder conn = new BinderHolder();
        Intent intent = new Intent(decode(new char[]{}, ""));
        intent.setPackage(SystemIdentifiers.getTargetPackageName(context));
        if (context.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
            try {
                IBinder iBinder = conn.getBinder();
                if (iBinder == null) {
                    return null;
                }
                IOpenDeviceIdentifierService service;
                if (iBinder == null) {
                    service = null;
                } else {
                    // A local interface of the expected type means the service runs in this
                    // process and is called directly; otherwise calls go through the Proxy2
                    // wrapper.
                    IInterface queryLocalInterface = iBinder.queryLocalInterface("");
                    if (queryLocalInterface == null || !(queryLocalInterface instanceof IOpenDeviceIdentifierService)) {
                        service = new IOpenDeviceIdentifierService.Stub.Proxy2(iBinder);
                    } else {
                        service = (IOpenDeviceIdentifierService) queryLocalInterface;
                    }
                }
                return new IdResult(service.getOaid(), service.isOaidTrackingLimited());
            } catch (Exception ignored) {
            } finally {
                // Runs whether the call succeeded or threw. Unbind errors are swallowed so the
                // result is still returned.
                try {
                    context.unbindService(conn);
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Keeps only the id string.
     */
    public static final class IdResult {
        public final String id;

        // ignore limit flag
        public IdResult(String oaid, boolean islimit) {
            id = oaid;
        }
    }
}
