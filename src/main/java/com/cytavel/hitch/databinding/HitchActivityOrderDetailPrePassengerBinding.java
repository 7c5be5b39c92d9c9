package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.cytavel.hitch.business.order.details.pre.HitchPassengerOrderPre2View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/hitch_activity_order_detail_pre_passenger.xml, written as the generator makes it
 * (the map is a <fragment>, which gets no field).
 */
public final class HitchActivityOrderDetailPrePassengerBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HitchPassengerOrderPre2View preOrderDetail;

  @NonNull
  public final TextView actionButton;

  private HitchActivityOrderDetailPrePassengerBinding(@NonNull FrameLayout rootView, @NonNull HitchPassengerOrderPre2View preOrderDetail, @NonNull TextView actionButton) {
    this.rootView = rootView;
    this.preOrderDetail = preOrderDetail;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HitchActivityOrderDetailPrePassengerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HitchActivityOrderDetailPrePassengerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hitch_activity_order_detail_pre_passenger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HitchActivityOrderDetailPrePassengerBinding bind(@NonNull View rootView) {
    return new HitchActivityOrderDetailPrePassengerBinding((FrameLayout) rootView,
        (HitchPassengerOrderPre2View) rootView.findViewById(R.id.preOrderDetail),
        (TextView) rootView.findViewById(R.id.actionButton));
  }
}
