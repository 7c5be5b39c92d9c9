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
 * View binding for res/layout/user_activity_hellobi_detail.xml, written as the generator makes it.
 */
public final class UserActivityHellobiDetailBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final TextView lifeHouseView;

  @NonNull
  public final PullListView listView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final View ruleDotView;

  @NonNull
  public final TextView ruleView;

  private UserActivityHellobiDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView backView,
      @NonNull TextView emptyView, @NonNull TextView lifeHouseView, @NonNull PullListView listView,
      @NonNull LinearLayout rootLayout, @NonNull View ruleDotView, @NonNull TextView ruleView) {
    this.rootView = rootView;
    this.backView = backView;
    this.emptyView = emptyView;
    this.lifeHouseView = lifeHouseView;
    this.listView = listView;
    this.rootLayout = rootLayout;
    this.ruleDotView = ruleDotView;
    this.ruleView = ruleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserActivityHellobiDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_activity_hellobi_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserActivityHellobiDetailBinding bind(@NonNull View rootView) {
    return new UserActivityHellobiDetailBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.backView), (TextView) rootView.findViewById(R.id.emptyView),
        (TextView) rootView.findViewById(R.id.lifeHouseView),
        (PullListView) rootView.findViewById(R.id.listView), (LinearLayout) rootView,
        rootView.findViewById(R.id.ruleDotView), (TextView) rootView.findViewById(R.id.ruleView));
  }
}
