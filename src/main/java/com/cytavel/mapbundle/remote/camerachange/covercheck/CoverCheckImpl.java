/*
 * Base cover checker holding the cover cache and the outside camera listener; subclasses do the
 * checking itself.
 */
package com.cytavel.mapbundle.remote.camerachange.covercheck;

import com.cytavel.mapbundle.cover.CoverCache;
import com.cytavel.mapbundle.remote.IMapExecute;

public abstract class CoverCheckImpl implements ICoverCheck {
    public CoverCache coverCache;
    public IMapExecute.OnMapExecuteCameraListener cameraListener;

    public CoverCheckImpl(CoverCache coverCache) {
        this.coverCache = coverCache;
    }

    @Override
    public void setExecuteListener(IMapExecute.OnMapExecuteCameraListener listener) {
        // Replaces any earlier listener; null clears it.
        this.cameraListener = listener;
    }
}
