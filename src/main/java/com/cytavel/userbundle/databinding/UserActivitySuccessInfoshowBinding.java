package com.cytavel.userbundle.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/user_activity_success_infoshow.xml, written as the generator makes it.
 */
public final class UserActivitySuccessInfoshowBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView jumpClickText;

  @NonNull
  public final TextView jumpDetailText;

  @NonNull
  public final View messageDrawableView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView subTitleText;

  @NonNull
  public final TopBar topBar;

  private UserActivitySuccessInfoshowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView confirmButton, @NonNull ImageView iconImage,
      @NonNull TextView jumpClickText, @NonNull TextView jumpDetailText,
      @NonNull View messageDrawableView, @NonNull TextView messageText,
      @NonNull TextView subTitleText, @NonNull TopBar topBar) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.iconImage = iconImage;
    this.jumpClickText = jumpClickText;
    this.jumpDetailText = jumpDetailText;
    this.messageDrawableView = messageDrawableView;
    this.messageText = messageText;
    this.subTitleText = subTitleText;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserActivitySuccessInfoshowBinding bind(@NonNull View rootView) {
    return new UserActivitySuccessInfoshowBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.confirm_button),
        (ImageView) rootView.findViewById(R.id.icon_image),
        (TextView) rootView.findViewById(R.id.jump_click_text),
        (TextView) rootView.findViewById(R.id.jump_detail_text),
        rootView.findViewById(R.id.message_drawable_view),
        (TextView) rootView.findViewById(R.id.message_text),
        (TextView) rootView.findViewById(R.id.sub_title_text),
        (TopBar) rootView.findViewById(R.id.top_bar));
  }
}
