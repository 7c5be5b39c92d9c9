package com.cytavel.mapbundle.remote;

/**
 * Receives view-close actions and camera listeners from a map executor.
 */
public interface IMapExecute {
    interface OnMapExecuteViewListener {
        void onViewAction(int flag);
    }

    void setOnMapExecuteViewListener(OnMapExecuteViewListener viewListener);

    interface OnMapExecuteCameraListener {

    }

    void setOnMapExecuteCameraListener(OnMapExecuteCameraListener cameraListener);
}
