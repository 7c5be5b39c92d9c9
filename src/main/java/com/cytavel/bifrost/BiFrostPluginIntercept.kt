package com.cytavel.bifrost

import com.dalbelio.hybrid.plugin.JSAPIAdapterPlugin
import com.dalbelio.hybrid.plugin.SessionListenerPlugin
import com.mpaas.nebula.adapter.api.MPNebula

/** Registers the app's H5 plug-ins with the container, once it has started. */
object BiFrostPluginIntercept {
    fun registerPlugin() {
        MPNebula.registerH5Plugin(JSAPIAdapterPlugin::class.java.name, "", "page", arrayOf("h5PageShouldLoadUrl"))
        MPNebula.registerH5Plugin(SessionListenerPlugin::class.java.name, "", "page", SessionListenerPlugin.ACTIONS)
    }
}
