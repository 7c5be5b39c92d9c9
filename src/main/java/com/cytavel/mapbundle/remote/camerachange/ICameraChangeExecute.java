/*
 * Receives finished camera moves and the outside camera listener from the map executor.
 */
package com.cytavel.mapbundle.remote.camerachange;

import com.cytavel.mapbundle.remote.IMapExecute;

public interface ICameraChangeExecute {
    void onCameraChangeFinished();

    void setExecuteListener(IMapExecute.OnMapExecuteCameraListener listener);
}
