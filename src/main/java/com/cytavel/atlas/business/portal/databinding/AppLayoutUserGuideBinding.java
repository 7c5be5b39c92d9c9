/*
 * Holds two AppGuidePagerView references, rootView and appGuidePage1, both final and set once by
 * the private constructor. getRoot returns rootView, typed as AppGuidePagerView rather than a
 * plain View, as ViewBinding requires.
 */
package com.cytavel.atlas.business.portal.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cytavel.atlas.business.splash.view.AppGuidePagerView;

public final class AppLayoutUserGuideBinding implements ViewBinding {
  @NonNull
  public final AppGuidePagerView rootView;

  @NonNull
  public final AppGuidePagerView appGuidePage1;

  private AppLayoutUserGuideBinding(@NonNull AppGuidePagerView rootView,
      @NonNull AppGuidePagerView appGuidePage1) {
    this.rootView = rootView;
    this.appGuidePage1 = appGuidePage1;
  }

  @Override
  @NonNull
  public AppGuidePagerView getRoot() {
    return rootView;
  }
}
