/*
 * Draws a QR code bitmap into an image view, sized to the layout node's width. doRender first
 * overwrites the layout width and height with the model's size so the node is square. Render then
 * builds the code from the resolved content, either directly when there is no logo or inside a
 * Glide bitmap callback that embeds the loaded logo. Blank content, a width of zero or less, or a
 * null or recycled bitmap leave the view unchanged.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.bundlelibrary.util.QRCodeUtils
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.QRCodeModel
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.BorderImageView

class QRCodeWidget(context: Context) : BaseWidget<BorderImageView>(context) {

    override fun doRender(baseViewModel: BaseViewModel, template: Template) {
        val viewModel = baseViewModel as? QRCodeModel
            ?: return
        // Both dimensions are overwritten before the base layout runs, and only when layout is
        // non-null.
        baseViewModel.layout?.height = viewModel.size
        baseViewModel.layout?.width = viewModel.size
        super.doRender(baseViewModel, template)
    }

    override fun initView(): BorderImageView {
        return  viewEngine.createImageView(context) as BorderImageView
    }

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        val defViewModel = baseViewModel as? QRCodeModel
                ?: return
        val content = template.resolve(defViewModel.content).asString()
        val logo = template.resolve(defViewModel.logo).asString()
        if (content.isNullOrBlank()) {
            return
        }
        if (logo.isNullOrBlank()) {
            // The width is read from the node at render time; an unset node or width yields 0, and
            // any size of 0 or less skips drawing.
            val size = nodeAdapter?.node?.width?.value?.toInt() ?: 0
            if (size <= 0) {
                return
            }
            val bitmap = QRCodeUtils.createQRCode(
                    content,
                    size)
            if (bitmap == null || bitmap.isRecycled) {
                return
            }
            view.setImageBitmap(bitmap)
        } else {
            // The node width is read again inside the callback, once the logo has arrived; if the
            // logo load never succeeds, no code is drawn.
            Glide.with(context).load(logo).asBitmap().into(object : SimpleTarget<Bitmap>() {

                override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                    val size = nodeAdapter?.node?.width?.value?.toInt() ?: 0
                    if (size > 0 && resource != null && !resource.isRecycled) {
                        val bitmap = QRCodeUtils.createQRCodeWithLogo(
                                content,
                                size,
                                resource)
                        if (bitmap == null || bitmap.isRecycled) {
                            return
                        }
                        view.setImageBitmap(bitmap)
                    }
                }
            })
        }
    }
}
