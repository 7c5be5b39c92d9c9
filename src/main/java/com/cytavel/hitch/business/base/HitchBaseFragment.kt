/*
 * Gives each fragment its own CoroutineSupport, created in onCreate and registered with
 * HitchCoroutineSupportManager through a lazily built entity that pairs mActivity with it. In
 * onDestroyView the fragment unregisters that entity, cancels the support and drops it. Separately
 * it keeps a shown flag that onFragmentShow, onFragmentHide and setShown update.
 */
package com.cytavel.hitch.business.base

import android.os.Bundle
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.manager.model.HitchCoroutineEntity

/**
 * @description 拼车基础Fragment
 */
abstract class HitchBaseFragment : BaseFragment() {

    private var coroutineSupport: CoroutineSupport? = null

    /**
     * The lazy value is built once, at its first read, and keeps the coroutineSupport it saw then.
     * The later cancel and null assignment do not change the entity.
     */
    private val entity by lazy {
        HitchCoroutineEntity(mActivity, coroutineSupport)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before entity is first read on the next line. If it ran later, the entity
        // would capture null.
        coroutineSupport = CoroutineSupport()
        HitchCoroutineSupportManager.put(entity)
    }

    override fun onDestroyView() {
        // This removes the same instance put in onCreate, because the lazy delegate always returns
        // one object.
        HitchCoroutineSupportManager.remove(entity)
        coroutineSupport?.cancel()
        coroutineSupport = null
        super.onDestroyView()
    }

    open fun onPageReady() {

    }

    private var shown = false
    fun setShown(shown: Boolean) {
        this.shown = shown
    }

    fun isShown() = shown

    override fun onFragmentHide() {
        super.onFragmentHide()
        shown = false
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        shown = true
    }
}
