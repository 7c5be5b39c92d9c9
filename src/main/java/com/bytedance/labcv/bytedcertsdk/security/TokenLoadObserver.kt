/*
 * Receives the loaded token, stores it on the owning SecurityHandler, logs the time elapsed since
 * that handler's startTime and passes the token to the optional callback.
 */
package com.bytedance.labcv.bytedcertsdk.security

import com.bytedance.labcv.bytedcertsdk.utils.EventLogUtils
import com.volcengine.mobsecBiz.metasec.listener.ITokenObserver

internal class TokenLoadObserver(
  private val owner: SecurityHandler,
  private val callback: ((token: String) -> Unit)?
) : ITokenObserver {

  override fun onTokenLoaded(token: String) {
    owner.token = token
    EventLogUtils.onSecurityEndEvent(System.currentTimeMillis() - owner.startTime)

    callback?.invoke(owner.token)
  }
}
