package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.mapcommon.poi.PoiPageStarter

/**
 * Each invoke builds a new starter. The context must be an AppCompatActivity, or the cast throws
 * ClassCastException.
 */
private class PoiPageStarterProvider(
    private val context: Context
) : () -> PoiPageStarter {
    override fun invoke(): PoiPageStarter {
        return PoiPageStarter.DynamicBuilder()
            .activity(context as AppCompatActivity)
            .build()
    }
}
