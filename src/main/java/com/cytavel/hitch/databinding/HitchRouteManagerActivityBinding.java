package com.cytavel.hitch.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/hitch_route_manager_activity.xml, written as the generator makes it.
 */
public final class HitchRouteManagerActivityBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HitchLayoutRouteNotificationTipBinding notificationTip;

  @NonNull
  public final RecyclerView rvRoutes;

  @NonNull
  public final TopBar topBar;

  @NonNull
  public final TextView tvAddNewRoute;

  private HitchRouteManagerActivityBinding(@NonNull LinearLayout rootView,
      @NonNull HitchLayoutRouteNotificationTipBinding notificationTip, @NonNull RecyclerView rvRoutes,
      @NonNull TopBar topBar, @NonNull TextView tvAddNewRoute) {
    this.rootView = rootView;
    this.notificationTip = notificationTip;
    this.rvRoutes = rvRoutes;
    this.topBar = topBar;
    this.tvAddNewRoute = tvAddNewRoute;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchRouteManagerActivityBinding bind(@NonNull View rootView) {
    View notificationTip = rootView.findViewById(R.id.notificationTip);
    if (notificationTip == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.notificationTip));
    }
    RecyclerView rvRoutes = rootView.findViewById(R.id.rvRoutes);
    if (rvRoutes == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rvRoutes));
    }
    TopBar topBar = rootView.findViewById(R.id.topBar);
    if (topBar == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.topBar));
    }
    TextView tvAddNewRoute = rootView.findViewById(R.id.tvAddNewRoute);
    if (tvAddNewRoute == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvAddNewRoute));
    }
    return new HitchRouteManagerActivityBinding((LinearLayout) rootView,
        HitchLayoutRouteNotificationTipBinding.bind(notificationTip), rvRoutes, topBar, tvAddNewRoute);
  }
}
