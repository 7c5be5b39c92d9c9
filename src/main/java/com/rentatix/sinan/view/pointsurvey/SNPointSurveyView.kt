/*
 * Presents a rating survey inside an SNDialog. setSnPointSurveyBean fills in the title, content, a
 * row of numbered score items and an optional free-text box. show then creates the dialog lazily
 * with this view as its content. Tapping a score makes it the single selection, stores it in
 * selectRate and enables the submit button. Submit gathers the fields that are present into a map,
 * sends it through SNTemplateManager for tracking and submission, and dismisses the dialog.
 */
package com.rentatix.sinan.view.pointsurvey

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import com.cytavel.hellobikeatlas.R
import com.rentatix.sinan.dialog.SNDialog
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateView
import com.rentatix.sinan.view.common.SNExtraInputView
import com.rentatix.sinan.view.pointsurvey.model.SNPointSurveyBean

class SNPointSurveyView : LinearLayout, TemplateView {
    private lateinit var hostContext: Context
    private var dialog: SNDialog? = null
    private var snPointSurveyBean: SNPointSurveyBean? = null

    /**
     * selectView and selectRate hold the current pick together; both stay null until the first
     * score tap.
     */
    var selectView: View? = null
    var selectRate: Int? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        this.hostContext = context
        LayoutInflater.from(hostContext).inflate(R.layout.sn_point_survey_view, this)
        orientation = VERTICAL
        findViewById<FrameLayout>(R.id.btn_close).setOnClickListener {
            onCloseClick(
                it
            )
        }
        findViewById<Button>(R.id.question_submit_btn).setOnClickListener { view -> onSubmitClick(view) }
    }

    fun getSnPointSurveyBean(): SNPointSurveyBean? {
        return snPointSurveyBean
    }

    fun setSnPointSurveyBean(snPointSurveyBean: SNPointSurveyBean?) {
        this.snPointSurveyBean = snPointSurveyBean
        if (snPointSurveyBean == null) {
            return
        }
        bindData(snPointSurveyBean)
    }

    private fun bindData(snPointSurveyBean: SNPointSurveyBean) {
        val maxCount = snPointSurveyBean.score

        findViewById<TextView>(R.id.tv_title).setText(snPointSurveyBean.title)
        findViewById<TextView>(R.id.tv_content).setText(snPointSurveyBean.content)

        addPointItems(maxCount)

        val extra = snPointSurveyBean.extra
        if (extra != null && extra.isNotEmpty()) {
            // 如果配置了extra 那么显示第三分输入
            val snExtraInputView = findViewById<SNExtraInputView>(R.id.snExtraInputView)!!
            snExtraInputView.visibility = VISIBLE
            snExtraInputView.setHintText(extra)
        }
    }

    private fun ensureDialog() {
        // The dialog is created only once, so later show calls reuse the same SNDialog that
        // already holds this view.
        if (dialog == null) {
            dialog = SNDialog(getContext())
            dialog?.setContentView(this)
        }
    }

    private fun onCloseClick(view: View?) {
        if (dialog != null) dialog?.dismiss()
    }

    private fun addPointItems(maxNum: Int) {
        val container = findViewById<LinearLayout>(R.id.layout_point_container)!!
        // Clearing first lets a second bind replace the row instead of appending to it.
        container.removeAllViews()
        // Items 1..maxNum get a weighted Space after each one but the last. A score of 5 gives 5
        // items and 4 spaces that spread them evenly, and a score of 0 or less adds nothing.
        for (i in 1..maxNum) {
            addPointItem(i, i != maxNum)
        }
    }

    private fun addPointItem(point: Int, needAddSpace: Boolean) {
        val view = LayoutInflater.from(getContext())
            .inflate(R.layout.sn_item_point_survey, findViewById(R.id.layout_point_container), false)
        val tv = view.findViewById<TextView>(R.id.tv_point_survey)
        tv.text = point.toString()
        findViewById<LinearLayout>(R.id.layout_point_container)!!.addView(view)
        if (needAddSpace) {
            val space = Space(context)
            // LayoutParams here resolves to LinearLayout's, whose weight lets each Space take an
            // equal share of the row's leftover width.
            val lp = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            lp.weight = 1.0f
            space.layoutParams = lp
            findViewById<LinearLayout>(R.id.layout_point_container)!!.addView(space)
        }
        view.setOnClickListener { view -> onPointClick(point, view) }
    }

    private fun onPointClick(point: Int, view: View) {
        // Clearing the previous item first keeps at most one score highlighted.
        if (selectView != null) {
            setItemSelected(selectView!!, false)
        }
        setItemSelected(view, true)
        selectView = view
        selectRate = point

        enableSubmit()
    }

    private fun setItemSelected(view: View, isSelect: Boolean) {
        val tv = view.findViewById<TextView>(R.id.tv_point_survey)
        // Selection shows through both the text colour and, when present, the activated state of
        // item_root.
        if (isSelect) {
            tv?.setTextColor(hostContext.resources.getColor(R.color.sn_color_ff0B82F1))
        } else {
            tv?.setTextColor(hostContext.resources.getColor(R.color.sn_color_ff999999))
        }
        val root = view.findViewById<View>(R.id.item_root)
        if (root != null) {
            root.isActivated = isSelect
        }
    }

    private fun enableSubmit() {
        // Nothing shown here sets it back to false, so once a score is picked, submit stays
        // enabled.
        findViewById<Button>(R.id.question_submit_btn)!!.isEnabled = true
    }

    private fun onSubmitClick(view: View?) {
        submit()
    }

    private fun submit() {
        val surveyGuid = snPointSurveyBean?.surveyGuid
        val templateKey = snPointSurveyBean?.templateKey
        val params = HashMap<String, String>()
        // Only present values go into the map, so with no score picked and empty input, the
        // request carries just the survey identifiers.
        if (surveyGuid != null) {
            params["surveyGuid"] = surveyGuid
        }
        if (templateKey != null) {
            params["templateKey"] = templateKey
        }
        if (selectRate != null) {
            params["score"] = selectRate.toString()
        }
        val snExtraInputView = findViewById<SNExtraInputView>(R.id.snExtraInputView)
        // The input is read even if the box was never made visible; empty text adds no extra key.
        val input: String = snExtraInputView.getInputText()
        if (input.length > 0) {
            params["extra"] = input
        }

        // The same map goes to tracking and then to submission, and the dialog is dismissed only
        // after both calls return.
        SNTemplateManager.getInstance().trackEvent(params)
        SNTemplateManager.getInstance().submitSurvey(params)

        if (dialog != null) dialog?.dismiss()
    }

    override fun getView(): View {
        return this
    }

    override fun show() {
        ensureDialog()
        if (dialog != null) dialog?.show()
    }

    override fun hide() {
        // hide only hides the existing dialog, so a later show reuses it; before the first show
        // there is no dialog and nothing happens.
        if (dialog != null) dialog?.hide()
    }
}
