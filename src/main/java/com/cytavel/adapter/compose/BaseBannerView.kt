/*
 * Collects banner views from createView and reports them to the callback on create.
 */
package com.cytavel.adapter.compose

import android.view.View

abstract class BaseBannerView : BaseBannerViews() {
    private val listDelegate = lazy {
        mutableListOf<View>()
    }
    private val internalViews:MutableList<View> by listDelegate

    /**
     * create banner view
     */
    abstract fun createView():View

    /**
     * Each call appends one new createView result and returns the whole list, so two calls give
     * two views.
     */
    override fun getViewList(): List<View> {
        return internalViews.apply { add(createView()) }
    }

    override fun notifyViewRemove(view: View) {
        if (internalViews.contains(view)){
            internalViews.remove(view)
        }
        super.notifyViewRemove(view)
    }

    override fun onCreate() {
        super.onCreate()
        notifyViewChange()
    }
}
