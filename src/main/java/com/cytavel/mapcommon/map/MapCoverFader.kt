/*
 * Suspends for 200 ms, then, only when show is true, gives the mapCover image a fade-out animation
 * and sets it GONE; false leaves the view untouched.
 */
package com.cytavel.mapcommon.map

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.cytavel.hellobikeatlas.R
import kotlinx.coroutines.delay

internal suspend fun PlatformMapFragment.showMapCover(show: Boolean) {
    delay(200)
    if (show) {
        requireView().findViewById<ImageView>(R.id.mapCover).animation =
            AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
        requireView().findViewById<ImageView>(R.id.mapCover).visibility =
            View.GONE
    }
}
