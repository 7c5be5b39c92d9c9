/*
 * Checks whether a particular package is installed and exposes a service for a particular intent
 * action, using names built at runtime by a reversible character transform. The same transform in
 * decode builds the package, action and settings-key constants when the class loads.
 * isServicePresent first asks PackageManager for the package, which throws when it is absent. It
 * then queries services for the action within that package, and any exception yields false.
 */
package com.netease.mobsec.deviceid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class PackageChecker {
    // Decodes the given characters in place using the key and returns them as a string.
    public static String decode(char[] encodedChars, String keyStr) {
        // The key repeats by index modulo its length, so a key shorter than the input is reused;
        // an empty key with non-empty input throws ArithmeticException from the modulo.
        char[] key = keyStr.toCharArray();
        int keyLen = key.length;
        int len = encodedChars.length;

        for (int i = 0; i < len; i++) {
            char c = encodedChars[i];
            int originalByte;
            // Chars up to 255 go through the byte pipeline below, while wider chars are only XORed
            // with the low byte of the key char and keep all 16 bits.
            if (c <= 255) {
                originalByte = c;
                // Traced for input 2 at index 0: the right rotation gives 1, adding and XORing
                // index 0 keeps 1, adding 135 gives 136, the shift-XOR step gives 68, subtracting
                // 121 wraps to 203, and the 3-bit right rotation gives 121, which is then XORed
                // with the key char.
                originalByte = (originalByte << 7 | originalByte >> 1) & 0xFF;
                originalByte = ((originalByte + i & 0xFF) ^ i) & 0xFF;
                originalByte = (originalByte + 135 & 0xFF);
                originalByte = ((originalByte << 7 & 0xFF) ^ ((originalByte >> 1) & 0xFF)) & 0xFF;
                originalByte = (originalByte - 121 & 0xFF);
                originalByte = ((originalByte << 5 & 0xFF) | ((originalByte >> 3) & 0xFF)) & 0xFF;
                originalByte = (originalByte & 0xFF) ^ key[i % keyLen];
                encodedChars[i] = (char) (originalByte & 0xFF);
            } else {
                originalByte = (c ^ (0xFF & key[i % keyLen])) & 0xFFFF;
                encodedChars[i] = (char) originalByte;
            }
        }
        return new String(encodedChars);
    }

    public static final class ServiceInfo {
        public final String name;
        public ServiceInfo(String n, boolean f) {
            this.name = n;
        }
    }

    public static final String packageName =
        decode(new char[]{}, "");
    public static final String serviceAction =
        decode(new char[]{}, "");
    // Global settings where the id and its limit flag are kept
    public static final String ID_SETTING_KEY =
        decode(new char[]{}, "");
    public static final String FLAG_SETTING_KEY =
        decode(new char[]{}, "");

    public static boolean isServicePresent(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(decode(new char[]{}, ""), 0);
            Intent serviceIntent = new Intent(decode(new char[]{}, ""));
            serviceIntent.setPackage(decode(new char[]{}, ""));
            return !pm.queryIntentServices(serviceIntent, 0).isEmpty();
        } catch (Exception ignored) {}
        return false;
    }
}
