// Stand-in for the face-verification SDK's BeautyPreviewHelper (com.dtf.face, not served): only the
// listener type that facepreview.FacePresenterPreviewListener implements; the SDK's camera preview is not rebuilt.
package com.dtf.face.camera.render;

public class BeautyPreviewHelper {
    public interface OnPreviewSwitchFailedListener {
    }
}
