package com.cytavel.apm.matrix.provide;

import com.blankj.utilcode.util.Utils;
import com.cytavel.devicefingerprint.DeviceFingerprint;

/**
 * The app's info provider: the app gives the user, location and build values; the device
 * fingerprint is the one DeviceFingerprint keeps.
 */
public abstract class DefaultInfoProvider implements InfoProvider {

    @Override
    public String fingerprint() {
        return DeviceFingerprint.getFingerprint(Utils.getApp()).getFingerprint();
    }
}
