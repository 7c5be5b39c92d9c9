/*
 * Base marker-click handler that keeps the clicked marker item and a route presenter and undoes
 * both on clear; subclasses supply handleMarkerClick.
 */
package com.cytavel.mapbundle.remote.markerclick;

import com.cytavel.mapbundle.cover.CoverCache;
import com.cytavel.mapbundle.cover.marker.MarkerItem;
import com.cytavel.mapbundle.overlay.presenter.RouteOverlayPresenter;
import com.cytavel.mapbundle.overlay.presenter.RouteOverlayPresenterImpl;
import com.cytavel.mapbundle.remote.IMapExecute;

public abstract class MarkerClickExecuteImpl implements IMarkerClickExecute {
    public IMapExecute.OnMapExecuteViewListener viewListener;

    /**
     * The currently clicked item, or null when none is selected.
     */
    public MarkerItem markerItem;
    public CoverCache coverCache;
    public RouteOverlayPresenter routeOverlayPresenter;

    public MarkerClickExecuteImpl(CoverCache coverCache) {
        this.coverCache = coverCache;
        this.routeOverlayPresenter = new RouteOverlayPresenterImpl();
    }

    @Override
    public void clear() {
        // Nulling the item after unClick makes a repeated clear skip it.
        if (markerItem != null) {
            markerItem.unClick();
            markerItem = null;
        }

        if (routeOverlayPresenter != null) {
            // Clears the drawn route and resets the presenter, then drops its source and target so
            // the next route starts empty.
            routeOverlayPresenter.clearRoute();
            routeOverlayPresenter.reset();
            routeOverlayPresenter.setRouteTarget(null);
            routeOverlayPresenter.setRouteSource(null);
        }
    }

    @Override
    public void setExecuteListener(IMapExecute.OnMapExecuteViewListener listener) {
        this.viewListener = listener;
    }

}
