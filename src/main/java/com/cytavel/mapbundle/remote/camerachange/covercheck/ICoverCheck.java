/*
 * A cover check takes one camera listener set from outside.
 */
package com.cytavel.mapbundle.remote.camerachange.covercheck;

import com.cytavel.mapbundle.remote.IMapExecute;

public interface ICoverCheck {
    void setExecuteListener(IMapExecute.OnMapExecuteCameraListener listener);
}
