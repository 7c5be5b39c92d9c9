/*
 * Returns a lambda that builds a new PoiPageStarter on each call. The context must be an
 * AppCompatActivity, or the cast throws when the lambda runs.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.mapcommon.poi.PoiPageStarter

internal fun poiPageStarterProvider(context: Context) = {
    PoiPageStarter.DynamicBuilder().setActivity((context as AppCompatActivity)).build()
}
