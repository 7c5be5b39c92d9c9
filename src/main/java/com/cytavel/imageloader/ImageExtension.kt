/*
 * Kotlin extension shortcuts over ImageLoaderManager and RxUtils. ImageRequestStrategy gains
 * methods that return Observables of a GIF, Bitmap or Drawable, and ImageView gains load calls by
 * URL, resource id or strategy. Several names are aliases for the same call: load, loadUrl and
 * loadImage(String?) all use loadImageByKey, while loadResource and loadDrawable both use
 * loadImageById.
 */
package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glideMock.load.resource.gif.GifDrawable
import io.reactivex.Observable

fun ImageRequestStrategy.asGifObservable(context: Context): Observable<GifDrawable> = RxUtils.loadGif(this, context)

fun ImageRequestStrategy.asBitmapObservable(context: Context): Observable<Bitmap> = RxUtils.loadBitmap(this, context)

fun ImageRequestStrategy.asDrawableObservable(context: Context): Observable<Drawable> = RxUtils.loadDrawable(this, context)

fun ImageView.loadUrl(url: String?) = ImageLoaderManager.loadImageByKey(url, this)

fun ImageView.loadResource(resId: Int) = ImageLoaderManager.loadImageById(resId, this)

fun ImageView.loadWithStrategy(strategy: ImageRequestStrategy) = ImageLoaderManager.loadImage(strategy, this)

/**
 * Wraps the URL and ImageStrategy into an ImageRequestStrategy via Builder2, then loads it the
 * same way as loadWithStrategy.
 */
fun ImageView.loadUrlWithStrategy(url: String?, strategy: ImageStrategy) =
    ImageLoaderManager.loadImage(
        ImageRequestStrategy.Builder2(url, strategy).build(), this)

/**
 * Same as the URL variant, but Builder2 takes a resource id instead.
 */
fun ImageView.loadResourceWithStrategy(resId: Int, strategy: ImageStrategy) =
    ImageLoaderManager.loadImage(
        ImageRequestStrategy.Builder2(resId, strategy).build(), this)

fun ImageView.load(url: String?) = ImageLoaderManager.loadImageByKey(url, this)

fun ImageView.loadImage(url: String?) = ImageLoaderManager.loadImageByKey(url, this)

fun ImageView.loadImage(strategy: ImageRequestStrategy) = ImageLoaderManager.loadImage(strategy, this)

fun ImageView.loadDrawable(resId: Int) = ImageLoaderManager.loadImageById(resId, this)
