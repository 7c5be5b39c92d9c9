package com.rentatix.sinan.view.servicservey

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.entity.servicesurvey.SNSurveyTemplateBean

/** The service survey: a question in a dialog; tapping an option submits it and closes. */
class SNServiceSurveyView(context: Context) : LinearLayout(context), TemplateView {
    private var dialog: SNDialog? = null
    private val titleView = TextView(context)

    init {
        orientation = VERTICAL
        addView(titleView)
    }

    fun setData(bean: SNSurveyTemplateBean) {
        titleView.text = bean.title
        removeViews(1, childCount - 1)
        bean.options?.forEach { option ->
            addView(Button(context).apply {
                text = option.text
                setOnClickListener { submit(bean, option) }
            })
        }
    }

    private fun submit(bean: SNSurveyTemplateBean, option: SNSurveyTemplateBean.Option) {
        val params = HashMap<String, String>()
        bean.surveyGuid?.let { params["surveyGuid"] = it }
        bean.templateKey?.let { params["templateKey"] = it }
        option.optionGuid?.let { params["optionGuid"] = it }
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
