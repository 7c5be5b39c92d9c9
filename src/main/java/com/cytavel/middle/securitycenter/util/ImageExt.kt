package com.cytavel.middle.securitycenter.util

import android.widget.ImageView
import com.cytavel.imageloader.ImageLoaderManager

/**
 * Loads the image at [url] into this view through the app's image loader.
 */
fun ImageView.loadImage(url: String) = ImageLoaderManager.loadImageByKey(url, this)
