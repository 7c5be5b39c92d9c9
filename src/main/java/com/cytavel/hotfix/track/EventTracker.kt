/*
 * Reads the track component from HelloHotFix.config on every access.
 */
package com.cytavel.hotfix.track

import com.cytavel.hotfix.core.HelloHotFix

val getTrackComponent
    get() = HelloHotFix.config.trackComponent
