/*
 * Wraps the ImageLoaderManager loads as RxJava observables that run on the io scheduler. Each
 * observable is cold, so the load runs once per subscription; an exception thrown by the load, or
 * a null result that RxJava 2 rejects from map, reaches onError.
 */
package com.cytavel.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glideMock.load.resource.gif.GifDrawable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object RxUtils {

    @JvmStatic
    fun loadDrawable(strategy: ImageRequestStrategy, context: Context): Observable<Drawable> =
            Observable.just<RxUtils>(this).subscribeOn(Schedulers.io()).map {
                ImageLoaderManager.loadDrawable(strategy, context)
            }

    @JvmStatic
    fun loadBitmap(strategy: ImageRequestStrategy, context: Context): Observable<Bitmap> =
            Observable.just<RxUtils>(this).subscribeOn(Schedulers.io()).map {
                ImageLoaderManager.loadBitmap(strategy, context)
            }

    @JvmStatic
    fun loadGif(strategy: ImageRequestStrategy, context: Context): Observable<GifDrawable> =
            Observable.just<RxUtils>(this).subscribeOn(Schedulers.io()).map {
                ImageLoaderManager.loadGifDrawable(strategy, context)
            }

}
