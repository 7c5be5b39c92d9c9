/*
 * Shows a Lottie animation whose source and options are resolved from the template. A null or
 * blank source makes the view invisible, keeping its space, and render stops there. Otherwise the
 * view is shown, the repeat count is set, and the composition is loaded asynchronously through
 * LottieHelper. It plays only when the callback gets a non-null result. The scale type is chosen
 * last from the fit value.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.utils.LottieHelper
import com.cytavel.magiccube.utils.YogaUtils
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.ads.widget.SafeLottieAnimationView

class LottieWidget(context: Context) : BaseWidget<SafeLottieAnimationView>(context) {

    override fun initView(): SafeLottieAnimationView {
        return SafeLottieAnimationView(context).apply {
            // -1 repeats forever
            repeatCount = -1
        }
    }

    override fun render(baseViewModel: BaseViewModel, template: Template) {
        super.render(baseViewModel, template)
        val defViewModel = baseViewModel as? LottieViewModel ?: return
        val src = template.resolve(defViewModel.src).asString()
        if (src.isNullOrBlank()) {
            view.visibility = View.INVISIBLE
            return
        }
        view.visibility = View.VISIBLE
        // A missing or unresolvable adjust value counts as false.
        val adjust = template.resolve(defViewModel.adjust).asBoolean() ?: false


        // A repeat of 1 plays once (repeat count 0); any other value, null included, loops
        // forever.
        view.repeatCount = when (defViewModel.repeat) {
            1 -> {
                0
            }
            else -> -1
        }


        if (src.isNotBlank()) {
            // With adjust, markDirty follows setting the composition, but only in this branch; a
            // null composition leaves the view untouched.
            if (adjust) {
                view.adjustViewBounds = true
                view.scaleType = ImageView.ScaleType.FIT_XY
                LottieHelper.load(context, src) { composition ->
                    composition?.let { composition ->
                        view.setComposition(composition)
                        view.playAnimation()
                        markDirty()
                    }
                }
            } else {
                // Without adjust, the node's aspect ratio is updated from the source and layout
                // before loading starts.
                YogaUtils.updateAspectRatio(nodeAdapter?.node, src, defViewModel.layout)
                LottieHelper.load(context, src) { composition ->
                    composition?.let { composition ->
                        view.setComposition(composition)
                        view.playAnimation()
                    }
                }
            }
        }
        // Example: fit "cover" gives CENTER_CROP, while null, blank or unknown values give
        // FIT_CENTER. It is set synchronously after the loads start, so when render returns it has
        // replaced the FIT_XY set in the adjust branch.
        val fit = template.resolve(defViewModel.fit).asString()
        val scaleType = if (fit.isNullOrBlank()) {
            ImageView.ScaleType.FIT_CENTER
        } else when (fit) {
            "fill" -> ImageView.ScaleType.FIT_XY
            "contain" -> ImageView.ScaleType.CENTER_INSIDE
            "cover" -> ImageView.ScaleType.CENTER_CROP
            else -> ImageView.ScaleType.FIT_CENTER
        }
        view.scaleType = scaleType
    }
}
