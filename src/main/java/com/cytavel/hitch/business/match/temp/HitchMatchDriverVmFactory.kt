/*
 * Provides the activity-scoped main match view model, hooks it to the activity lifecycle and ties
 * its loading state to the host's loading dialog.
 */
package com.cytavel.hitch.business.match.temp

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.match.temp.viewmodel.HitchTempMatchMainVM

/**
 * 创建匹配主页面的ViewModel，并根据加载状态显示或隐藏loading
 * @param activity AppCompatActivity
 */
internal class HitchMatchDriverVmFactory(
    private val activity: AppCompatActivity,
) : Function0<HitchTempMatchMainVM> {
    override fun invoke(): HitchTempMatchMainVM {
        // ViewModelProviders returns the same instance for this activity on repeated calls, so
        // each invoke adds another pair of observers to that one instance.
        return ViewModelProviders.of(activity).get(HitchTempMatchMainVM::class.java).apply {
            activity.lifecycle.addObserver(this)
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
