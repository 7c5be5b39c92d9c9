/*
 * Holds typed references to a LinearLayout root, two LinearLayout sections and a TopBar, and
 * returns the root through getRoot as the ViewBinding contract requires.
 */
package com.cytavel.business.hitch.homepage.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cytavel.bundlelibrary.business.view.TopBar;

public final class ActivityDeleteAccountHitchBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout middleLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final TopBar topBar;

  /**
   * Only assigns the four views. Since the fields are final, each reference stays fixed for the
   * holder's lifetime.
   */
  private ActivityDeleteAccountHitchBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout middleLayout, @NonNull LinearLayout bottomLayout,
      @NonNull TopBar topBar) {
    this.rootView = rootView;
    this.middleLayout = middleLayout;
    this.bottomLayout = bottomLayout;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
