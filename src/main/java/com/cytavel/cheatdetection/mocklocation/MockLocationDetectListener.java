package com.cytavel.cheatdetection.mocklocation;

/**
 * Told once when a location from a mock provider has been seen.
 */
public interface MockLocationDetectListener {

    void onMockLocationDetected();
}
