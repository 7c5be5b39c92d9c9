/*
 * Base activity that wraps each lifecycle callback with page-trace calls to LaunchManager and
 * PageManger, and registers a HitchCoroutineEntity with HitchCoroutineSupportManager from creation
 * until destruction. Showing and hiding loading are deferred to the lifecycle scope, and any
 * exception from them is printed rather than thrown. After the normal dispatch, activity results
 * are also handed on to WebFragment.
 */
package com.cytavel.hitch.business.base

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.hitchplatform.manager.HitchCoroutineSupportManager
import com.cytavel.hitchplatform.manager.model.HitchCoroutineEntity
import com.umeng.pagesdk.PageManger

abstract class HitchBaseActivity : BaseActivity() {

    /**
     * Built lazily on first read in onCreate, after super.onCreate, so the same instance is later
     * passed to remove in onDestroy.
     */
    private val entity: HitchCoroutineEntity by lazy { HitchCoroutineEntity(this, coroutine) }

    override fun hideLoading() {
        // launchWhenCreated suspends until the lifecycle reaches CREATED, and the block is dropped
        // if the scope is cancelled at destroy first.
        lifecycleScope.launchWhenCreated {
            try {
                super.hideLoading()
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Begin markers go before super and end markers after, so each trace spans the base
        // class's work.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        HitchCoroutineSupportManager.put(entity)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        HitchCoroutineSupportManager.remove(entity)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The face-auth dialog that HitchDriverActiveManager shows over the driver order pages
        // embeds a web page, which starts its pickers from this activity.
        WebFragment.forwardActivityResult(supportFragmentManager, requestCode, resultCode, data)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        // The only LaunchManager call in this class whose last argument is false; it runs after
        // the resume trace ends.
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

    override fun showLoading() {
        lifecycleScope.launchWhenCreated {
            try {
                super.showLoading()
            } catch (t: Exception) {
                t.printStackTrace()
            }
        }
    }

}
