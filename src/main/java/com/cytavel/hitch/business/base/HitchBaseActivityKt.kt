/*
 * Extension helpers that fetch a BaseViewModule from the owner's ViewModelProviders and launch two
 * collectors in the owner's lifecycleScope: loading changes call showLoading or hideLoading, and
 * non-empty toast text is shown through Toasts. The collectors stop when that scope is cancelled,
 * and each call launches a new pair.
 */
@file:JvmName("HitchBaseActivityKt")

package com.cytavel.hitch.business.base

import android.text.TextUtils
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.cytavel.ads.ext.Toasts
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

inline fun <reified T : BaseViewModule> HitchBaseActivity.bindViewModuleToActivity(): T {
    val module = ViewModelProviders.of(this).get(T::class.java)
    module.loadingFlow
        .onEach {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        }
        .launchIn(lifecycleScope)
    module.toastFlow
        .onEach {
            if (!TextUtils.isEmpty(it)) {
                Toasts.toast(this, it)
            }
        }
        .launchIn(lifecycleScope)
    return module
}

inline fun <reified T : BaseViewModule> HitchBaseFragment.bindViewModuleToFragment(): T {
    val module = ViewModelProviders.of(this).get(T::class.java)
    module.loadingFlow
        .onEach {
            if (it) {
                showLoading()
            } else {
                hideLoading()
            }
        }
        .launchIn(lifecycleScope)
    module.toastFlow
        .onEach {
            if (!TextUtils.isEmpty(it)) {
                Toasts.toast(requireContext(), it)
            }
        }
        .launchIn(lifecycleScope)
    return module
}
