/*
 * Holds the views of a guide page: a ConstraintLayout root, the ImageView ivGuide, the Space
 * marker and three TextViews, tvTitle, tvSubTitle and tvDesc. Each field is final and set once by
 * the private constructor, so these references never change afterwards. getRoot returns the
 * ConstraintLayout as ViewBinding requires.
 */
package com.cytavel.atlas.business.portal.databinding;

import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ViewGuidBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivGuide;

  @NonNull
  public final Space marker;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  private ViewGuidBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivGuide,
      @NonNull Space marker, @NonNull TextView tvDesc, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivGuide = ivGuide;
    this.marker = marker;
    this.tvDesc = tvDesc;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
