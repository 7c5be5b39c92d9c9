/*
 * Mirrors a Boolean loading flag onto the host activity's loading indicator: true shows it, while
 * false or null hides it; hosts that are not BaseActivity are ignored.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.cytavel.bundlelibrary.business.activity.BaseActivity

class OrderInfoLoadingObserver(private val activity: FragmentActivity) : Observer<Boolean> {
    override fun onChanged(isLoading: Boolean?) {
        if (isLoading == true) {
            (activity as? BaseActivity)?.showLoading()
        } else {
            (activity as? BaseActivity)?.hideLoading()
        }
    }
}
