/*
 * Maps a LinearLayout root to typed references for six of its descendants: four images, an
 * auto-sizing rich text view and a shadow layout. bind is the entry point. It looks up each id in
 * a fixed order, and the first lookup that returns null ends the search and becomes an exception
 * naming that id. Only when all six are found does it pass them to the private constructor, so a
 * built instance never holds a null reference.
 */
package com.cytavel.business.hitch.driver.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.adapter.compose.widget.shadow.ShadowLayout;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.vehicle.ui.richtextview.HMUIAutoSizeRichTextView;

public final class HitchdriverPreOrderDetailPoolViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView avatarV2;

  @NonNull
  public final ImageView otherAvatar;

  @NonNull
  public final ImageView poolRightIcon;

  @NonNull
  public final HMUIAutoSizeRichTextView poolTitle;

  @NonNull
  public final ShadowLayout poolGuide;

  @NonNull
  public final ImageView topCircle;

  private HitchdriverPreOrderDetailPoolViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView avatarV2, @NonNull ImageView otherAvatar,
      @NonNull ImageView poolRightIcon, @NonNull HMUIAutoSizeRichTextView poolTitle,
      @NonNull ShadowLayout poolGuide, @NonNull ImageView topCircle) {
    this.rootView = rootView;
    this.avatarV2 = avatarV2;
    this.otherAvatar = otherAvatar;
    this.poolRightIcon = poolRightIcon;
    this.poolTitle = poolTitle;
    this.poolGuide = poolGuide;
    this.topCircle = topCircle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchdriverPreOrderDetailPoolViewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. It is declared outside the labeled block so the code
    // after the block can still read which id failed.
    int id;
    missingId: {
      id = R.id.ivAvatarV2;
      ImageView avatarV2 = ViewBindings.findChildViewById(rootView, id);
      if (avatarV2 == null) {
        break missingId;
      }

      id = R.id.ivOtherAvatar;
      ImageView otherAvatar = ViewBindings.findChildViewById(rootView, id);
      if (otherAvatar == null) {
        break missingId;
      }

      id = R.id.ivPoolRightIcon;
      ImageView poolRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (poolRightIcon == null) {
        break missingId;
      }

      id = R.id.rtvPoolTitle;
      HMUIAutoSizeRichTextView poolTitle = ViewBindings.findChildViewById(rootView, id);
      if (poolTitle == null) {
        break missingId;
      }

      id = R.id.slPoolGuide;
      ShadowLayout poolGuide = ViewBindings.findChildViewById(rootView, id);
      if (poolGuide == null) {
        break missingId;
      }

      id = R.id.vTopCircle;
      ImageView topCircle = ViewBindings.findChildViewById(rootView, id);
      if (topCircle == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout. Any other root type fails here with
      // ClassCastException, after all six lookups have passed.
      return new HitchdriverPreOrderDetailPoolViewBinding((LinearLayout) rootView, avatarV2,
          otherAvatar, poolRightIcon, poolTitle, poolGuide, topCircle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, for example one ending in :id/rtvPoolTitle when
    // that lookup broke out.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
