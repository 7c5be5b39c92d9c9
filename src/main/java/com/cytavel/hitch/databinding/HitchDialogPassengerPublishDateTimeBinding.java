package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.hitch.business.widget.date.HitchDateWheelView;

/**
 * View binding for res/layout/hitch_dialog_passenger_publish_date_time.xml, written as the generator makes it.
 */
public final class HitchDialogPassengerPublishDateTimeBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView closeView;

  @NonNull
  public final TextView subTitleText;

  @NonNull
  public final LinearLayout earlyTimeLayout;

  @NonNull
  public final CheckedTextView earlyTimeLabel;

  @NonNull
  public final CheckedTextView earlyTimeText;

  @NonNull
  public final LinearLayout finalTimeLayout;

  @NonNull
  public final CheckedTextView finalTimeLabel;

  @NonNull
  public final CheckedTextView finalTimeText;

  @NonNull
  public final TextView tvPickerCancel;

  @NonNull
  public final LinearLayout llSubTitle;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout llStartTime;

  @NonNull
  public final CheckBox cbStartTime;

  @NonNull
  public final CheckedTextView tvStartTime;

  @NonNull
  public final LinearLayout llEndTime;

  @NonNull
  public final CheckBox cbEndTime;

  @NonNull
  public final CheckedTextView tvEndTime;

  @NonNull
  public final HitchDateWheelView startTimeView;

  @NonNull
  public final HitchDateWheelView endTimeView;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView confirmButton;

  private HitchDialogPassengerPublishDateTimeBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull ImageView closeView, @NonNull TextView subTitleText, @NonNull LinearLayout earlyTimeLayout, @NonNull CheckedTextView earlyTimeLabel, @NonNull CheckedTextView earlyTimeText, @NonNull LinearLayout finalTimeLayout, @NonNull CheckedTextView finalTimeLabel, @NonNull CheckedTextView finalTimeText, @NonNull TextView tvPickerCancel, @NonNull LinearLayout llSubTitle, @NonNull TextView tvSubTitle, @NonNull ImageView ivArrow, @NonNull LinearLayout llStartTime, @NonNull CheckBox cbStartTime, @NonNull CheckedTextView tvStartTime, @NonNull LinearLayout llEndTime, @NonNull CheckBox cbEndTime, @NonNull CheckedTextView tvEndTime, @NonNull HitchDateWheelView startTimeView, @NonNull HitchDateWheelView endTimeView, @NonNull TextView tvConfirm, @NonNull TextView confirmButton) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.closeView = closeView;
    this.subTitleText = subTitleText;
    this.earlyTimeLayout = earlyTimeLayout;
    this.earlyTimeLabel = earlyTimeLabel;
    this.earlyTimeText = earlyTimeText;
    this.finalTimeLayout = finalTimeLayout;
    this.finalTimeLabel = finalTimeLabel;
    this.finalTimeText = finalTimeText;
    this.tvPickerCancel = tvPickerCancel;
    this.llSubTitle = llSubTitle;
    this.tvSubTitle = tvSubTitle;
    this.ivArrow = ivArrow;
    this.llStartTime = llStartTime;
    this.cbStartTime = cbStartTime;
    this.tvStartTime = tvStartTime;
    this.llEndTime = llEndTime;
    this.cbEndTime = cbEndTime;
    this.tvEndTime = tvEndTime;
    this.startTimeView = startTimeView;
    this.endTimeView = endTimeView;
    this.tvConfirm = tvConfirm;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchDialogPassengerPublishDateTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HitchDialogPassengerPublishDateTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hitch_dialog_passenger_publish_date_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HitchDialogPassengerPublishDateTimeBinding bind(@NonNull View rootView) {
    return new HitchDialogPassengerPublishDateTimeBinding((LinearLayout) rootView,
        (TextView) rootView.findViewById(R.id.titleText),
        (ImageView) rootView.findViewById(R.id.closeView),
        (TextView) rootView.findViewById(R.id.subTitleText),
        (LinearLayout) rootView.findViewById(R.id.earlyTimeLayout),
        (CheckedTextView) rootView.findViewById(R.id.earlyTimeLabel),
        (CheckedTextView) rootView.findViewById(R.id.earlyTimeText),
        (LinearLayout) rootView.findViewById(R.id.finalTimeLayout),
        (CheckedTextView) rootView.findViewById(R.id.finalTimeLabel),
        (CheckedTextView) rootView.findViewById(R.id.finalTimeText),
        (TextView) rootView.findViewById(R.id.tvPickerCancel),
        (LinearLayout) rootView.findViewById(R.id.llSubTitle),
        (TextView) rootView.findViewById(R.id.tvSubTitle),
        (ImageView) rootView.findViewById(R.id.ivArrow),
        (LinearLayout) rootView.findViewById(R.id.llStartTime),
        (CheckBox) rootView.findViewById(R.id.cbStartTime),
        (CheckedTextView) rootView.findViewById(R.id.tvStartTime),
        (LinearLayout) rootView.findViewById(R.id.llEndTime),
        (CheckBox) rootView.findViewById(R.id.cbEndTime),
        (CheckedTextView) rootView.findViewById(R.id.tvEndTime),
        (HitchDateWheelView) rootView.findViewById(R.id.startTimeView),
        (HitchDateWheelView) rootView.findViewById(R.id.endTimeView),
        (TextView) rootView.findViewById(R.id.tvConfirm),
        (TextView) rootView.findViewById(R.id.confirmButton));
  }
}
