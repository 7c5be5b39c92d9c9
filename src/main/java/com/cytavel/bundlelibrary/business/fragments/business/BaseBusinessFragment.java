/*
 * Base fragment that ties one business screen to a shared AMap map view, a top bar and a tab
 * layout, and drives its presenter through show and hide. The init, initTabGroup and initTopbar
 * methods store those views, and they should run before the fragment is shown, because
 * onBusinessShow hands aMap and the stored flags to the presenter and reads the pending tab
 * intent. While the fragment is shown, a local broadcast receiver moves the map's top margin.
 * Hiding clears the map, unregisters the receiver and stops the presenter. Presenter calls happen
 * only when _presenter implements IBusinessPresenter.
 */
package com.cytavel.bundlelibrary.business.fragments.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.bundlelibrary.business.fragments.business.event.MapMarginChangEvent;
import com.cytavel.bundlelibrary.business.fragments.business.presenter.IBusinessPresenter;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.mapbundle.MapHelper;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemote;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteTransactor;

public abstract class BaseBusinessFragment extends BaseFragment implements IBusinessFragment, IRemote {
    /**
     * Null until init runs. clear checks for null, but the other methods pass it on as is.
     */
    protected AMap aMap;
    private TextureMapView mapView;
    protected TopBar topBar;
    protected TravelTabLayout tabGroup;
    /**
     * Set only through initTabGroup and kept for subclasses.
     */
    protected boolean isTabShow;
    /**
     * Stored so that each onBusinessShow passes it again to the presenter's setSelected.
     */
    protected boolean isCollectCard;
    /**
     * Passed to the presenter's setUserVisible on each onBusinessShow.
     */
    protected boolean isBikeIconCache;
    /**
     * Stays -1 until a layout listener in configSpecifyRegion or configSpecifyRegionForBike
     * records the real size. A null-argument call before that writes -1, which is
     * ViewGroup.LayoutParams.MATCH_PARENT, into the map's width and height.
     */
    private int mapWidth = -1;
    private int mapHeight = -1;

    /**
     * Removes everything drawn on the map and resets the presenter's state. onBusinessHide calls
     * it before stopping the presenter.
     */
    public void clear() {
        if (aMap != null) {
            aMap.clear();
        }
        if (_presenter != null && _presenter instanceof IBusinessPresenter) {
            ((IBusinessPresenter) _presenter).clear();
        }
    }

    public void setBikeIconCache(boolean flag) {
        isBikeIconCache = flag;
    }

    public void onTabGroupVisible() {
        onTabGroupVisible(true);
    }

    /**
     * Does nothing by default; subclasses override it to react to the tab group being shown.
     */
    public void onTabGroupVisible(boolean hasTab) {

    }

    // Applies the top margin sent with a map top view height change broadcast
    private BroadcastReceiver mapHeightChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new StringBuilder().append("接受到广播").append(intent.getAction());
            if ("MAP_TOP_VIEW_HEIGHT_CHANGE".equals(intent.getAction())) {
                MapMarginChangEvent changEvent = (MapMarginChangEvent) intent.getSerializableExtra("INTENT_MARGIN_HEIGHT_KEY");
                int height = changEvent.marginTop;
                // The map's layout params are cast to MarginLayoutParams, so its parent must
                // supply margin-capable params.
                if (mapView != null && mapView.getLayoutParams() != null) {
                    ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mapView.getLayoutParams();
                    // Returning early when the margin is unchanged skips a setLayoutParams call,
                    // which would otherwise request another layout pass.
                    if (margin.topMargin == height) {
                        return;
                    }
                    margin.topMargin = height;
                    mapView.setLayoutParams(margin);
                }
            }
        }
    };


    public void init(TextureMapView mapView) {
        this.mapView = mapView;
        this.aMap = mapView.getMap();
    }

    public void initTabGroup(TravelTabLayout tabGroup, boolean isTabShow) {
        this.tabGroup = tabGroup;
        this.isTabShow = isTabShow;
    }

    public void initTopbar(TopBar topbar) {
        this.topBar = topbar;
    }


    public void onBusinessShow() {
        // Each show registers the receiver and onBusinessHide unregisters it, so shows and hides
        // are expected to alternate.
        IntentFilter filter = new IntentFilter("MAP_TOP_VIEW_HEIGHT_CHANGE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mapHeightChangeReceiver, filter);
        // The map and both flags are handed over before onStart, so the presenter starts with the
        // current map and selection state.
        if (_presenter != null && _presenter instanceof IBusinessPresenter) {
            ((IBusinessPresenter) _presenter).setMap(aMap);
            ((IBusinessPresenter) _presenter).setSelected(isCollectCard);
            ((IBusinessPresenter) _presenter).setUserVisible(isBikeIconCache);
            ((IBusinessPresenter) _presenter).onStart();
            // A pending intent stored in the tab layout for this business type is delivered
            // through onNewIntent and the tab is then refreshed. With no tab group, the intent is
            // null and nothing is delivered.
            int biztype = ((IBusinessPresenter) _presenter).getBusinessType();
            Intent intent = tabGroup == null ? null : tabGroup.getTabIntent(biztype);
            if (intent != null) {
                ((IBusinessPresenter) _presenter).onNewIntent(intent);
                tabGroup.refreshTab(biztype);
            }

        }
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        onBusinessShow();
    }

    public void onBusinessHide() {
        // The map is cleared first, then the margin receiver is removed, and the presenter is
        // stopped last.
        clear();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mapHeightChangeReceiver);
        if (_presenter != null && _presenter instanceof IBusinessPresenter) {
            ((IBusinessPresenter) _presenter).onStop();
        }
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        onBusinessHide();
    }

    /**
     * true shows the image; false uses GONE, which also removes its space from the top bar layout.
     */
    public void onRightImgVisible(boolean while_scanning) {
        if (this.topBar != null) {
            this.topBar.setRightImgVisibility(while_scanning ? View.VISIBLE : View.GONE);
        }
    }

    public void onRightOtherImgVisible(boolean while_scanning) {
        if (this.topBar != null) {
            this.topBar.setRightOtherImgVisibility(while_scanning ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The flag is applied to the presenter at once and is also kept for the next onBusinessShow.
     */
    public void onCollectCard(boolean isCollectCard) {
        this.isCollectCard = isCollectCard;
        if (_presenter != null && _presenter instanceof IBusinessPresenter) {
            ((IBusinessPresenter) _presenter).setSelected(isCollectCard);
        }
    }

    /**
     * Selects the tab along with its intent, then calls the one-argument overload, which selects
     * the same tab type again without an intent.
     */
    public void onTabChange(int tabType, Intent intent) {
        if (tabGroup != null) {
            tabGroup.selectTabWithIntent(tabType, intent);
        }
        onTabChange(tabType);
    }

    public void onTabChange(int tabType) {
        if (tabGroup != null) {
            tabGroup.selectTab(tabType);
        }
    }

    public void setTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    public void setTitleImage(int rid) {
        if (topBar != null) {
            topBar.setTitleImage(rid);
        }
    }

    @Override
    public boolean isLogin() {
        // A null or empty stored user token both count as logged out, because TextUtils.isEmpty
        // returns true for either.
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getUserToken());
    }

    public void onScanBarcode() {
    }

    public void onLogoutRefresh() {

    }

    public void onLoginRefresh() {

    }

    /**
     * Returns null by default, meaning no remote interface is offered unless a subclass overrides
     * it.
     */
    @Override
    public <T> T getRemoteInterface(Class<T> remote, Bundle extras) {
        return null;
    }

    /**
     * Returns null and ignores the handler unless a subclass overrides it.
     */
    @Override
    public Bundle call(String action, Bundle extras, IRemoteTransactor.IResponse handler) {
        return null;
    }


    /**
     * When the LocationManager already has a position, the map animates there at once. Otherwise a
     * listener waits for the first location update.
     */
    public void moveToCurPos() {
        if (LocationManager.getInstance().getCurLocation() != null) {
            MapHelper.animateToLocation(LocationManager.getInstance().getCurLocation().getLatitude(), LocationManager.getInstance().getCurLocation().getLongitude(), aMap);
        } else {
            LocationManager.getInstance().addLocationChangedListener(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // The listener removes itself on its first update, so only that first fix
                    // moves the camera. Without this, every later update would re-center the map.
                    LocationManager.getInstance().removeLocationChangedListener(this);
                    com.cytavel.mapbundle.MapHelper.animateToLocation(location.getLatitude(), location.getLongitude(), aMap);
                }
            });
        }
    }

    /**
     * A null container restores the saved map size and sets the top margin to zero. A non-null
     * container waits for its next global layout and then pushes the map down by the container's
     * height.
     */
    public void configSpecifyRegion(final View topContainer) {
        try {
            if (mapView == null) {
                return;
            }
            if (topContainer == null) {
                final ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
                layoutParams.width = mapWidth;
                layoutParams.height = mapHeight;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
                }
                mapView.setLayoutParams(layoutParams);
                return;
            }
            // The height is read inside the layout listener because topContainer may not be
            // measured yet at call time.
            topContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Recorded only while the map has no top margin, so a later call with null
                    // can restore the full size.
                    final ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
                    if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)
                            || ((ViewGroup.MarginLayoutParams) layoutParams).topMargin == 0) {
                        mapWidth = mapView.getWidth();
                        mapHeight = mapView.getHeight();
                    }
                    final int height = topContainer.getHeight();
                    // Worked example: a 1080x1920 map with no margin and a 200 px header records
                    // 1080x1920, keeps width 1080 and sets topMargin to 200. The height in the
                    // params is left unchanged here.
                    layoutParams.width = mapWidth;
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = height;
                    }
                    mapView.setLayoutParams(layoutParams);
                    // The listener removes itself after the first layout, so each call adjusts the
                    // map only once.
                    topContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as configSpecifyRegion, except the margin comes from a tagged riding-info layout inside
     * the header when that layout is found.
     */
    public void configSpecifyRegionForBike(final View topContainer) {
        try {
            if (mapView == null) {
                return;
            }
            if (topContainer == null) {
                final ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
                layoutParams.width = mapWidth;
                layoutParams.height = mapHeight;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
                }
                mapView.setLayoutParams(layoutParams);
                return;
            }
            topContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Recorded only while the map has no top margin, as in configSpecifyRegion.
                    final ViewGroup.LayoutParams layoutParams = mapView.getLayoutParams();
                    if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)
                            || ((ViewGroup.MarginLayoutParams) layoutParams).topMargin == 0) {
                        mapWidth = mapView.getWidth();
                        mapHeight = mapView.getHeight();
                    }
                    // Look for the riding info layout, tagged "bike_riding_llt", two levels down
                    ViewGroup layout = (ViewGroup) ((ViewGroup) topContainer).getChildAt(0);
                    LinearLayout textContainer = null;
                    if (layout != null) {
                        ViewGroup text_parent = (ViewGroup) layout.getChildAt(0);
                        if (text_parent != null) {
                            int count = text_parent.getChildCount();
                            for (int i = 0; i < count; i++) {
                                View v = text_parent.getChildAt(i);
                                String tag = (String) v.getTag();
                                if (!TextUtils.isEmpty(tag) && tag.equals("bike_riding_llt")) {
                                    textContainer = (LinearLayout) v;
                                    break;
                                }
                            }
                        }
                    }
                    // Worked example: a tagged layout 150 px tall inside a 300 px header gives a
                    // top margin of 150. If no tagged layout is found, the margin is 300.
                    final int height = textContainer == null ? topContainer.getHeight() : textContainer.getHeight();
                    layoutParams.width = mapWidth;
                    if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = height;
                    }
                    mapView.setLayoutParams(layoutParams);
                    topContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the view's queue so that it runs after the map has been laid out and has a real
     * size and position.
     */
    private void initMapViewRegion(final int marginVertical) {
        mapView.post(new Runnable() {
            @Override
            public void run() {
                int[] locations = new int[2];
                mapView.getLocationOnScreen(locations);
                int x = locations[0];
                int y = locations[1];
                // All four corners are shifted up by marginVertical. For example, a map at screen
                // y = 100 with marginVertical 100 uses y = 0 for its top corners.
                Point leftTopPoint = new Point(x, y - marginVertical);
                Point rightTopPoint = new Point(mapView.getWidth() + x, y - marginVertical);
                Point leftBottomPoint = new Point(x, mapView.getHeight() + y - marginVertical);
                Point rightBottomPoint = new Point(x + mapView.getWidth(), y + mapView.getHeight() - marginVertical);

                // The shifted screen points are turned into map coordinates through the map's
                // current projection.
                LatLng leftTopLat = aMap.getProjection().fromScreenLocation(leftTopPoint);
                LatLng rightTopLat = aMap.getProjection().fromScreenLocation(rightTopPoint);
                LatLng leftBottomLat = aMap.getProjection().fromScreenLocation(leftBottomPoint);
                LatLng rightBottomLat = aMap.getProjection().fromScreenLocation(rightBottomPoint);

                // Skipped once the fragment is detached from its activity, so the camera is not
                // animated after detach.
                if (getActivity() != null) {
                    LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
                    boundsBuilder.include(leftTopLat);
                    boundsBuilder.include(rightTopLat);
                    boundsBuilder.include(leftBottomLat);
                    boundsBuilder.include(rightBottomLat);
                    MapHelper.animateToBounds(aMap, boundsBuilder.build(), 120, 120, 90, 300);
                }
            }
        });
    }
}
