/*
 * Thin Context wrappers over ContextCompat and LayoutInflater for colors, drawables and view
 * inflation, plus map marker icons from drawable resources.
 */
package com.cytavel.hitch.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory

fun Context.getContextColor(resource: Int): Int = ContextCompat.getColor(this, resource)

// The form most hitch views call it in.
@JvmName("getContextColorOf")
fun getContextColor(context: Context, resource: Int): Int = context.getContextColor(resource)

fun Context.getContextDrawable(resource: Int): Drawable? = ContextCompat.getDrawable(this, resource)

/**
 * With a parent, LayoutInflater attaches the inflated view to it and returns the parent, not the
 * new view.
 */
fun Context.inflateView(id: Int, parent: ViewGroup): View = LayoutInflater.from(this).inflate(id, parent)
/**
 * With no parent, the root element's layout_ attributes produce no LayoutParams.
 */
fun Context.inflateDetached(id: Int): View = LayoutInflater.from(this).inflate(id, null)

/**
 * The extension and this plain function would both compile to a static inflateDetached(Context,
 * int), so JvmName gives this one a distinct JVM name.
 */
@JvmName("inflateDetachedIn")
fun inflateDetached(context: Context, id: Int): View = context.inflateDetached(id)

// A drawable resource as a map marker icon.
fun Context.getBitmapDescriptor(resource: Int): BitmapDescriptor? =
    getContextDrawable(resource)?.let { BitmapDescriptorFactory.fromBitmap(it.toBitmap()) }
