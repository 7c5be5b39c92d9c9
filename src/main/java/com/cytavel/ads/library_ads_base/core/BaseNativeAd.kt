/*
 * Base native ad: the placement id comes from the adapter's ReqInfo, and getWeakTag returns null
 * if no tag was set or the tag has been garbage-collected.
 */
package com.cytavel.ads.library_ads_base.core

import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter

import java.lang.ref.WeakReference

open class BaseNativeAd(val adResultAdapter: IAdResultAdapter) : INativeAd {

    override fun getPlID() = adResultAdapter.reqInfo.plID

    private var mWeakTag: WeakReference<Any>? = null

    override fun getWeakTag(): Any? {
        return mWeakTag?.get()
    }

    override fun setWeakTag(tag: Any) {
        mWeakTag = WeakReference(tag)
    }

}
