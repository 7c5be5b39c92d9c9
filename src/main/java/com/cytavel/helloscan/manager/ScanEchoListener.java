package com.cytavel.helloscan.manager;

/**
 * The torch that ScanEcho may turn on in the dark.
 */
public interface ScanEchoListener {
    boolean isLightOn();

    void toggleLight(boolean on);
}
