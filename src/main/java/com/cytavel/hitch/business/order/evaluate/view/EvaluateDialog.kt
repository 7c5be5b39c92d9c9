/*
 * Shows a non-cancelable bottom sheet that either collects a rating (EDIT) or displays an earlier
 * one (READ), depending on the EvaluateType passed in. The constructor inflates the layout and
 * creates an empty tag adapter. onCreate wires the close button, the 100-character comment limit
 * and the tag grid. show then runs the edit or read path, each of which fills the views and opens
 * the dialog. In edit mode the star view drives the rest: each score change stores the score,
 * swaps in that score's title and tags, and reveals submit, which hands type, score, checked tags
 * and comment to the caller.
 */
package com.cytavel.hitch.business.order.evaluate.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.order.evaluate.adapter.EvaluateTagsAdapter
import com.cytavel.hitch.business.order.evaluate.cache.TagCacheMgr
import com.cytavel.hitch.utils.inflateDetached
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import kotlinx.android.synthetic.main.hitch_dialog_evaluate.*

class EvaluateDialog(var type: Int, private var evaluateType: EvaluateType, var mContext: Context) :
    BottomSheetDialog(mContext) {

    // Last score reported by the star view; it stays 0 until the star callback fires, and it is
    // the value submit sends.
    private var score: Int = 0

    internal var adapter: EvaluateTagsAdapter? = null

    // Kept as a field so the read path can drop to one column after the manager is attached.
    private val gridLayoutManager = GridLayoutManager(mContext, 2)

    init {
        setContentView(inflateDetached(mContext, R.layout.hitch_dialog_evaluate))
        // Back presses and outside taps are disabled, so only the close icon dismisses the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        adapter = EvaluateTagsAdapter(mContext, ArrayList())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initListener()
        initTagRv()
    }

    private fun initListener() {
        closeIv.setOnClickListener {
            dismiss()
        }
        inputEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Cuts off any overflow. Example: pasting up to 120 characters resets the text to
                // its first 100 and moves the cursor to the end; setText re-enters this watcher
                // with length 100, and either pass reaches the limit branch below.
                if ((s?.length ?: 0) > 100) {
                    inputEt.setText(s?.subSequence(0, 100))
                    inputEt.setSelection(100)
                }
                // Uses >= so that exactly 100 characters already shows the limit message in the
                // warning color; below that, the counter shows the current length.
                if ((s?.length ?: 0) >= 100) {
                    lengthTv.setTextColor(ContextCompat.getColor(context, R.color.hitch_color_ff5600))
                    lengthTv.text = context.getString(R.string.hitch_evaluate_input_limit)
                } else {
                    lengthTv.setTextColor(ContextCompat.getColor(context, R.color.hitch_color_999999))
                    lengthTv.text = context.getString(R.string.hitch_evaluate_input_tips, inputEt.text.length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    private fun initTagRv() {
        if (evaluateType != EvaluateType.READ) {
            gridLayoutManager.spanCount = 2
        }
        tagRv.layoutManager = gridLayoutManager

        adapter?.type = evaluateType
        tagRv.adapter = adapter
        tagRv.addItemDecoration(EvaluateTagsAdapter.SpaceItemDecoration(mContext))
    }


    /**
     * @param initScore 默认评分
     * @param initTags 默认已选择的标签
     * @param callback 提交回调 参数依次为 评价type, 评分，标签，评论
     */
    fun show(initScore: Int = 0, initTags: ArrayList<String> = ArrayList(),
             initComment: String = "",
             callback: ((Int, Int, ArrayList<EvaluateTag>, String) -> Unit)? = null) {
        // The enum has only these two values, so exactly one branch runs, and each branch opens
        // the dialog itself.
        if (evaluateType == EvaluateType.EDIT) {
            showEvaluateEdit(initScore, callback)
        } else if (evaluateType == EvaluateType.READ) {
            showEvaluateRead(initScore, initTags, initComment)
        }
    }

    private fun showEvaluateEdit(initScore: Int, callback: ((Int, Int, ArrayList<EvaluateTag>, String) -> Unit)? = null) {
        // type 1 and type 2 each pick their own title and message strings; any other value leaves
        // them empty.
        titleTv.text = when (type) {
            1 -> {
                mContext.getString(R.string.hitch_evaluate_driver)
            }
            2 -> {
                mContext.getString(R.string.hitch_evaluate_passenger)
            }
            else -> ""
        }
        // This message is only a placeholder until the star callback replaces it with the title
        // for the score.
        msgTv.text = when (type) {
            1 -> {
                mContext.getString(R.string.hitch_your_evaluate_can_improve_driver)
            }
            2 -> {
                mContext.getString(R.string.hitch_your_evaluate_can_improve_passenger)
            }
            else -> ""
        }


        // setScoreValue runs this block at once when initScore > 0, so a preset score shows its
        // title, tags and submit straight away; with 0 they wait for the first star tap.
        markStarView.setScoreValue(EvaluateType.EDIT, initScore) {
            score = it
            //显示主文案
            msgTv.makeVisible()
            msgTv.text = TagCacheMgr.getScoreTitle(mContext, it)

            //显示标签
            TagCacheMgr.getScoreTags(mContext, type, it) {
                // A null result leaves the grid and its previous tags as they were.
                it?.let { list ->
                    tagRv.makeVisible()
                    adapter?.replaceTags(list)
                }
            }

            //显示提交按钮
            submitTv.makeVisible()
        }

        submitTv.setOnClickListener {
            // Falls back to an empty list when there is no adapter; the comment is already capped
            // at 100 characters by the watcher.
            callback?.invoke(type, score, adapter?.getCheckedTags()?: ArrayList(),
                    inputEt.text.toString())
        }
        // Sets the counter to 0 up front, since the watcher only updates it after an edit.
        lengthTv.text = context.getString(R.string.hitch_evaluate_input_tips, 0)


        // type 2 hides the comment-description block; every other type shows it.
        if (type == 2) {
            evaluateDesRlly.makeGone()
        } else {
            evaluateDesRlly.makeVisible()
        }
        // Called with no arguments, this resolves to the inherited Dialog.show(), because Kotlin
        // prefers the overload that needs no default values; so it does not recurse into the show
        // above.
        show()
    }

    private fun showEvaluateRead(initScore: Int = 0, initTags: ArrayList<String> = ArrayList(), comment: String) {
        titleTv.text = mContext.getString(R.string.hitch_has_evaluate)
        // The title is set from the saved score directly, because setScoreValue never fires a
        // callback in READ mode.
        msgTv.text = TagCacheMgr.getScoreTitle(mContext, initScore)
        markStarView.setScoreValue(EvaluateType.READ, initScore)
        if (!initTags.isEmpty()) {
            tagRv.makeVisible()
        } else {
            // The grid is made invisible rather than gone, so it keeps its space when there are no
            // tags.
            tagRv.makeInvisible()
        }
        // A single tag uses one column; the manager is already attached, so the change applies to
        // the existing grid.
        if (initTags.size == 1) {
            gridLayoutManager.spanCount = 1
        }
        adapter?.setTagNames(initTags)
        if (comment.isNotEmpty()) {
            //显示输入
            evaluateDesTv.makeVisible()
            evaluateDesTv.text = comment
        } else {
            evaluateDesTv.makeGone()
        }

        show()
    }
}
