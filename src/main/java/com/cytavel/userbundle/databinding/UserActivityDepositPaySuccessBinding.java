package com.cytavel.userbundle.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/user_activity_deposit_pay_success.xml, written as the generator makes it,
 * under the short member names that its caller uses.
 */
public final class UserActivityDepositPaySuccessBinding implements ViewBinding {

  @NonNull
  private final LinearLayout a;

  /** deposit_pay_success_icon_layout */
  @NonNull
  public final FrameLayout b;

  /** deposit_pay_success_btn */
  @NonNull
  public final TextView c;

  /** deposit_pay_success_icon */
  @NonNull
  public final ImageView d;

  /** deposit_pay_success_msg */
  @NonNull
  public final TextView e;

  private UserActivityDepositPaySuccessBinding(@NonNull LinearLayout a, @NonNull FrameLayout b,
      @NonNull TextView c, @NonNull ImageView d, @NonNull TextView e) {
    this.a = a;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = e;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return a;
  }

  @NonNull
  public static UserActivityDepositPaySuccessBinding a(@NonNull View rootView) {
    return new UserActivityDepositPaySuccessBinding((LinearLayout) rootView,
        (FrameLayout) rootView.findViewById(R.id.deposit_pay_success_icon_layout),
        (TextView) rootView.findViewById(R.id.deposit_pay_success_btn),
        (ImageView) rootView.findViewById(R.id.deposit_pay_success_icon),
        (TextView) rootView.findViewById(R.id.deposit_pay_success_msg));
  }
}
