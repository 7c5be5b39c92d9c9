package com.cytavel.bundlelibrary.easycapture.callback;

/** The result of an EasyCaptureOrPick: the image's file path, or why there is none. */
public interface CaptureOrPickImageCallback {
    void onCaptureOrPickSuccess(String filePath);

    /** 1: the permissions were not granted; -1: the camera or the picker could not be started. */
    void onCaptureOrPickFailed(int failedReasonCode);
}
