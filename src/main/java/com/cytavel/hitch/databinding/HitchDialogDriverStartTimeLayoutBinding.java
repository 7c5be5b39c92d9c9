package com.cytavel.hitch.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import com.contrarywind.view.WheelView;
import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/hitch_dialog_driver_start_time_layout.xml, written as the generator makes it.
 */
public final class HitchDialogDriverStartTimeLayoutBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView expressTips;

  @NonNull
  public final WheelView hourWheelView;

  @NonNull
  public final HitchLayoutDriverHasOtherPaxBinding llHasOtherPax;

  @NonNull
  public final WheelView minuteWheelView;

  @NonNull
  public final TextView tvBottom;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvDefaultTips;

  @NonNull
  public final TextView tvHasOtherPax;

  @NonNull
  public final TextView tvPickerCancel;

  @NonNull
  public final TextView tvPickerSure;

  @NonNull
  public final TextView tvPickerTitle;

  @NonNull
  public final TextView tvRefuse;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvSuggestMsg;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WheelView weekWheelView;

  private HitchDialogDriverStartTimeLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView expressTips, @NonNull WheelView hourWheelView, @NonNull HitchLayoutDriverHasOtherPaxBinding llHasOtherPax, @NonNull WheelView minuteWheelView, @NonNull TextView tvBottom, @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvDefaultTips, @NonNull TextView tvHasOtherPax, @NonNull TextView tvPickerCancel, @NonNull TextView tvPickerSure, @NonNull TextView tvPickerTitle, @NonNull TextView tvRefuse, @NonNull TextView tvSubTitle, @NonNull TextView tvSuggestMsg, @NonNull TextView tvTips, @NonNull TextView tvTitle, @NonNull WheelView weekWheelView) {
    this.rootView = rootView;
    this.expressTips = expressTips;
    this.hourWheelView = hourWheelView;
    this.llHasOtherPax = llHasOtherPax;
    this.minuteWheelView = minuteWheelView;
    this.tvBottom = tvBottom;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvDefaultTips = tvDefaultTips;
    this.tvHasOtherPax = tvHasOtherPax;
    this.tvPickerCancel = tvPickerCancel;
    this.tvPickerSure = tvPickerSure;
    this.tvPickerTitle = tvPickerTitle;
    this.tvRefuse = tvRefuse;
    this.tvSubTitle = tvSubTitle;
    this.tvSuggestMsg = tvSuggestMsg;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
    this.weekWheelView = weekWheelView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchDialogDriverStartTimeLayoutBinding bind(@NonNull View rootView) {
    TextView expressTips = rootView.findViewById(R.id.expressTips);
    if (expressTips == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.expressTips));
    }
    WheelView hourWheelView = rootView.findViewById(R.id.hourWheelView);
    if (hourWheelView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.hourWheelView));
    }
    View llHasOtherPax = rootView.findViewById(R.id.llHasOtherPax);
    if (llHasOtherPax == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.llHasOtherPax));
    }
    WheelView minuteWheelView = rootView.findViewById(R.id.minuteWheelView);
    if (minuteWheelView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.minuteWheelView));
    }
    TextView tvBottom = rootView.findViewById(R.id.tvBottom);
    if (tvBottom == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvBottom));
    }
    TextView tvCancel = rootView.findViewById(R.id.tvCancel);
    if (tvCancel == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvCancel));
    }
    TextView tvConfirm = rootView.findViewById(R.id.tvConfirm);
    if (tvConfirm == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvConfirm));
    }
    TextView tvDefaultTips = rootView.findViewById(R.id.tvDefaultTips);
    if (tvDefaultTips == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvDefaultTips));
    }
    TextView tvHasOtherPax = rootView.findViewById(R.id.tvHasOtherPax);
    if (tvHasOtherPax == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvHasOtherPax));
    }
    TextView tvPickerCancel = rootView.findViewById(R.id.tvPickerCancel);
    if (tvPickerCancel == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvPickerCancel));
    }
    TextView tvPickerSure = rootView.findViewById(R.id.tvPickerSure);
    if (tvPickerSure == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvPickerSure));
    }
    TextView tvPickerTitle = rootView.findViewById(R.id.tvPickerTitle);
    if (tvPickerTitle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvPickerTitle));
    }
    TextView tvRefuse = rootView.findViewById(R.id.tvRefuse);
    if (tvRefuse == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvRefuse));
    }
    TextView tvSubTitle = rootView.findViewById(R.id.tvSubTitle);
    if (tvSubTitle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvSubTitle));
    }
    TextView tvSuggestMsg = rootView.findViewById(R.id.tvSuggestMsg);
    if (tvSuggestMsg == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvSuggestMsg));
    }
    TextView tvTips = rootView.findViewById(R.id.tvTips);
    if (tvTips == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvTips));
    }
    TextView tvTitle = rootView.findViewById(R.id.tvTitle);
    if (tvTitle == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvTitle));
    }
    WheelView weekWheelView = rootView.findViewById(R.id.weekWheelView);
    if (weekWheelView == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.weekWheelView));
    }
    return new HitchDialogDriverStartTimeLayoutBinding((LinearLayout) rootView, expressTips, hourWheelView, HitchLayoutDriverHasOtherPaxBinding.bind(llHasOtherPax), minuteWheelView, tvBottom, tvCancel, tvConfirm, tvDefaultTips, tvHasOtherPax, tvPickerCancel, tvPickerSure, tvPickerTitle, tvRefuse, tvSubTitle, tvSuggestMsg, tvTips, tvTitle, weekWheelView);
  }
}
