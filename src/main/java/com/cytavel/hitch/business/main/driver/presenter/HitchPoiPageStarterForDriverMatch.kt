package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.mapcommon.poi.PoiPageStarter

/**
 * The driver home's POI page starter. Each invoke builds a new starter. The context must be an
 * AppCompatActivity, or the cast throws ClassCastException.
 */
internal class HitchPoiPageStarterForDriverMatch(
    private val context: Context
) : () -> PoiPageStarter {
    override fun invoke(): PoiPageStarter {
        return PoiPageStarter.DynamicBuilder()
            .activity(context as AppCompatActivity)
            .build()
    }
}
