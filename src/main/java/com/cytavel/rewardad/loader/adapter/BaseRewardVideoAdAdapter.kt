package com.cytavel.rewardad.loader.adapter

import android.content.Context
import java.lang.ref.WeakReference

/**
 * One SDK's reward video request; the context is held weakly, so getContext may return null.
 */
abstract class BaseRewardVideoAdAdapter(context: Context) {
    private val contextRef = WeakReference(context)

    fun getContext(): Context? = contextRef.get()

    abstract fun loadAd()

    open fun releaseResources() {
        contextRef.clear()
    }
}
