package com.alnovel.business.driverauth.handle

import androidx.annotation.DrawableRes

/**
 * The look of the capture screen for one kind of document: the confirm button's background and
 * the image of the frame's four corners.
 */
interface BackgroundInfo {

    @DrawableRes
    fun getButtonBackground(): Int

    @DrawableRes
    fun getCornerImage(): Int
}
