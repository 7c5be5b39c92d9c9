/*
 * A ReactRootView subclass whose view-added hook only calls the base class.
 */
package com.cytavel.react

import android.content.Context
import android.view.View
import com.facebook.react.ReactRootView

class HRNReactRootView(context: Context) : ReactRootView(context) {

  override fun onViewAdded(child: View?) {
    super.onViewAdded(child)
  }
}
