package com.cytavel.userbundle.business.medal.view

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.cytavel.hellobikeatlas.R

/**
 * Shown in place of the medal ranking while the device's location service is off; its button
 * opens the location settings, and the ranking page tries again when it comes back.
 */
class MedalLocationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.user_view_medal_location, this, true)
        findViewById<View>(R.id.btnOpenLocation).setOnClickListener {
            try {
                context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
