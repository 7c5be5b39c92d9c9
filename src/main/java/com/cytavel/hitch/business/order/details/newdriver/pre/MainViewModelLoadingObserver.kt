/*
 * Shows or hides the activity's loading indicator from an observed Boolean flag.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.cytavel.bundlelibrary.business.activity.BaseActivity

class MainViewModelLoadingObserver(val activity: FragmentActivity) : Observer<Boolean> {
    override fun onChanged(show: Boolean?) {
        // Does nothing unless the activity is a BaseActivity.
        val activity = activity as? BaseActivity ?: return
        // A null value is treated like false and hides loading.
        if (true == show) {
            activity.showLoading()
        } else {
            activity.hideLoading()
        }
    }
}
