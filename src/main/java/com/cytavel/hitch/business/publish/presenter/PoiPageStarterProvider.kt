/*
 * Supplies a PoiPageStarter built for the given context; the context must be an AppCompatActivity
 * or the cast throws, and each call builds a new starter.
 */
package com.cytavel.hitch.business.publish.presenter

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.mapcommon.poi.PoiPageStarter

internal class PoiPageStarterProvider(private val context: Context) : () -> PoiPageStarter {
    override fun invoke(): PoiPageStarter =
        PoiPageStarter.DynamicBuilder()
            .setActivity(context as AppCompatActivity)
            .build()
}
