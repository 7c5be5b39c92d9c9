/*
 * Holds the views of a guide pager layout: a RelativeLayout root, a GuideIndicator, the TextView
 * tvJump and a ViewPager. Each field is final and set once by the private constructor, and getRoot
 * returns the RelativeLayout as ViewBinding requires.
 */
package com.cytavel.atlas.business.portal.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.cytavel.atlas.business.splash.view.GuideIndicator;

public final class AppLayoutGuidViewPagerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final GuideIndicator guideIndicator;

  @NonNull
  public final TextView tvJump;

  @NonNull
  public final ViewPager vpPager;

  private AppLayoutGuidViewPagerBinding(@NonNull RelativeLayout rootView,
      @NonNull GuideIndicator guideIndicator, @NonNull TextView tvJump,
      @NonNull ViewPager vpPager) {
    this.rootView = rootView;
    this.guideIndicator = guideIndicator;
    this.tvJump = tvJump;
    this.vpPager = vpPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
