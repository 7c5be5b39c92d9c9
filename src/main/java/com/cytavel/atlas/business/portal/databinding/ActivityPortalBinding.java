/*
 * Holds the portal screen's three FrameLayout views: the root, flContent and flTab. Each is final
 * and set once by the private constructor, and getRoot returns rootView as ViewBinding requires.
 */
package com.cytavel.atlas.business.portal.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityPortalBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final FrameLayout flTab;

  private ActivityPortalBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flContent,
      @NonNull FrameLayout flTab) {
    this.rootView = rootView;
    this.flContent = flContent;
    this.flTab = flTab;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
