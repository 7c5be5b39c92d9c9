/*
 * Fragment base that gives each instance its own CoroutineSupport for its lifetime. It also
 * registers a HitchCoroutineEntity built from that support with HitchCoroutineSupportManager from
 * onCreate until onDestroy. The entity is created lazily, so it must first be read after
 * coroutineSupport is set. The visible flag follows onFragmentShow and onFragmentHide.
 */
package com.cytavel.hitch.security.business.base

import android.os.Bundle
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.manager.model.HitchCoroutineEntity

abstract class HitchBaseFragment : BaseFragment() {

    @JvmField
    val coroutineEntityLazy = lazy {
        HitchCoroutineEntity(mActivity, coroutineSupport)
    }
    @JvmField
    var coroutineSupport: CoroutineSupport? = null

    val coroutineEntity: HitchCoroutineEntity
        get() = coroutineEntityLazy.value

    @JvmField
    var visible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineSupport = CoroutineSupport()
        // This first read builds the entity, so it gets the CoroutineSupport assigned just above;
        // reading it earlier would pass null instead.
        HitchCoroutineSupportManager.put(coroutineEntity)
    }

    override fun onDestroy() {
        // The entity is unregistered before the support is destroyed and cleared, and it is never
        // rebuilt afterwards.
        HitchCoroutineSupportManager.remove(coroutineEntity)
        coroutineSupport?.destroy()
        coroutineSupport = null
        super.onDestroy()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        visible = false
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        visible = true
    }
}
