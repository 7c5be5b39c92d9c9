/*
 * Shows the activity's loading indicator for true and hides it for false or null; a host that is
 * not a BaseActivity is left unchanged.
 */
package com.cytavel.hitch.business.publish.passenger

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.cytavel.bundlelibrary.business.activity.BaseActivity

class HitchPublishPaxActivityVmObserver(private val activity: FragmentActivity) : Observer<Boolean> {
    override fun onChanged(t: Boolean?) = updateLoading(t)

    fun updateLoading(it: Boolean?) {
        val loadingShow = it ?: false
        (activity as? BaseActivity)
            ?.also { if (loadingShow) it.showLoading() else it.hideLoading() }
    }
}
