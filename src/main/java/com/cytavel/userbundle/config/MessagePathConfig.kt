/*
 * Holds the route path string for the message settings page.
 */
package com.cytavel.userbundle.config

object MessagePathConfig {
  //消息设置页
  const val messageSettingsPath: String = "/user/message/settings"
}
