/*
 * Blurs a bitmap on the GPU or CPU through RenderScript's intrinsic blur and gives each radius its
 * own disk cache entry. transform copies the input into a mutable ARGB_8888 bitmap and wraps it in
 * an input allocation. It runs the blur into a second allocation of the same type and copies the
 * result back over the copy. The RenderScript context and both allocations are created and
 * destroyed inside each call, so nothing is shared between calls.
 */
package com.cytavel.imageloader.transform

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

import com.bumptech.glideMock.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glideMock.load.resource.bitmap.BitmapTransformation
import com.cytavel.imageloader.ApplicationHelper

import java.security.MessageDigest

class BlurTransformation(private val radius: Int) : BitmapTransformation() {
    /**
     * The key text is the phrase followed by the radius, so radius 10 gives "blur
     * transformation10" and two radii never share a cached result.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(("blur transformation" + radius).toByteArray())
    }

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // The copy is mutable and in the four-byte RGBA layout that U8_4 below expects; the
        // caller's bitmap is left untouched.
        val bitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true)

        val mRs = RenderScript.create(ApplicationHelper.getApplication() as Context?)
        val overlayAlloc = Allocation.createFromBitmap(mRs, bitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED)
        // createTyped gives an output of the same size and element type as the input, so copyTo
        // can write it straight back into the bitmap.
        val blurredAlloc = Allocation.createTyped(mRs, overlayAlloc.type)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val script = ScriptIntrinsicBlur.create(mRs, Element.U8_4(mRs))
            script.setInput(overlayAlloc)
            // ScriptIntrinsicBlur accepts radii above 0 and up to 25; setRadius throws for any
            // other value.
            script.setRadius(radius.toFloat())
            script.forEach(blurredAlloc)
            script.destroy()
        }

        // The copy back has to come before the allocations are destroyed below.
        blurredAlloc.copyTo(bitmap)
        overlayAlloc.destroy()
        blurredAlloc.destroy()
        mRs.destroy()

        return bitmap
    }
}
