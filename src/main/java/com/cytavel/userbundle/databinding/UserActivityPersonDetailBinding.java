package com.cytavel.userbundle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/user_activity_person_detail.xml, written as the generator makes it.
 */
public final class UserActivityPersonDetailBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView balanceEntry;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final TextView billEntry;

  @NonNull
  public final LinearLayout detailContainerLl;

  @NonNull
  public final TextView rideCardEntry;

  @NonNull
  public final TopBar topBar;

  private UserActivityPersonDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView balanceEntry,
      @NonNull FrameLayout bannerContainer,
      @NonNull TextView billEntry,
      @NonNull LinearLayout detailContainerLl,
      @NonNull TextView rideCardEntry,
      @NonNull TopBar topBar) {
    this.rootView = rootView;
    this.balanceEntry = balanceEntry;
    this.bannerContainer = bannerContainer;
    this.billEntry = billEntry;
    this.detailContainerLl = detailContainerLl;
    this.rideCardEntry = rideCardEntry;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserActivityPersonDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_activity_person_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserActivityPersonDetailBinding bind(@NonNull View rootView) {
    return new UserActivityPersonDetailBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.balance_entry),
        (FrameLayout) rootView.findViewById(R.id.banner_container),
        (TextView) rootView.findViewById(R.id.bill_entry),
        (LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.ride_card_entry),
        (TopBar) rootView.findViewById(R.id.top_bar));
  }
}
