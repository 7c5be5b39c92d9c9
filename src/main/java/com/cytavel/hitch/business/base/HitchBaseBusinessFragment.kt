/*
 * Business fragment base that creates a CoroutineSupport in onCreate, registers it paired with
 * mActivity through HitchCoroutineSupportManager, and cancels and unregisters it in onDestroyView.
 */
package com.cytavel.hitch.business.base

import android.os.Bundle
import com.cytavel.bundlelibrary.business.fragments.business.BaseBusinessFragment
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.manager.model.HitchCoroutineEntity

abstract class HitchBaseBusinessFragment : BaseBusinessFragment() {

    private var coroutineSupport: CoroutineSupport? = null

    /**
     * First read in onCreate just after coroutineSupport is assigned, so it holds that instance;
     * being lazy, it is never rebuilt.
     */
    private val entity by lazy {
        HitchCoroutineEntity(
            mActivity,
            coroutineSupport
        )
    }

    open fun onBackAction() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        coroutineSupport = CoroutineSupport()
        HitchCoroutineSupportManager.put(entity)
    }


    override fun onDestroyView() {
        HitchCoroutineSupportManager.remove(entity)
        coroutineSupport?.cancel()
        coroutineSupport = null
        super.onDestroyView()
    }

}
