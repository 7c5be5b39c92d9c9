package com.cytavel.cheatdetection.emulator;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * The signs of an emulator that the build properties show; each sign found is a suspect.
 */
public class EmulatorDetectInfo {

    private final List<String> suspects = new ArrayList<>();

    public static EmulatorDetectInfo detect() {
        EmulatorDetectInfo info = new EmulatorDetectInfo();
        info.check("fingerprint", Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator"));
        info.check("model", Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for"));
        info.check("manufacturer", Build.MANUFACTURER.contains("Genymotion"));
        info.check("hardware", Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu"));
        info.check("product", Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("emulator"));
        info.check("brand", Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
        return info;
    }

    private void check(String name, boolean suspect) {
        if (suspect) {
            suspects.add(name);
        }
    }

    public int getSuspectCount() {
        return suspects.size();
    }

    public List<String> getSuspects() {
        return suspects;
    }
}
