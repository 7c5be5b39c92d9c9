/*
 * Handles marker clicks, clears the selection and route, and reports to a view listener; route
 * results arrive through the nested listener.
 */
package com.cytavel.mapbundle.remote.markerclick;

import com.cytavel.mapbundle.remote.IMapExecute;

public interface IMarkerClickExecute {

    void handleMarkerClick(String title, Object data);

    void clear();

    void setExecuteListener(IMapExecute.OnMapExecuteViewListener viewListener);

    interface OnRouteSearchOverlayListener {
        void onRouteResult(String resultType, String key);
    }
}
