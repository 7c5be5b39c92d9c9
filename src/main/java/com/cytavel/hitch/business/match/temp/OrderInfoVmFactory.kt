/*
 * Obtains the order info view model shared within the activity, makes it observe the activity
 * lifecycle, and shows or hides the host's loading indicator as its loading state changes.
 */
package com.cytavel.hitch.business.match.temp

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.match.temp.viewmodel.HitchTempMatchOrderInfoVM

/**
 * 创建订单信息区域的ViewModel，并根据加载状态显示或隐藏loading
 * @param activity AppCompatActivity
 */
internal class OrderInfoVmFactory(
    private val activity: AppCompatActivity,
) : Function0<HitchTempMatchOrderInfoVM> {
    override fun invoke(): HitchTempMatchOrderInfoVM {
        return ViewModelProviders.of(activity).get(HitchTempMatchOrderInfoVM::class.java).apply {
            activity.lifecycle.addObserver(this)
            // The check it == true sends both null and false to hideLoading; the cast leaves hosts
            // that are not BaseActivity without any loading UI.
            loadingUIState.observe(activity) {
                val baseActivity = activity as? BaseActivity
                if (it == true) {
                    baseActivity?.showLoading()
                } else {
                    baseActivity?.hideLoading()
                }
            }
        }
    }
}
