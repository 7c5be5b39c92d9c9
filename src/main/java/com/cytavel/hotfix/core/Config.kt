/*
 * Holds the hotfix settings, built through the nested Builder, whose build copies its values into
 * a Config whose other properties have private setters. Props comes in through the Builder's
 * constructor, and initUuid puts a device id into its imei.
 */
package com.cytavel.hotfix.core

import android.content.Context
import android.util.Log

import com.cytavel.hotfix.track.TrackComponent

class Config private constructor() {

    var debug: Boolean = true
        private set

    lateinit var serverUrl: String

    lateinit var props: Props
        private set

    var restartApp: (() -> Unit)? = null
        private set

    lateinit var trackComponent: TrackComponent
        private set

    class Builder(
        private var debug: Boolean = true,
        private var props: Props
    ) {
        private var trackComponent: TrackComponent? = null
        /**
         * Defaults to an empty string so build can always assign the lateinit serverUrl, even when
         * withServerUrl is never called.
         */
        private var serverUrl: String = ""

        private var restartApp: (() -> Unit)? = null
        fun withTrackComponent(trackComponent: TrackComponent): Builder {
            this.trackComponent = trackComponent
            return this
        }

        fun withServerUrl(url: String): Builder {
            serverUrl = url
            return this
        }

        fun withRestartApp(applyRestartApp: () -> Unit): Builder {
            restartApp = applyRestartApp
            return this
        }

        fun build(): Config {
            val config = Config()
            config.debug = debug
            config.serverUrl = serverUrl
            config.props = props
            config.restartApp = restartApp
            // When no tracker was given, a TrackComponent(null) is used, so trackComponent is
            // always initialized after build.
            config.trackComponent = trackComponent ?: TrackComponent(null)
            return config
        }
    }

    fun initUuid(context: Context) {
        // Only a blank imei is replaced, so a value passed in through Props is kept.
        if (props.imei.isEmpty()) {
            props.imei = HotfixUUIDCore.getOrCreateDeviceId(context)
        }

        Log.d("hotfix","hotfix uuid = ${props.imei}")
    }
}
