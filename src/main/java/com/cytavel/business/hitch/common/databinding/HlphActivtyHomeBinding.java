package com.cytavel.business.hitch.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.viewkit.atom.bottomtabbar.BottomTabBar;

/**
 * View binding for res/layout/hlph_activty_home.xml, written as the generator makes it.
 */
public final class HlphActivtyHomeBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final BottomTabBar tabBar;

  private HlphActivtyHomeBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flContainer,
      @NonNull BottomTabBar tabBar) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.tabBar = tabBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HlphActivtyHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hlph_activty_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HlphActivtyHomeBinding bind(@NonNull View rootView) {
    return new HlphActivtyHomeBinding((ConstraintLayout) rootView,
        (FrameLayout) rootView.findViewById(R.id.flContainer),
        (BottomTabBar) rootView.findViewById(R.id.tabBar));
  }
}
