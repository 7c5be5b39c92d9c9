/*
 * Cache helpers that write debug logs under one tag and convert bitmaps to and from Base64-encoded
 * PNG text.
 */
package com.cytavel.component.cache.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Log

import java.io.ByteArrayOutputStream

internal object HelloCacheUtils {
  fun log(msg: String):HelloCacheUtils  {
    Log.d("HelloCache", msg)
    // Returns the object itself so calls can be chained.
    return this
  }

  fun encodeBitmap(bitmap: Bitmap): String {
    val baos = ByteArrayOutputStream()
    // PNG is lossless, so the quality value is ignored here.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
    val array = baos.toByteArray()
    Log.d("HelloCache", array.size.toString())
    return Base64.encodeToString(array, Base64.DEFAULT)
  }

  fun decodeBitmap(temp: String?): Bitmap? {
    return try {
      val byteArray = Base64.decode(temp, Base64.DEFAULT)
      // Bad Base64 or any other exception thrown here is caught, and the result is null.
      BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
    }catch (e:Exception){
      e.message
      null
    }
  }

}
