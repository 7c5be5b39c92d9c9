/*
 * Supplies the bottom notice view model scoped to the activity, registers it as a lifecycle
 * observer, and mirrors its loading state into the activity's loading indicator.
 */
package com.cytavel.hitch.business.match.temp

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.match.temp.viewmodel.HitchTempMatchBottomNoticeVM

/**
 * 创建底部notice区域的ViewModel，并根据加载状态显示或隐藏loading
 * @param activity AppCompatActivity
 */
internal class BottomNoticeVmFactory(
    private val activity: AppCompatActivity,
) : Function0<HitchTempMatchBottomNoticeVM> {
    override fun invoke(): HitchTempMatchBottomNoticeVM {
        return ViewModelProviders.of(activity).get(HitchTempMatchBottomNoticeVM::class.java).apply {
            activity.lifecycle.addObserver(this)
            // Observation ends with the activity's lifecycle; a null value counts as not loading,
            // and hosts that are not BaseActivity show nothing.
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
