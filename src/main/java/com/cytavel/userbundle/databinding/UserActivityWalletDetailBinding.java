package com.cytavel.userbundle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/user_activity_wallet_detail.xml, written as the generator makes it.
 */
public final class UserActivityWalletDetailBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final PullListView pullListView;

  @NonNull
  public final LinearLayout rootLayout;

  private UserActivityWalletDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyView, @NonNull PullListView pullListView,
      @NonNull LinearLayout rootLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.pullListView = pullListView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserActivityWalletDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_activity_wallet_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserActivityWalletDetailBinding bind(@NonNull View rootView) {
    return new UserActivityWalletDetailBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.emptyView),
        (PullListView) rootView.findViewById(R.id.pullListView),
        (LinearLayout) rootView);
  }
}
