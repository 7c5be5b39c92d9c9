/*
 * Acts as a pass-through entry screen: on creation it opens the express home page through
 * ExpressConstantConfig and then finishes itself at once. Each lifecycle callback wraps its super
 * call in PageManger begin and end page traces, and several also report a LaunchManager page
 * trace.
 */
package com.cytavel.express.business.home

import android.os.Bundle
import com.efs.sdk.launch.LaunchManager
import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.umeng.pagesdk.PageManger

class ExpressHomeActivity : HitchBaseActivity(){
  override fun getContentView(): Int = 0

  override fun onCreate(savedInstanceState: Bundle?) {
    LaunchManager.onTracePage(this,"page_onCreate", true)
    PageManger.onTracePageBegin(this, "onCreate", true)
    super.onCreate(savedInstanceState)
    ExpressConstantConfig.openHomePage(this)
    // finish() only schedules teardown, so this method keeps running and the end trace below is
    // still recorded for onCreate.
    finish()
    PageManger.onTracePageEnd(this, "onCreate", true)
  }

  override fun onPause() {
    PageManger.onTracePageBegin(this, "onPause", true)
    super.onPause()
    PageManger.onTracePageEnd(this, "onPause", true)
  }

  override fun onRestart() {
    LaunchManager.onTracePage(this,"page_onReStart", true)

    super.onRestart()
  }

  override fun onResume() {
    PageManger.onTracePageBegin(this, "onResume", true)
    super.onResume()
    PageManger.onTracePageEnd(this, "onResume", true)
    // Recorded after the begin/end pair, so this trace marks the point where resume handling has
    // fully completed.
    LaunchManager.onTracePage(this,"page_onResume", false)
  }

  override fun onStart() {
    LaunchManager.onTracePage(this,"page_onStart", true)
    PageManger.onTracePageBegin(this, "onStart", true)
    super.onStart()
    PageManger.onTracePageEnd(this, "onStart", true)
  }

  override fun onStop() {
    LaunchManager.onTracePage(this,"page_onStop", true)
    super.onStop()
  }
}
