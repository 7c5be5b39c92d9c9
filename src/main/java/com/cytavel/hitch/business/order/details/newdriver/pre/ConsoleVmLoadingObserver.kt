/*
 * LiveData observer that turns a Boolean loading flag into BaseActivity's showLoading or
 * hideLoading.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.cytavel.bundlelibrary.business.activity.BaseActivity

private class ConsoleVmLoadingObserver(
    private val activity: FragmentActivity
) : Observer<Boolean> {
  override fun onChanged(value: Boolean?) {
    // Hosts that are not a BaseActivity are ignored, and null or false hides the loading.
    activity
        .takeIf { it is BaseActivity }
        ?.let { it as BaseActivity }
        ?.apply { if (value == true) showLoading() else hideLoading() }
  }
}
