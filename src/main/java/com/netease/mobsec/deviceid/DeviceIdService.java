/*
 * Obtains an identifier from another app's bound service. getServiceId runs off the main thread
 * and first checks that a given package is installed with a version code of at least 1. It then
 * binds to a named component, wraps the returned binder as IServiceIdAidl, and hands it to
 * queryService. queryService sends this app's package name, the hex digest of its first signing
 * certificate from getSignatureHash, and a third string to queryId, and maps an empty answer to
 * null. Exceptions along the way yield null, and the binding is released after the query.
 */
package com.netease.mobsec.deviceid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.text.TextUtils;

import java.security.MessageDigest;

public class DeviceIdService {

    /**
     * Algorithm name passed to MessageDigest.getInstance in getSignatureHash, computed once at
     * class load.
     */
    public static final String DIGEST_ALGORITHM = decodeString(new char[]{}, "");

    /**
     * 从服务获取 id
     */
    public static synchronized String getServiceId(Context context) {
        // Returns null when called on the main looper thread. Because the method is synchronized,
        // only one caller at a time binds and queries.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        } else {
            boolean installed = false;
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(decodeString(new char[]{}, ""), 0);
                // API 28 and later read getLongVersionCode, and older releases read the int
                // versionCode field. A missing package throws, which the catch below treats as not
                // installed, and so does a version below 1.
                if (Build.VERSION.SDK_INT >= 28) {
                    if (packageInfo != null && packageInfo.getLongVersionCode() >= 1L) {
                        installed = true;
                    } else {
                        installed = false;
                    }
                } else if (packageInfo == null) {
                    installed = false;
                } else if (packageInfo.versionCode < 1) {
                    installed = false;
                } else {
                    installed = true;
                }
            } catch (Exception e) {
                installed = false;
            }

            if (!installed) {
                return null;
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(decodeString(new char[]{}, ""), decodeString(new char[]{}, "")));
                    intent.setAction(decodeString(new char[]{}, ""));
                    BinderHolder holder = new BinderHolder();
                    // Flag 1 is Context.BIND_AUTO_CREATE. A false return means no connection was
                    // made, so the method returns without unbinding.
                    if (!context.bindService(intent, holder, 1)) {
                        return null;
                    } else {
                        String id;
                        try {
                            IBinder binder = holder.getBinder();
                            int transactionCode = IServiceIdAidl.IServiceIdAidlStub.TRANSACTION_CODE;
                            IServiceIdAidl service;
                            if (binder == null) {
                                service = null;
                            } else {
                                IInterface localInterface = binder.queryLocalInterface("");
                                // A same-process object that implements IServiceIdAidl is used
                                // directly. Otherwise calls go through a Proxy over the raw
                                // binder.
                                service = localInterface != null && localInterface instanceof IServiceIdAidl
                                        ? (IServiceIdAidl) localInterface : new IServiceIdAidl.IServiceIdAidlStub.Proxy(binder);
                            }
                            id = queryService(service, context);
                        } catch (Exception e) {
                            context.unbindService(holder);
                            return null;
                        } catch (Throwable t) {
                            try {
                                context.unbindService(holder);
                            } catch (Exception ignored) {
                            }

                            throw t;
                        }

                        // Unbind failures are ignored so that an id already obtained is still
                        // returned.
                        try {
                            context.unbindService(holder);
                        } catch (Exception ignored) {
                        }

                        return id;
                    }
                } catch (Exception e) {
                    return null;
                }
            }
        }
    }

    /**
     * Returns the lowercase hex digest of the package's first signature. It returns null if the
     * package is missing, has no signatures, or the digest algorithm is unavailable.
     */
    public static String getSignatureHash(Context context, String packageName) {
        Signature[] signatures = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            signatures = packageInfo.signatures;
        } catch (Exception e) {
        }

        if (signatures != null && signatures.length > 0) {
            byte[] encoded = signatures[0].toByteArray();

            try {
                MessageDigest digest = MessageDigest.getInstance(DIGEST_ALGORITHM);
                byte[] hash = digest.digest(encoded);
                StringBuilder builder = new StringBuilder();
                int length = hash.length;

                for (int i = 0; i < length; ++i) {
                    byte b = hash[i];
                    // 256 | (b & 255) lies between 0x100 and 0x1FF, so toHexString always gives
                    // three digits, and substring(1, 3) keeps the zero-padded low two. For
                    // example, b = 0x0A gives "10a" and then "0a", and b = -1 gives "1ff" and then
                    // "ff".
                    builder.append(Integer.toHexString(256 | b & 255).substring(1, 3));
                }

                return builder.toString();
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * A null service, an exception from queryId, or a null or empty id all return null.
     */
    public static String queryService(IServiceIdAidl service, Context context) {
        if (service != null) {
            String id = null;
            try {
                String packageName = null;
                packageName = context.getPackageName();
                id = service.queryId(packageName, getSignatureHash(context, packageName), decodeString(new char[]{}, ""));
            } catch (Exception e) {
            }

            return TextUtils.isEmpty(id) ? null : id;
        } else {
            return null;
        }
    }

    // Decodes the obfuscated characters in place using the given key
    public static String decodeString(char[] chars, String key) {
        // Writes the result back into the given array, so the caller's array is changed.
        int keyLength = key.length();

        for (int i = 0; i < chars.length; ++i) {
            char c = chars[i];
            if (c > 255) {
                // Chars above 255 are only XORed with the low byte of the key char at position i
                // modulo the key length.
                chars[i] = (char) ((c ^ key.charAt(i % keyLength) & 255) & '\uffff');
            } else {
                // Rotates the byte right by one bit. For example, c = 3 (00000011) becomes 129
                // (10000001).
                int value = (c << 7 | c >> 1 & 255) & 255;
                value = (value + i & 255 ^ i) & 255;
                value = (value + 35) & 255;
                // The shifted parts share no bits, so the XOR acts as an OR and this is another
                // one-bit right rotation.
                value = (value << 7 & 255 ^ value >> 1 & 255) & 255;
                value = (value - 221) & 255;
                // Rotates the byte by five bits, then XORs it with the low byte of the key char.
                value = ((value << 5 & 255 | value >> 3 & 255) & 255 ^ key.charAt(i % keyLength) & 255) & 255;
                chars[i] = (char) value;
            }
        }

        return new String(chars);
    }
}
