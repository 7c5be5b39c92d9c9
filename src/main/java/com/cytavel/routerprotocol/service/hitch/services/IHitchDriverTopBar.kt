/*
 * Declares one hook for setting a driver top bar's background Bitmap.
 */
package com.cytavel.routerprotocol.service.hitch.services

import android.graphics.Bitmap

interface IHitchDriverTopBar {

    /**
     * 设置顶部背景
     */
    fun setTopBarImage(image: Bitmap)

}
