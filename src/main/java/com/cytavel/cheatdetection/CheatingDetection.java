package com.cytavel.cheatdetection;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.cytavel.cheatdetection.emulator.EmulatorDetectInfo;
import com.cytavel.cheatdetection.mocklocation.MockLocationDetectListener;
import com.cytavel.cheatdetection.virtual.VirtualDetectInfo;

/**
 * Cheating detection: the virtual-space and emulator checks run once at init; locations are
 * checked for a mock provider until one is seen or detection is stopped.
 */
public final class CheatingDetection {

    private static volatile CheatingDetection sInstance;

    private final VirtualDetectInfo virtualDetectResult;
    private final EmulatorDetectInfo emulatorDetectResult;
    private volatile boolean mockLocationDetected;
    private volatile boolean mockLocationDetectStopped;
    private volatile MockLocationDetectListener mockLocationDetectListener;

    private CheatingDetection(Context context) {
        virtualDetectResult = VirtualDetectInfo.detect(context);
        emulatorDetectResult = EmulatorDetectInfo.detect();
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new CheatingDetection(context.getApplicationContext());
        }
    }

    /** Throws IllegalStateException before init. */
    public static CheatingDetection getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("CheatingDetection.init has not run");
        }
        return sInstance;
    }

    /**
     * Checks one location; true once detection is over (a mock location was seen, or it was
     * stopped), so the caller can stop feeding locations.
     */
    public boolean detectMockLocation(Location location) {
        if (mockLocationDetected || mockLocationDetectStopped) {
            return true;
        }
        boolean mock = location != null && (Build.VERSION.SDK_INT >= 31 ? location.isMock() : location.isFromMockProvider());
        if (mock) {
            mockLocationDetected = true;
            MockLocationDetectListener listener = mockLocationDetectListener;
            if (listener != null) {
                listener.onMockLocationDetected();
            }
        }
        return mockLocationDetected;
    }

    public boolean isMockLocationDetected() {
        return mockLocationDetected;
    }

    public void setMockLocationDetectListener(MockLocationDetectListener listener) {
        mockLocationDetectListener = listener;
    }

    public void stopMockLocationDetect() {
        mockLocationDetectStopped = true;
        mockLocationDetectListener = null;
    }

    public VirtualDetectInfo getVirtualDetectResult() {
        return virtualDetectResult;
    }

    public EmulatorDetectInfo getEmulatorDetectResult() {
        return emulatorDetectResult;
    }
}
