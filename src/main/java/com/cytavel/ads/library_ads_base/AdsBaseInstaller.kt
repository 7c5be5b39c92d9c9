/*
 * Collects a debug flag, a log tag and the Application into one configuration object. install()
 * stores that object in AdsBaseConfig.config, and a later install replaces the earlier one.
 */
package com.cytavel.ads.library_ads_base

import android.app.Application

import com.cytavel.ads.library_ads_base.constants.AdsBaseConfig

class AdsBaseInstaller private constructor(builder: Builder) {
    internal var hasDebug: Boolean = builder.hasDebug
    internal var tag: String = builder.tag
    internal var application: Application = builder.application

    fun install() {
        AdsBaseConfig.config = this
    }

    class Builder {
        internal var hasDebug = false
        /**
         * This default is used unless setTag is called before build.
         */
        internal var tag = "HBAndroidMobileAds"
        internal lateinit var application: Application

        /**
         * The application is assigned here, just before the constructor reads it, so the lateinit
         * field is never read unset.
         */
        fun build(application: Application): AdsBaseInstaller {
            this.application = application
            return AdsBaseInstaller(this)
        }

        fun setDebug(debug: Boolean) = apply { this.hasDebug = debug }

        fun setTag(tag: String) = apply { this.tag = tag }
    }
}
