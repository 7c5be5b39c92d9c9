package com.cytavel.imcallbundle.utils

import android.widget.ImageView
import com.cytavel.imageloader.ImageLoaderManager

/**
 * 加载头像图片
 */
fun ImageView.loadImage(url: String) = ImageLoaderManager.loadImageByKey(url, this)
