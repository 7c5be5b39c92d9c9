/*
 * Binds the city-list fragment layout to typed fields: a letter bar, an exception layout with its
 * text, and a RecyclerView of cities, each found by ID under a FrameLayout root. bind checks all
 * four children in order and throws an exception naming the first absent ID. Otherwise it builds
 * the binding through the private constructor.
 */
package com.cytavel.poi.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.poi.business.search.city.view.HLPHPOICityLetterBarView;

public final class PoiFragmentCityListBinding implements ViewBinding {

  @NonNull
  public final FrameLayout rootView;
  @NonNull
  public final HLPHPOICityLetterBarView letterBarView;
  @NonNull
  public final LinearLayout exceptionLayout;
  @NonNull
  public final RecyclerView cityListView;
  @NonNull
  public final TextView exceptionText;

  private PoiFragmentCityListBinding(@NonNull FrameLayout rootView,
      @NonNull HLPHPOICityLetterBarView letterBarView, @NonNull LinearLayout exceptionLayout,
      @NonNull RecyclerView cityListView, @NonNull TextView exceptionText) {
    this.rootView = rootView;
    this.letterBarView = letterBarView;
    this.exceptionLayout = exceptionLayout;
    this.cityListView = cityListView;
    this.exceptionText = exceptionText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiFragmentCityListBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block to the throw, with id still set to the ID that was
    // not found; reaching the return means all four views exist.
    missingId: {
      id = R.id.letterBarView;
      HLPHPOICityLetterBarView letterBarView = ViewBindings.findChildViewById(rootView, id);
      if (letterBarView == null) {
        break missingId;
      }

      id = R.id.llException;
      LinearLayout exceptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (exceptionLayout == null) {
        break missingId;
      }

      id = R.id.rvCityList;
      RecyclerView cityListView = ViewBindings.findChildViewById(rootView, id);
      if (cityListView == null) {
        break missingId;
      }

      id = R.id.tvExceptionText;
      TextView exceptionText = ViewBindings.findChildViewById(rootView, id);
      if (exceptionText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type fails here with
      // a ClassCastException.
      return new PoiFragmentCityListBinding((FrameLayout) rootView, letterBarView, exceptionLayout,
          cityListView, exceptionText);
    }
    // getResourceName turns the int ID into its full resource name, for example the name of
    // R.id.rvCityList if that list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
