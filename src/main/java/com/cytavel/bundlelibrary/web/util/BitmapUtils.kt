/*
 * Measures how much of a bitmap is near-white, and encodes bitmaps as Base64 JPEG.
 * scanBlocksScaled shrinks the image with scaleBitmap. scanBlocks then cuts it into a
 * divide-by-divide grid and asks matchRatio for each cell's share of pixels passing isNearWhite,
 * stopping at the first cell under the rate threshold. toBase64Observable wraps JPEG compression
 * in an RxJava Observable that emits one string.
 */
package com.cytavel.bundlelibrary.web.util

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.util.Base64
import android.util.Log
import io.reactivex.Observable
import java.io.ByteArrayOutputStream

/**
 * 扫描分块, 如果bitmap已经scale, scan时需要应用
 */
fun scanBlocksScaled(bitmap: Bitmap, cor: Int, scale: Int, divide: Int, rate: Int): Pair<Boolean, Int>
        = scanBlocks(scaleBitmap(bitmap, scale), cor, divide, rate)

/**
 * 灰度扫描(分块)
 */
fun scanBlocks(bitmap: Bitmap, cor: Int, divide: Int, rate: Int): Pair<Boolean, Int> {
    Log.d(TAG, "cor:${cor}, divide: $divide, rate: $rate")
    val width = bitmap.width
    val height = bitmap.height
    Log.d(TAG, "width:$width, height: $height")
    // Remainder pixels are dropped: width 1003 with divide 4 gives step 250 and max 1000, so cells
    // start at 0, 250, 500 and 750. A divide larger than the width or height makes the step zero,
    // and the range then throws.
    val widthStep = width / divide
    val widthMax = width - width % divide
    val heightStep = height / divide
    val heightMax = height - height % divide

    Log.d(TAG, "widthStep:$widthStep, heightStep: $heightStep")
    val results = ArrayList<Int>()
    for (h in 0 until heightMax step heightStep) {
        for (w in 0 until widthMax step widthStep) {
            Log.d(TAG, "[$w, $h, $widthStep, $heightStep]")
            val subBitmap = Bitmap.createBitmap(bitmap, w, h, widthStep, heightStep)
            val rtn = matchRatio(subBitmap, cor)
            Log.d(TAG, "result: $rtn")
            // rate is a percentage: with rate 90, a cell whose ratio is 0.85 returns (true, 85) at
            // once. If no cell is under the threshold, the result is false with the mean cell
            // percentage.
            if (rtn < rate / 100F) {
                return Pair<Boolean, Int>(true, (rtn * 100).toInt())
            } else {
                results.add((rtn * 100).toInt())
            }
        }
    }
    return Pair<Boolean, Int>(false, results.average().toInt())
}

/**
 * 按接近白色的像素递减计数, 计数用尽时返回0
 */
private fun remainingRatio(bitmap: Bitmap, cor: Int, multiple: Int): Float {
    val w = bitmap.width
    val h = bitmap.height
    val total = w * h
    var remaining = multiple * total
    for (y in 0 until h) {
        for (x in 0 until w) {
            if (isNearWhite(bitmap.getPixel(x, y), cor) && --remaining < 0) {
                return 0F
            }
        }
    }
    return remaining.toFloat() / total
}

/**
 * 灰度扫描
 */
private fun matchRatio(bitmap: Bitmap, cor: Int): Float {
    val start = System.currentTimeMillis()
    val w = bitmap.width
    val h = bitmap.height
    var count = 0
    for (y in 0 until h) {
        for (x in 0 until w) {
            val color = bitmap.getPixel(x, y)
            if (isNearWhite(color, cor)) {
                count++
            }
        }
    }
    Log.d(TAG, "analysisBitmap $bitmap cost: ${System.currentTimeMillis() - start}ms")
    return count.toFloat() / (w * h)
}

/**
 * 判断颜色是否接近白色
 */
fun isNearWhite(color: Int, cor: Int): Boolean {
    // Every channel must exceed 255 - cor, so with cor 15 only channel values 241 to 255 count.
    val baseCor = 255 - cor
    return Color.red(color) > baseCor && Color.green(color) > baseCor && Color.blue(color) > baseCor
}

fun isNonWhite(color: Int, ignored: Int): Boolean {
    return when {
        // True when any channel is below 240. A channel at exactly 240 counts neither as
        // near-white under cor 15 nor as non-white here.
        255 - 15 > Color.red(color) -> {
            true
        }
        255 - 15 > Color.green(color) -> {
            true
        }
        255 - 15 > Color.blue(color) -> {
            true
        }
        else -> false
    }
}

fun scaleBitmap(bitmap: Bitmap, scale: Int): Bitmap {
    val originWidth = bitmap.width
    val originHeight = bitmap.height
    Log.d(TAG, "originWidth:$originWidth, originHeight:$originHeight")
    // A scale of 2 gives a factor of 0.5, so 800x600 becomes 400x300; filtering is off.
    val rate = 1f / scale
    val matrix = Matrix()
    matrix.setScale(rate, rate)
    return Bitmap.createBitmap(bitmap, 0, 0, originWidth, originHeight, matrix, false)
}

fun toBase64Observable(bitmap: Bitmap): Observable<String> = Observable.create { emitter ->
    var out: ByteArrayOutputStream? = null
    try {
        out = ByteArrayOutputStream()
        // Uses JPEG quality 30. Any failure is reported as a bare IllegalStateException, and
        // finally closes the stream and signals completion.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out)
        out.flush()
        emitter.onNext(Base64.encodeToString(out.toByteArray(), Base64.DEFAULT))
    } catch (e: Exception) {
        e.printStackTrace()
        emitter.onError(IllegalStateException())
    } finally {
        out?.close()
        emitter.onComplete()
    }
}

private const val TAG = "BitmapUtils"
