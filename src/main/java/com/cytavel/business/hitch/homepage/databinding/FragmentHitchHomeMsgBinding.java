/*
 * Holds typed references to a ConstraintLayout root, an icon, a frame container, a
 * MessageTabLayout and a text label, and hands back the root from getRoot for ViewBinding users.
 */
package com.cytavel.business.hitch.homepage.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cytavel.userbundle.business.unreadmessage.view.MessageTabLayout;

public final class FragmentHitchHomeMsgBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final MessageTabLayout messageTabLayout;

  @NonNull
  public final TextView label;

  /**
   * Assigns the five references once. Being final, they cannot be replaced after construction, so
   * callers can cache them for as long as the holder lives.
   */
  private FragmentHitchHomeMsgBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull FrameLayout container,
      @NonNull MessageTabLayout messageTabLayout, @NonNull TextView label) {
    this.rootView = rootView;
    this.icon = icon;
    this.container = container;
    this.messageTabLayout = messageTabLayout;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
