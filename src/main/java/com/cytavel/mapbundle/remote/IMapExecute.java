package com.cytavel.mapbundle.remote;

/**
 * Receives view-close actions and camera listeners from a map executor.
 */
public interface IMapExecute {
    interface OnMapExecuteViewListener {
        void onViewAction(int flag);
    }

    void setOnMapExecuteViewListener(OnMapExecuteViewListener viewListener);

    /** What a map executor asks and tells about the camera; each has a do-nothing default. */
    interface OnMapExecuteCameraListener {
        /** Whether the listener is still busy with an earlier camera move. */
        default boolean isCameraBusy() {
            return false;
        }

        /** The camera starts moving (stop false) or settles (stop true). */
        default void onCameraStateChanged(boolean stop) {
        }

        default void onCameraStop() {
        }

        /** Whether the listener takes over the given tip instead of the executor showing it. */
        default boolean shouldIntercept(String toast) {
            return false;
        }
    }

    void setOnMapExecuteCameraListener(OnMapExecuteCameraListener cameraListener);
}
