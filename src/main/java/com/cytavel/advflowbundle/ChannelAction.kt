/*
 * Implements the configuration-update action by logging a start line and calling uploadIfExpired
 * on a ChannelAtribution; a null context throws.
 */
package com.cytavel.advflowbundle

import android.content.Context
import android.util.Log

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration
import com.cytavel.homepage.attrbution.ChannelAtribution

class ChannelAction : IActionUpdateConfiguration {
    override fun asyncUpdateConfiguration(context: Context?) {
        Log.d("DevTest", "新启动")
        ChannelAtribution(context!!).uploadIfExpired()
    }
}
