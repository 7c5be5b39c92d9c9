/*
 * Bottom-sheet dialog for rating an express order. It either collects a star score with optional
 * tags, or shows an earlier score and its tags read-only. onViewCreated wires the close and submit
 * buttons, then binds by evaluateType. In EDIT mode, each star change updates score, the message
 * text and colour, and reloads the tag grid for that score. Submit passes businessType, the latest
 * score and selectedTags to evaluateComplete, then dismisses.
 */
package com.cytavel.express.business.order.detail.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.express.business.order.evaluate.ExpressTagCacheMgr
import com.cytavel.express.business.order.evaluate.adapter.ExpressEvaluateAdapter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import kotlinx.android.synthetic.main.dialog_evaluate_express.*

class ExpressEvaluateDialog(
    var ctx: Context,
    var  businessType: Int,
    private var evaluateType: EvaluateType, //当前页面类型，评价 or 评价后查看
    private var score: Int = 0, //评分
    private var tags: ArrayList<String> = arrayListOf(),
    var evaluateComplete: (type: Int, score: Int, tags: ArrayList<EvaluateTag>) -> Unit
) : HitchBaseDialog() {

    // Created on first use with evaluateType and shared by both modes; in EDIT mode every score
    // change reuses it and swaps its data through setNewData.
    private val evaluateTagAdapter: ExpressEvaluateAdapter by lazy { ExpressEvaluateAdapter(evaluateType) }

    /**布局id*/
    override fun getContentViewId(): Int = R.layout.dialog_evaluate_express

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun useBottomSheet(): Boolean = true

    // Holds the tags the user has toggled on; submit passes this same list instance to
    // evaluateComplete.
    private val selectedTags = arrayListOf<EvaluateTag>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        bindClickListeners()

        // Any other EvaluateType leaves the layout's default content unbound.
        when (evaluateType) {
            EvaluateType.EDIT -> {
                bindEditView(score)
            }
            EvaluateType.READ -> {
                bindReadView(score, tags)
            }
            else -> {
            }
        }
    }

    // Stored tags are plain strings, so each is wrapped as EvaluateTag(0, tag, false) before it
    // goes to the shared adapter.
    private fun bindReadView(score:Int ,tags:ArrayList<String>) {
        val tagList = ArrayList<EvaluateTag>()
        tvEvaluateTitle.text = this.ctx.getString(R.string.express_has_evaluate)
        tvEvaluateMsg.text = ExpressTagCacheMgr.getScoreTitle(ctx,score)
        updateMsgColor(score)
        markStarView.setScoreValue(EvaluateType.READ, score)
        // An empty stored tag list hides the grid entirely.
        rvEvaluateTag.isVisible = tags.isNotEmpty()
        rvEvaluateTag.layoutManager = GridLayoutManager(ctx, 3)
        rvEvaluateTag.adapter = evaluateTagAdapter.also {
            tags.forEach {tag->
                tagList.add(EvaluateTag(0, tag, false))
            }
            it.setNewData(tagList)
        }
        // Read mode has nothing to submit, so the submit button is hidden.
        tvEvaluateSure.makeGone()
    }

    private fun bindEditView(score: Int) {
        // businessType 1 picks the driver strings and 2 the passenger strings; any other value
        // leaves the title and message empty.
        tvEvaluateTitle.text = when (businessType) {
            1 -> context?.getString(R.string.express_evaluate_driver)
            2 -> context?.getString(R.string.express_evaluate_passenger)
            else -> ""
        }
        tvEvaluateMsg.text = when (businessType) {
            1 -> context?.getString(R.string.express_your_evaluate_can_improve_driver)
            2 -> context?.getString(R.string.express_your_evaluate_can_improve_passenger)
            else -> ""
        }
        updateMsgColor(score)
        // The lambda runs on each star change. It clears selectedTags first because the tag list
        // shown next belongs to the new score.
        markStarView.setScoreValue(EvaluateType.EDIT, score) { newScore ->
            selectedTags.clear()
            this.score = newScore
            // The safe calls skip UI updates when a synthetic view lookup gives null.
            tvEvaluateMsg?.let {
                it.makeVisible()
                it.text = ExpressTagCacheMgr.getScoreTitle(it.context,newScore)
            }
            updateMsgColor(newScore)
            // Tags are fetched per business type and score; a null result leaves the grid as it
            // was.
            ExpressTagCacheMgr.getScoreTags(ctx,businessType,newScore) {
                it?.let { tagList ->
                    rvEvaluateTag?.makeVisible()
                    rvEvaluateTag?.layoutManager = GridLayoutManager(ctx, 3)
                    rvEvaluateTag?.let {
                        it.adapter = evaluateTagAdapter.also { t ->
                            t.setNewData(tagList)
                            // Tapping a tag flips its selected state and adds or removes the
                            // matching EvaluateTag, so selectedTags mirrors the highlighted cells.
                            t.setOnItemClickListener { adapter, view, position ->
                                view.isSelected = !view.isSelected
                                if (view.isSelected) {
                                    selectedTags.add(adapter.data[position] as EvaluateTag)
                                } else {
                                    if (selectedTags.contains(adapter.data[position] as EvaluateTag))
                                        selectedTags.remove(adapter.data[position] as EvaluateTag)
                                }
                            }
                        }
                    }
                }
            }
            // Runs right after the tag request, so submit shows even if no tags arrive.
            tvEvaluateSure?.makeVisible()
        }
    }

    private fun bindClickListeners() {
        // 关闭
        ivEvaluateClose.setOnClickListener { dismiss() }
        // 提交
        tvEvaluateSure.setOnClickListener {
            evaluateComplete(businessType,score,selectedTags)
            dismiss()
        }
    }

    // Scores 1 to 3 map to one colour, 4 to 5 to another, and anything else, including the initial
    // 0, to the neutral colour. For example, a score of 4 takes the second colour.
    private fun updateMsgColor(newScore:Int) {
        val color = when (newScore) {
            in 1..3 -> R.color.express_color_FFAC00
            in 4..5 -> R.color.express_color_FF8B16
            else -> R.color.express_color_4a4a4a
        }
        tvEvaluateMsg.setTextColor(ContextCompat.getColor(ctx, color))
    }
}
