package com.cytavel.business.hitch.driver.carpool.match

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import com.airbnb.lottie.LottieDrawable
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.business.hitch.common.retain.ui.HitchRetentionDialog
import com.cytavel.business.hitch.driver.carpool.match.ui.state.CarpoolAddressEntity
import com.cytavel.business.hitch.driver.carpool.match.ui.state.CarpoolAgainAutoReceive
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityMatchCarpoolAgainBinding
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.utils.dp
import com.cytavel.hitch.utils.loadImage
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol

@RouterUri(path = ["/hitch_driver_carpool_again_match"])
class HitchDriverMatchCarpoolAgainActivity : HitchBaseActivity(), HitchMatchSortView.SortCallback,
    HitchMatchOrderView.Callback, CTICommonFunctionPageProtocol {

    lateinit var binding: HitchdriverActivityMatchCarpoolAgainBinding

    var retentionDialog: HitchRetentionDialog? = null

    /**
     * Fills the auto-receive card from the given state. The whole card is hidden when startTime
     * carries no rich text details. Otherwise every section is set or hidden explicitly, so a
     * re-render never leaves stale content.
     */
    private fun renderAutoReceiveCard(carpoolAgainAutoReceive: CarpoolAgainAutoReceive) {
        binding.r.d.setRichText(carpoolAgainAutoReceive.pageTitle)
        if (carpoolAgainAutoReceive.startTime.richTextDetailList.isNotEmpty()) {
            binding.j.j?.show()
            binding.j.q?.loadImage("https://resource.assets.example/hitch_driver_carpoolAgain_card_bottomArrow@3x.png")
            binding.j.x?.setRichText(carpoolAgainAutoReceive.startTime)
            // With a one-element collapseList the first and last labels show the same entry. With
            // an empty list both get null text.
            binding.j.E?.text = carpoolAgainAutoReceive.collapseList.firstOrNull()
            binding.j.y?.text = carpoolAgainAutoReceive.collapseList.lastOrNull()
            binding.j.o?.loadImage("https://resource.assets.example/ic_address_arrow_right.png")
            // A middle stop is shown only with three or more entries. The first label is then
            // narrowed from 105dp to 65dp to leave room for it.
            if (carpoolAgainAutoReceive.collapseList.size > 2) {
                binding.j.B?.text = carpoolAgainAutoReceive.collapseList[1]
                binding.j.B?.show()
                binding.j.p?.show()
                binding.j.p?.loadImage("https://resource.assets.example/ic_address_arrow_right.png")
                binding.j.E?.maxWidth = dp(65)
            } else {
                binding.j.B?.hide()
                binding.j.p?.hide()
                binding.j.E?.maxWidth = dp(105)
            }
            // When the row count already matches expandList, the existing rows are reused and only
            // their text is updated. A rebuild happens only when the count changes.
            if (binding.j.u?.childCount == carpoolAgainAutoReceive.expandList.size) {
                binding.j.u?.let { linearLayout ->
                    (0 until linearLayout.childCount).forEach { index ->
                        (binding.j.u?.get(index) as? RichTextView)?.setRichText(
                            (carpoolAgainAutoReceive.expandList[index] as CarpoolAddressEntity).text
                        )
                    }
                }
            } else {
                binding.j.u?.removeAllViews()
                carpoolAgainAutoReceive.expandList.forEachIndexed { index, carpoolAddressEntity ->
                    binding.j.u?.let {
                        it.addView(RichTextView(this).apply {
                            setRichText(carpoolAddressEntity.text)
                            maxLines = 1
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                // Only the first row has no top margin. The height fallback below
                                // relies on this and subtracts one 4dp gap.
                                topMargin = if (index == 0) 0 else dp(4)
                            }
                        })
                    }
                }
            }
            // Measuring with UNSPECIFIED gives the rows' natural height, whatever height the panel
            // currently has mid-animation or collapsed.
            val height = binding.j.u.run {
                measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                measuredHeight.takeIf { it >= 0 }
            } ?: (dp(22) * carpoolAgainAutoReceive.expandList.size - dp(4))
            // Each branch animates only from the opposite resting state, checked by alpha. A
            // repeated render in the same state does not replay the animation.
            if (carpoolAgainAutoReceive.expand) {
                // 展开
                if (binding.j.t.alpha == 1f) {
                    binding.j.q.animate()
                        .rotation(180f)
                        .setDuration(200).start()
                    binding.j.t.animate()
                        .alpha(0f)
                        .setDuration(200).start()
                    AnimatorSet().apply {
                        playTogether(
                            ValueAnimator.ofInt(dp(18), height).apply {
                                addUpdateListener {
                                    onPanelAnimationUpdate(this@HitchDriverMatchCarpoolAgainActivity, it)
                                }
                            },
                            ObjectAnimator.ofFloat(binding.j.u, "alpha", 0f, 1f)
                        )
                        duration = 200
                        interpolator = LinearInterpolator()
                    }.start()
                }
            } else {
                // 收起
                if (binding.j.u.alpha == 1f) {
                    binding.j.q.animate()
                        .rotation(0f)
                        .setDuration(200).start()
                    // Reset to transparent first so the fade-in always starts from 0, even if an
                    // earlier fade-out was interrupted.
                    binding.j.t.alpha = 0f
                    binding.j.t.animate()
                        .alpha(1f)
                        .setDuration(200).start()
                    AnimatorSet().apply {
                        playTogether(
                            ValueAnimator.ofInt(height, dp(18)).apply {
                                addUpdateListener {
                                    onPanelHeightUpdate(this@HitchDriverMatchCarpoolAgainActivity, it)
                                }
                            },
                            ObjectAnimator.ofFloat(binding.j.u, "alpha", 1f, 0f)
                        )
                        duration = 200
                        interpolator = LinearInterpolator()
                    }.start()
                }
            }
            if (carpoolAgainAutoReceive.showAutoReceive) {
                binding.j.b.show()
                binding.j.h.show()
                val layoutParam =
                    binding.j.c.layoutParams as ConstraintLayout.LayoutParams
                // icType 1 is a looping Lottie animation loaded from icUrl at 32dp with no margin.
                // Any other value loads a static 20dp image with a 12dp left margin.
                if (carpoolAgainAutoReceive.icType == 1) {
                    // Lottie
                    binding.j.c.repeatCount = LottieDrawable.INFINITE
                    binding.j.c.setAnimationFromUrl(carpoolAgainAutoReceive.icUrl)
                    binding.j.c.playAnimation()
                    layoutParam.leftMargin = dp(0)
                    layoutParam.width = dp(32)
                    layoutParam.height = dp(32)
                } else {
                    binding.j.c.resumeAnimation()
                    binding.j.c.loadImage(carpoolAgainAutoReceive.icUrl)
                    layoutParam.leftMargin = dp(12)
                    layoutParam.width = dp(20)
                    layoutParam.height = dp(20)
                }
                // Reassigning the params is what applies the changed size and margin.
                binding.j.c.layoutParams = layoutParam
                binding.j.e?.setRichText(carpoolAgainAutoReceive.statusTitleText)
                if (carpoolAgainAutoReceive.autoReceiveInfoText.richTextDetailList.isEmpty()) {
                    binding.j.D?.visibility = View.GONE
                } else {
                    binding.j.D?.visibility = View.VISIBLE
                    binding.j.D?.setRichText(
                        carpoolAgainAutoReceive.autoReceiveInfoText.apply {
                            maxLines = 1
                        }
                    )
                }
                binding.j.r?.loadImage("https://resource.assets.example/hitch_driver_carpoolAgain_card_tiparrow@3x.png")
                renderSeatFlow(carpoolAgainAutoReceive.seatConfigInfo)

                if (carpoolAgainAutoReceive.newUI == 1) { // 新ui 下改成 switch button
                    binding.j.l?.show()
                    binding.j.n?.hide()
                    // The switch is on only for status 1. Every other value shows it off.
                    binding.j.w?.isChecked = carpoolAgainAutoReceive.status == 1
                    if (carpoolAgainAutoReceive.modifyAndSettingButtonText.richTextDetailList.isNotEmpty()) binding.j.A?.show() else binding.j.A?.hide()
                    binding.j.A?.setRichText(
                        content = carpoolAgainAutoReceive.modifyAndSettingButtonText,
                        event = initEvent4Item8()
                    )
                } else {
                    binding.j.A?.hide()
                    binding.j.l?.hide()
                    binding.j.n?.show()
                    // Status 0 shows the open button. Any other status shows the close and modify
                    // controls instead.
                    if (carpoolAgainAutoReceive.status == 0) {
                        binding.j.g?.show()
                        binding.j.v?.hide()
                        binding.j.g?.text = carpoolAgainAutoReceive.gotoOpenButtonText
                    } else {
                        binding.j.g?.hide()
                        binding.j.v?.show()
                        binding.j.F?.setRichText(carpoolAgainAutoReceive.closeButtonText)
                        binding.j.z?.setRichText(
                            content = carpoolAgainAutoReceive.modifyAndSettingButtonText,
                            event = initEvent4Item9()
                        )
                    }
                }
                // 修改座位布局优化
                if (binding.j.C?.visibility == View.VISIBLE && binding.j.s?.visibility == View.VISIBLE) {
                    // With A visible, s follows the seat count title at 8dp. Without A, it is
                    // pinned to the parent end at 4dp.
                    if (binding.j.A?.visibility == View.VISIBLE) {
                        (binding.j.s.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                            startToEnd = com.cytavel.hellobikeatlas.R.id.tvSeatCountTitle
                            // The opposing constraints are cleared so that only one horizontal
                            // anchor stays in effect.
                            endToEnd = ConstraintLayout.LayoutParams.UNSET
                            startToStart = ConstraintLayout.LayoutParams.UNSET
                            marginStart = dp(8)
                            binding.j.s.layoutParams = this
                        }
                    } else {
                        (binding.j.s.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                            startToStart = ConstraintLayout.LayoutParams.UNSET
                            startToEnd = ConstraintLayout.LayoutParams.UNSET
                            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                            marginEnd = dp(4)
                            binding.j.s.layoutParams = this
                        }
                    }
                }
            } else {
                binding.j.b.hide()
                binding.j.h.hide()
            }
        } else {
            // 未展示
            binding.j.j?.hide()
        }
    }
}
