/*
 * Shows a driver a bottom-sheet notice about a low finish rate, built from a serializable entity
 * passed in through the fragment arguments. newInstance stores the entity, onCreate reads it back,
 * and onViewCreated fills the title, subtitle and button from it and logs an exposure event. Text
 * in angle brackets marks the part to highlight: the title colors that part, and the subtitle
 * feeds it into a string resource with a tappable link. The button and the close icon both dismiss
 * the dialog, but only the button and the link log clicks.
 */
package com.cytavel.hitch.business.order.details.dialog

import android.content.Context
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.html.HtmlTextUtils
import com.cytavel.hitchplatform.widget.html.URLSpanWrapper
import kotlinx.android.synthetic.main.hitch_dialog_low_finish_rate_tips.*

/**
 * 司机低履约提示弹窗
 */
class HitchDriverLowFinishOrderTipsDialog : HitchBaseDialog() {

    companion object {

        private const val KEY_DATA = "key_data"

        const val STATE_ONE = 1

        const val STATE_TWO = 2

        /**
         * The entity travels in the arguments Bundle, so onCreate can read it again when the
         * fragment is recreated.
         */
        fun newInstance(entity: HitchDriverLowFinishOrderEntity): HitchDriverLowFinishOrderTipsDialog {
            return HitchDriverLowFinishOrderTipsDialog().apply {
                val args = Bundle().apply {
                    putSerializable(KEY_DATA, entity)
                }
                arguments = args
            }
        }
    }

    private var entity: HitchDriverLowFinishOrderEntity? = null

    override fun getContentViewId(): Int = R.layout.hitch_dialog_low_finish_rate_tips

    override fun getTheme(): Int = R.style.hitch_dialog_theme

    override fun useBottomSheet(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when there are no arguments or no entry. onViewCreated then keeps the
        // layout's own texts and skips the exposure log, but it still sets the click listeners.
        entity = arguments?.getSerializable(KEY_DATA) as HitchDriverLowFinishOrderEntity?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        entity?.run {
            tvTitle.text = buildTitleText(requireActivity(), mainTitle)
            showSubTitle(subTitle)
            tvButton.text = buttonTitle

            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_DRIVER_LOW_FINISH_RATE_FLOAT,
                "source_type" to ubtSource.toString(), "pax_journey_guid" to ubtPaxGuid
            )
        }
        tvButton.setOnClickListener(::onFinishButtonClick)
        ivClose.setOnClickListener(::onCloseClick)
    }

    // Splits the text on '<' and '>' and colors the pieces in turn, all at 18dp: even indexes are
    // dark and odd indexes are blue. For "Rate <60%> low" the pieces are "Rate ", "60%" and "
    // low", so only "60%" is blue. A literal '#' in the text also splits it, because the brackets
    // are turned into '#' before splitting.
    private fun buildTitleText(context: Context, text: String): Spanny {
        val spanny = Spanny()
        val newText = text.replace("<", "#").replace(">", "#")
        val list = newText.split("#")
        if (list.isEmpty()) {
            return spanny
        }
        list.forEachIndexed { index, s ->
            if (index % 2 == 0) {
                spanny.append(
                    s,
                    AbsoluteSizeSpan(18, true),
                    ForegroundColorSpan(context.getContextColor(R.color.hitch_color_333333))
                )
            } else {
                spanny.append(
                    s,
                    AbsoluteSizeSpan(18, true),
                    ForegroundColorSpan(context.getContextColor(R.color.hitch_color_0b82f1))
                )
            }
        }
        return spanny
    }

    private fun showSubTitle(title: String) {
        // Splits the same way as the title. For "See <rules>" the list is "See ", "rules", "", and
        // the first two pieces fill the resource's two placeholders.
        val list = title.replace("<", "#").replace(">", "#").split("#")
        // Text with no bracket gives a single piece, so the subtitle keeps its layout text.
        if (list.size < 2) {
            return
        }
        val text = getString(R.string.hitch_dialog_low_finish_sub_title, list[0], list[1])
        HtmlTextUtils.setHtmlText(tvSubTitle, text, false, object : URLSpanWrapper.OnClickListener {
            override fun onClick(widget: View, url: String) {
                // The tapped url is ignored; the page opened is the entity's ruleLink, or an empty
                // string when there is no entity.
                activity?.let { HitchWebStarter.startUrl(it, entity?.ruleLink ?: "") }
                entity?.run {
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_DRIVER_LOW_FINISH_RATE_LINK,
                        "source_type" to ubtSource.toString(), "pax_journey_guid" to ubtPaxGuid
                    )
                }
            }
        })
    }

    private fun onFinishButtonClick(view: View) {
        // Dismisses before logging; the log reads only the entity, which the field still holds.
        this.dismiss()
        entity?.run {
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_DRIVER_LOW_FINISH_RATE_BUTTON,
                "source_type" to ubtSource.toString(), "pax_journey_guid" to ubtPaxGuid
            )
        }
    }

    private fun onCloseClick(view: View?) {
        this.dismiss()
    }
}
