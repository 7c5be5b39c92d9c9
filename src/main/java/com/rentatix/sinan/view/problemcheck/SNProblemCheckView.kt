package com.rentatix.sinan.view.problemcheck

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.problemcheck.model.SNProblemCheckBean

/** The problem check: the user ticks the problems met and submits them as a comma-joined tag list. */
class SNProblemCheckView(context: Context) : LinearLayout(context), TemplateView {
    private var dialog: SNDialog? = null
    private val titleView = TextView(context)
    private val tagBoxes = ArrayList<CheckBox>()
    private val submitButton = Button(context)
    private var bean: SNProblemCheckBean? = null

    init {
        orientation = VERTICAL
        addView(titleView)
        submitButton.text = "提交"
        submitButton.isEnabled = false
        submitButton.setOnClickListener { submit() }
        addView(submitButton)
    }

    fun setData(bean: SNProblemCheckBean) {
        this.bean = bean
        titleView.text = bean.title
        tagBoxes.forEach { removeView(it) }
        tagBoxes.clear()
        bean.tags?.forEach { tag ->
            val box = CheckBox(context)
            box.text = tag
            // Submitting needs at least one ticked problem.
            box.setOnCheckedChangeListener { _, _ -> submitButton.isEnabled = tagBoxes.any { it.isChecked } }
            tagBoxes.add(box)
            addView(box, childCount - 1)
        }
    }

    private fun submit() {
        val params = HashMap<String, String>()
        bean?.surveyGuid?.let { params["surveyGuid"] = it }
        bean?.templateKey?.let { params["templateKey"] = it }
        params["tagList"] = tagBoxes.filter { it.isChecked }.joinToString(",") { it.text.toString() }
        SNTemplateManager.getInstance().trackEvent(params)
        SNTemplateManager.getInstance().submitSurvey(params)
        dialog?.dismiss()
    }

    override fun getView(): View = this

    override fun show() {
        if (dialog == null) {
            dialog = SNDialog(context).also { it.setContentView(this) }
        }
        dialog?.show()
    }

    override fun hide() {
        dialog?.hide()
    }
}
