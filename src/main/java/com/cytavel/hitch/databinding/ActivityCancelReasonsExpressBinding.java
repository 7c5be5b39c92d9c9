package com.cytavel.hitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.cytavel.hitch.business.widget.CheckableTextView;
import com.cytavel.ui.view.HMUITopBarNew;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cytavel.hellobikeatlas.R;

/**
 * View binding for res/layout/activity_cancel_reasons_express.xml, written as the generator makes it.
 */
public final class ActivityCancelReasonsExpressBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HMUITopBarNew titleBar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView backTitle;

  @NonNull
  public final TextView backTip;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout editReasonLayout;

  @NonNull
  public final EditText editText;

  @NonNull
  public final CheckableTextView textCount;

  @NonNull
  public final TextView submitButton;

  private ActivityCancelReasonsExpressBinding(@NonNull LinearLayout rootView, @NonNull HMUITopBarNew titleBar, @NonNull ScrollView scrollView, @NonNull TextView backTitle, @NonNull TextView backTip, @NonNull RecyclerView recyclerView, @NonNull LinearLayout editReasonLayout, @NonNull EditText editText, @NonNull CheckableTextView textCount, @NonNull TextView submitButton) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.scrollView = scrollView;
    this.backTitle = backTitle;
    this.backTip = backTip;
    this.recyclerView = recyclerView;
    this.editReasonLayout = editReasonLayout;
    this.editText = editText;
    this.textCount = textCount;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCancelReasonsExpressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCancelReasonsExpressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cancel_reasons_express, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCancelReasonsExpressBinding bind(@NonNull View rootView) {
    return new ActivityCancelReasonsExpressBinding((LinearLayout) rootView,
        (HMUITopBarNew) rootView.findViewById(R.id.titleBar),
        (ScrollView) rootView.findViewById(R.id.scrollView),
        (TextView) rootView.findViewById(R.id.backTitle),
        (TextView) rootView.findViewById(R.id.backTip),
        (RecyclerView) rootView.findViewById(R.id.recyclerView),
        (LinearLayout) rootView.findViewById(R.id.editReasonLayout),
        (EditText) rootView.findViewById(R.id.editText),
        (CheckableTextView) rootView.findViewById(R.id.textCount),
        (TextView) rootView.findViewById(R.id.submitButton));
  }
}
