package com.cytavel.userbundle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.bundlelibrary.business.view.swh.SwitchBtnGroup;
import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/user_activity_ride_history_service.xml, written as the generator makes it.
 */
public final class UserActivityRideHistoryServiceBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final SwitchBtnGroup switchBtnGroup;

  private UserActivityRideHistoryServiceBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout content,
      @NonNull LinearLayout rootLayout, @NonNull SwitchBtnGroup switchBtnGroup) {
    this.rootView = rootView;
    this.content = content;
    this.rootLayout = rootLayout;
    this.switchBtnGroup = switchBtnGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserActivityRideHistoryServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_activity_ride_history_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserActivityRideHistoryServiceBinding bind(@NonNull View rootView) {
    return new UserActivityRideHistoryServiceBinding((LinearLayout) rootView,
        (FrameLayout) rootView.findViewById(R.id.content), (LinearLayout) rootView,
        (SwitchBtnGroup) rootView.findViewById(R.id.switchBtnGroup));
  }
}
