/*
 * Initialises the MSManagerUtils security module once and registers a TokenLoadObserver, which
 * later stores the loaded token on this handler and forwards it. init returns 0 on success, -1 if
 * the module reports failure and -2 if it has already succeeded once. report2 forwards scenes only
 * after a successful init with a non-empty app id.
 */
package com.bytedance.labcv.bytedcertsdk.security

import android.content.Context
import com.bytedance.labcv.bytedcertsdk.utils.BLog
import com.volcengine.mobsecBiz.metasec.ml.MSConfig
import com.volcengine.mobsecBiz.metasec.ml.MSManagerUtils

internal class SecurityHandler : SecurityApi {


  /**
   * Volatile so that report2 on another thread sees the flag set by init.
   */
  @Volatile
  private var isInit = false
  /**
   * Read by TokenLoadObserver to measure how long the token took to load.
   */
  var startTime = 0L
    private set
  private var appId = ""
  var token = ""

  companion object {

  }

  override fun init(
    context: Context, securityConfig: SecurityConfig,
    startTime: Long, initCallback: ((String) -> Unit)?
  ): Int {
    BLog.i("SecurityHandler", "isInit: $isInit")
    if (isInit) return -2
    this.startTime = startTime
    this.appId = securityConfig.appId
    // Mode 1 selects area 290, every other mode area 99999
    val area = when (securityConfig.mode) {
      0 -> 99999
      1 -> 290
      else -> 99999
    }
    val init = MSManagerUtils.init(
      context,
      MSConfig
        .Builder(securityConfig.appId, securityConfig.licence, area)
        .setChannel("default")
        .addDataObserver(TokenLoadObserver(this, initCallback))
        .build()
    )

    MSManagerUtils.initToken(appId)
    if (init) {
      isInit = true
      return 0
    }
    return -1
  }

  override fun report2(scene: String) {
    if (!isInit || appId.isEmpty()) {
      BLog.w("SecurityHandler", "report fail isInit:$isInit appId empty:${appId.isEmpty()}")
      return
    }
    MSManagerUtils.get(appId).report(scene)
  }
}
