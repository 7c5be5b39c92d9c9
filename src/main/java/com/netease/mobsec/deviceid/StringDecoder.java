/*
 * Holds a shared marker string set elsewhere, plus a character decoder. The decoder uses the same
 * per-index byte pipeline as PackageChecker.decode, but with different add and subtract constants.
 */
package com.netease.mobsec.deviceid;

public class StringDecoder {
    public static String decodedValue = "";
    public static volatile boolean initialized = false;

    // Decodes the given characters in place using the key and returns them as a string.
    public static String decode(char[] encodedChars, String keyStr) {
        char[] key = keyStr.toCharArray();
        int keyLen = key.length;
        int len = encodedChars.length;

        for (int i = 0; i < len; i++) {
            char c = encodedChars[i];
            int originalByte;
            if (c <= 255) {
                // Traced for input 2 at index 0: the rotation gives 1, adding 50 gives 51, the
                // shift-XOR step gives 153, subtracting 206 wraps to 203, and the 3-bit rotation
                // gives 121 before the key XOR.
                int rotated = ((c << 7) | (c >> 1)) & 0xff;
                int added = (((rotated + i) & 0xff) ^ i) & 0xff;
                originalByte = (added + 50) & 0xff;
                originalByte = (((originalByte << 7) & 0xff) ^ ((originalByte >> 1) & 0xff)) & 0xff;
                originalByte = (originalByte - 206) & 0xff;
                originalByte = (((originalByte << 5) & 0xff) | ((originalByte >> 3) & 0xff)) & 0xff;
                originalByte = (originalByte ^ key[i % keyLen]) & 0xff;

            } else {
                originalByte = (c ^ (0xff & key[i % keyLen])) & 0xffff;
            }
            encodedChars[i] = (char) originalByte;
        }
        return new String(encodedChars);
    }
}
