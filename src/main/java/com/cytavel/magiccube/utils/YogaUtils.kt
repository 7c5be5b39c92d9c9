/*
 * Sets a Yoga node's aspect ratio from width and height query parameters in an image URL, but only
 * when the layout gives no ratio and does not set both width and height.
 */
package com.cytavel.magiccube.utils

import android.net.Uri

import com.facebook.yoga.YogaNode
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel

object YogaUtils {

    fun updateAspectRatio(yogaNode: YogaNode?, imgUrl: String?, layoutVM: LayoutViewModel?) {
        layoutVM ?: return
        // URL为空，无法解析
        if (imgUrl.isNullOrBlank()) return
        yogaNode ?: return
        // 默认AspectRatio，直接使用
        if (layoutVM.aspectRatio.hasValue()) return
        // 宽和高都已设置，说明已经确定大小，无需设置宽高比
        if (!layoutVM.width.isNullOrBlank() && !layoutVM.height.isNullOrBlank()) return

        // 解析宽高参数，主动设置宽高比
        runSafely {
            val imageUri = Uri.parse(imgUrl)
            // 解析其参数对应的宽高
            var width = imageUri.getQueryParameter("mc_width")?.toIntOrNull() ?: 0
            var height = imageUri.getQueryParameter("mc_height")?.toIntOrNull() ?: 0
            // Missing, non-numeric or non-positive values leave the node unchanged; for example,
            // mc_width=750&mc_height=375 sets 2.0.
            if (width > 0 && height > 0) {
                // 主动设置宽高比
                yogaNode.setAspectRatio((width * 1.0f) / height)
            }
        }
    }
}
