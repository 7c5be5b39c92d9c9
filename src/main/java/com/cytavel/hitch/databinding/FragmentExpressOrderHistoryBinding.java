package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/fragment_express_order_history.xml, written as the generator makes it.
 */
public final class FragmentExpressOrderHistoryBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llSenderTab;

  @NonNull
  public final LinearLayout llDriverTab;

  @NonNull
  public final TextView tvSenderTab;

  @NonNull
  public final TextView tvDriverTab;

  @NonNull
  public final View senderIndicator;

  @NonNull
  public final View driverIndicator;

  @NonNull
  public final FrameLayout contentContainer;

  private FragmentExpressOrderHistoryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llSenderTab, @NonNull LinearLayout llDriverTab, @NonNull TextView tvSenderTab, @NonNull TextView tvDriverTab, @NonNull View senderIndicator, @NonNull View driverIndicator, @NonNull FrameLayout contentContainer) {
    this.rootView = rootView;
    this.llSenderTab = llSenderTab;
    this.llDriverTab = llDriverTab;
    this.tvSenderTab = tvSenderTab;
    this.tvDriverTab = tvDriverTab;
    this.senderIndicator = senderIndicator;
    this.driverIndicator = driverIndicator;
    this.contentContainer = contentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExpressOrderHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExpressOrderHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_express_order_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExpressOrderHistoryBinding bind(@NonNull View rootView) {
    LinearLayout llSenderTab = rootView.findViewById(R.id.llSenderTab);
    if (llSenderTab == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.llSenderTab));
    }
    LinearLayout llDriverTab = rootView.findViewById(R.id.llDriverTab);
    if (llDriverTab == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.llDriverTab));
    }
    TextView tvSenderTab = rootView.findViewById(R.id.tvSenderTab);
    if (tvSenderTab == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvSenderTab));
    }
    TextView tvDriverTab = rootView.findViewById(R.id.tvDriverTab);
    if (tvDriverTab == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvDriverTab));
    }
    View senderIndicator = rootView.findViewById(R.id.senderIndicator);
    if (senderIndicator == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.senderIndicator));
    }
    View driverIndicator = rootView.findViewById(R.id.driverIndicator);
    if (driverIndicator == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.driverIndicator));
    }
    FrameLayout contentContainer = rootView.findViewById(R.id.contentContainer);
    if (contentContainer == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.contentContainer));
    }
    return new FragmentExpressOrderHistoryBinding((LinearLayout) rootView, llSenderTab, llDriverTab, tvSenderTab, tvDriverTab, senderIndicator, driverIndicator, contentContainer);
  }
}
