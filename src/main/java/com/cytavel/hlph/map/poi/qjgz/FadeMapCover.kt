/*
 * After a 200 ms delay, a true fadeOut gives mapCover the platform fade-out animation and hides
 * it; false changes nothing.
 */
package com.cytavel.hlph.map.poi.qjgz

import android.view.View
import android.view.animation.AnimationUtils
import kotlinx.coroutines.delay

private suspend fun PlatformMapFragment.fadeMapCover(fadeOut: Boolean) {
        delay(200L)
        if (fadeOut) {
            mapCover.animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
            mapCover.visibility = View.GONE
        }
    }
