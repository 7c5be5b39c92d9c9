package com.cytavel.adapter.compose.widget

import androidx.annotation.DrawableRes
import com.alibaba.android.vlayout.layout.BaseLayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper

/**
 * A linear section drawn over an image: the section's background view shows the image resource.
 */
class ImageLinearLayoutHelper : LinearLayoutHelper() {

    fun setImage(@DrawableRes imageRes: Int) {
        setLayoutViewBindListener(if (imageRes == 0) null else BaseLayoutHelper.LayoutViewBindListener { layoutView, _ ->
            layoutView.setBackgroundResource(imageRes)
        })
    }
}
