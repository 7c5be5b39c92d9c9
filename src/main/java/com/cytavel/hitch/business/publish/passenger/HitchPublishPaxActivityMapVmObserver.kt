/*
 * Mirrors a nullable Boolean from an Observer onto the activity's loading indicator, showing it
 * for true and hiding it otherwise, and does nothing when the activity is not a BaseActivity.
 */
package com.cytavel.hitch.business.publish.passenger

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.cytavel.bundlelibrary.business.activity.BaseActivity

class HitchPublishPaxActivityMapVmObserver(private val activity: FragmentActivity) :
    Observer<Boolean> {
    override fun onChanged(t: Boolean?) = updateLoading(t)

    fun updateLoading(it: Boolean?) {
        // A null value counts as false, so null hides the loading indicator.
        val loadingShow = it ?: false
        (activity as? BaseActivity)
            ?.also {
                if (loadingShow) {
                    it.showLoading()
                } else {
                    it.hideLoading()
                }
            }
    }
}
