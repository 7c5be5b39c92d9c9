package com.cytavel.hitch.utils

import android.content.Context
import android.graphics.BitmapFactory
import androidx.annotation.DrawableRes
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory

/** The drawable resId, decoded with the context's resources, as a map marker icon. */
fun loadMarkerIcon(context: Context, @DrawableRes resId: Int): BitmapDescriptor =
    BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.resources, resId))
