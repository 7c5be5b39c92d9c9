/*
 * Each call allocates a new ARGB_8888 bitmap whose single pixel starts at zero.
 */
package com.cytavel.maphitch

import android.graphics.Bitmap

/**
 * 1x1 透明占位 bitmap 的懒初始化工厂。
 */
internal object TransparentBitmapFactory : () -> Bitmap {
    override fun invoke(): Bitmap =
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
}
