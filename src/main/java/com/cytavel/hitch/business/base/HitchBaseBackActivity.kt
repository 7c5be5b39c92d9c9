/*
 * Back-navigating counterpart of HitchBaseActivity built on BaseBackActivity, with the same trace
 * calls around each lifecycle callback and the same HitchCoroutineEntity registration from
 * onCreate to onDestroy, but without the loading wrappers or activity-result forwarding.
 */
package com.cytavel.hitch.business.base

import android.os.Bundle
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.manager.model.HitchCoroutineEntity
import com.umeng.pagesdk.PageManger

abstract class HitchBaseBackActivity : BaseBackActivity() {

    /**
     * Created on first read in onCreate, after super.onCreate, so put and remove get the same
     * instance.
     */
    private val entity: HitchCoroutineEntity by lazy { HitchCoroutineEntity(this, coroutine) }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    open fun onBackAction() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        HitchCoroutineSupportManager.put(entity)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removed after super.onDestroy, mirroring put running after super.onCreate.
        HitchCoroutineSupportManager.remove(entity)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        // Runs after the resume trace ends; it is the one LaunchManager call here passing false.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }


}
