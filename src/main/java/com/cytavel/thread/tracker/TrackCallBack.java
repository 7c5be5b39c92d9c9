package com.cytavel.thread.tracker;

/**
 * Receives each snapshot that ThreadTracker takes.
 */
public interface TrackCallBack {

    void onTrack(AppThreadInfo appThreadInfo);
}
