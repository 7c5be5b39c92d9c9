package com.cytavel.business.hitch.driver.pre

import android.animation.ValueAnimator
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.common.ubt.event.HitchExposeEvent
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPkCardBannerVM
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.model.match.model.entity.OrderTag
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPKDialog
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitch.utils.dpToPx
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import kotlinx.coroutines.Job

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(), CTICommonFunctionPageProtocol {
    private var dynamicDialog2: HLPHDynamicDialog? = null
    private var pkDialog: HitchPKDialog? = null

    private var coroutineJob: Job? = null
    private val pkCardBannerVM by viewModels<HitchDriverPkCardBannerVM>()

    // 动画值除以100后，按整数或保留一位小数显示
    private fun updateAnimatedValueText(view: TextView?, showInteger: Boolean, animator: ValueAnimator) {
        // Animators that don't yield an Int leave the text unchanged.
        val value = animator.animatedValue as? Int ?: return
        // Integer division truncates: 1234 shows as "12" when showInteger is true, else 1234 / 10
        // * 10 = 1230, which shows as "12.3". The last digit is always dropped, never rounded.
        view?.text = if (showInteger) (value / 100).toString() else (value / 10 * 10 / 100.0f).toString()
    }

    private fun renderOrderDetailTags(list: List<OrderTag>) {
        // With no tags, both containers are hidden so earlier tags don't linger.
        if (list.isEmpty()) {
            detailLayoutBinding.groupStar.setVisible(false)
            detailLayoutBinding.llNiceRelation.setVisible(false)
            return
        }

        // A single tag uses the star group. Two or more go in the row, with a separator between
        // them.
        val isSingleTagView = list.size == 1

        if (isSingleTagView) {
            detailLayoutBinding.llNiceRelation.setVisible(false)
            detailLayoutBinding.groupStar.setVisible(true)
            bindTag(
                detailLayoutBinding.tvStarTag,
                detailLayoutBinding.ivStarTag,
                list[0],
            )
        } else {
            detailLayoutBinding.groupStar.setVisible(false)
            detailLayoutBinding.llNiceRelation.setVisible(true)
            // The row is rebuilt on every call, so old tags and separators must be cleared first
            // or they pile up.
            detailLayoutBinding.llNiceRelation.removeAllViews()
            list.forEachIndexed { index, it ->
                val tagView = LayoutInflater.from(this@HitchDriverPreOrderDetailActivityV2)
                    .inflate(R.layout.hitch_driver_tag_item, detailLayoutBinding.llNiceRelation, false)

                // 多个标签之间添加分隔线
                if (index != 0) {
                    detailLayoutBinding.llNiceRelation.addView(View(detailLayoutBinding.llNiceRelation.context).apply {
                        // The theme-aware getColor overload exists only from API 23, so older
                        // devices use the deprecated one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            setBackgroundColor(resources.getColor(R.color.hlph_hitch_background_disable, this@HitchDriverPreOrderDetailActivityV2.theme))
                        } else {
                            setBackgroundColor(resources.getColor(R.color.hlph_hitch_background_disable))
                        }
                    }, LinearLayout.LayoutParams(1.dp2px(), 8.dp2px()).apply {
                        marginStart = 6.dpToPx()
                        marginEnd = 6.dpToPx()
                    })
                }
                detailLayoutBinding.llNiceRelation.addView(
                    tagView,
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                )

                bindTag(tagView.findViewById<TextView>(R.id.tvTag), tagView.findViewById<ImageView>(R.id.ivTag), it)
                // Tags with an empty tag key get no expose event. A null text is sent as "".
                if (it.tag.isNotEmpty()) {
                    HitchUbt.trackExposeHash(HitchExposeEvent("driv_pax_journey_detail", it.tag, it.tag), viewModel.getNewUbtBaseParams().apply {
                        this["tagContent"] = it.text ?: ""
                    })
                }
                // A nice-relation tag can also fire the generic expose above, so it can log two
                // events.
                if (it.isNiceRelation) {
                    HitchUbt.trackExposeHash(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_ORDER_DETAIL_NICE_RELATION,
                        HashMap(viewModel.getNewUbtBaseParams().toMutableMap().apply {
                            this["friendcontent"] = it.text ?: ""
                        }),
                    )
                }
            }
        }
    }

}
