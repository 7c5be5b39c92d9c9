/*
 * Runs the screen where a user rates a journey and returns the result to the caller. openActivity
 * starts it for a result and passes the journey and user ids as extras. init reads the business
 * and evaluator types, hands them to the view model and asks it for the tag list. Once tags
 * arrive, the star view supplies a score, and that score picks which tags fill the flow layout.
 * checkInput enables submit only when a score is set and a tag is checked; a successful submit
 * returns the score and description through setResult.
 */
package com.cytavel.vehicle.middle.evaluation.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.eco.data.model.ApiState
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.vehicle.middle.evaluation.config.OperatorType
import com.cytavel.vehicle.middle.evaluation.view.EvaluationFlowLayoutAdapter
import com.cytavel.vehicle.middle.evaluation.view.FlowLayout
import com.cytavel.vehicle.middle.evaluation.view.StarMarkView
import com.cytavel.vehicle.middle.evaluation.vm.EvaluationVM
import com.cytavel.vehicle.middle.evaluation.vm.EvaluationVMFactory

class EvaluationActivity : BaseActivity() {

    companion object {
        const val BUSINESS_TYPE = "business_type"
        const val EVALUATOR_TYPE = "evaluator_type"
        const val PASSENGER_JOURNEY_ID = "passenger_journey_id"
        const val DRIVER_JOURNEY_ID = "driver_journey_id"
        const val PASSENGER_ID = "passenger_id"
        const val DRIVER_ID = "driver_id"
        const val SCORE = "score"
        const val COMMENT_DESC = "comment_desc"

        /**
         * Puts all four id extras, so the non-null reads in the submit handler hold for screens
         * opened here. The caller receives SCORE and COMMENT_DESC under requestCode.
         */
        fun openActivity(activity: Activity, requestCode: Int, businessType: Int, evaluatorType: Int,
                         passengerJourneyId: String, driverJourneyId: String,
                         passengerId: String, driverId: String) {
            val intent = Intent(activity, EvaluationActivity::class.java).also {
                it.putExtra(BUSINESS_TYPE, businessType)
                it.putExtra(EVALUATOR_TYPE, evaluatorType)
                it.putExtra(PASSENGER_JOURNEY_ID, passengerJourneyId)
                it.putExtra(DRIVER_JOURNEY_ID, driverJourneyId)
                it.putExtra(PASSENGER_ID, passengerId)
                it.putExtra(DRIVER_ID, driverId)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }


    /**
     * Matches the getIntExtra default in init; checkInput gives a coloured button only for types 4
     * and 1.
     */
    private var businessType = 4

    private var evaluatorType = 1

    private val viewModel by lazy {
        ViewModelProvider(this, EvaluationVMFactory()).get(EvaluationVM::class.java)
    }

    private var immersionBar: ImmersionBar? = null

    private lateinit var bt_submit: Button
    private lateinit var et_input: EditText
    private lateinit var fl_tag: FlowLayout
    private lateinit var tv_input_word_num: TextView
    private lateinit var iv_close: ImageView
    private lateinit var markStarView: StarMarkView
    lateinit var start_desc: TextView

    internal var evaluationFlowLayoutAdapter: com.cytavel.vehicle.middle.evaluation.view.EvaluationFlowLayoutAdapter?=null

    /**
     * Stays null until a star is chosen, and while it is null the submit click returns early.
     */
    internal var score: Int? = null

    override fun init() {
        super.init()
        bt_submit = findViewById(R.id.bt_submit)
        iv_close = findViewById(R.id.iv_close)
        fl_tag = findViewById(R.id.fl_tag)
        et_input = findViewById(R.id.et_input)
        tv_input_word_num = findViewById(R.id.tv_input_word_num)
        markStarView = findViewById(R.id.markStarView)
        start_desc = findViewById(R.id.start_desc)

        immersionBar = ImmersionBar.with(this)
        immersionBar?.statusBarDarkFont(true)?.init()
        businessType =  intent.getIntExtra(BUSINESS_TYPE, 4)
        this.evaluatorType = intent.getIntExtra(EVALUATOR_TYPE,1)

        // Runs before initView, so the view model already has both types when getTags is
        // requested.
        viewModel.init(this.businessType,this.evaluatorType)

        bt_submit.setOnClickListener {
           val currentScore = score ?:  return@setOnClickListener
            val list = evaluationFlowLayoutAdapter?.checkedList
            if (list != null) {
                if (list.isEmpty()) {
                    toast(R.string.evaluation_tag_empty)
                    return@setOnClickListener
                }

                // Each extra is read with !!, so a missing id throws here. openActivity always
                // supplies all four.
                val passengerJourneyId = intent.getStringExtra(PASSENGER_JOURNEY_ID)!!
                val driverJourneyId = intent.getStringExtra(DRIVER_JOURNEY_ID)!!
                val passengerId = intent.getStringExtra(PASSENGER_ID)!!
                val driverId = intent.getStringExtra(DRIVER_ID)!!

                viewModel.submitEvaluation(passengerJourneyId,
                    driverJourneyId,passengerId,driverId,currentScore,et_input.text.toString(),list)
            }
            // Tracked on every click that passes the score check and the empty-tag check above.
            ubtSubmit()
        }

        iv_close.setOnClickListener {
            finish()
        }

        initView()
        initObserver()

    }

    override fun getContentView(): Int {
        return R.layout.activity_evaluation
    }

    internal fun checkInput() {
        // isNullOrEmpty also treats a missing adapter as no checked tags, which leaves the button
        // gray and not clickable.
        if (score == null || evaluationFlowLayoutAdapter?.checkedList.isNullOrEmpty()) {
            bt_submit.background = getDrawable(R.drawable.evaluation_button_gray)
            bt_submit.isClickable = false
        } else {
            bt_submit.isClickable = true
            // Any business type other than 4 or 1 keeps whatever background the button already
            // had.
            when(this.businessType) {
                4 -> {
                    bt_submit.background = getDrawable(R.drawable.evaluation_button_green)
                }
                1 -> {
                    bt_submit.background = getDrawable(R.drawable.evaluation_button_blue)
                }
            }
        }
    }

    private fun initView() {


        // The lambda re-checks the submit button each time the adapter invokes it, so tag changes
        // update its state.
        evaluationFlowLayoutAdapter = EvaluationFlowLayoutAdapter(this,fl_tag,businessType) {
            checkInput()
        }

        // The result comes back through the evaluationTagList observer in initObserver, not as a
        // return value.
        viewModel.getTags()

        et_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows how many of 100 characters remain: for example, 30 typed characters
                // display 70.
                if (s != null) {
                    // remaining characters out of 100
                    tv_input_word_num.text = getString(R.string.evaluation_submit_word_num, 100 - s.length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    private fun initObserver() {
        viewModel.state.observe(this, Observer {
            val tokenErrorCallback = {
                finish()
            }
            // Common API states are handled by the shared helper; a token error closes the screen.
            ApiState.handleDefaultState(this,it,tokenErrorCallback)
        })
        viewModel.evaluationTagList.observe(this, Observer {list ->

            markStarView.setScoreValue(OperatorType.EDIT, 0) {
                score = it

                checkInput()

                // Picks the first entry whose score equals the chosen one; for example, choosing 5
                // uses the entry with score 5. If no entry matches, the description and tags from
                // the previous choice stay on screen.
                list.firstOrNull { it.score  == score }.let {
                    if (it != null) {
                        start_desc.text =  it.commentDescription
                        // The LinkedHashMap keeps the tag order from the server and starts every
                        // tag unchecked. Null texts are skipped, and duplicate texts collapse into
                        // one entry.
                        val showThemeExcellentServices = LinkedHashMap<String, Boolean>()
                        it.tags?.forEach {
                            it.tagText?.also {  showTheme  ->
                                showThemeExcellentServices[showTheme] = false
                            }
                        }
                        // setData replaces the tag map, then initView redraws the layout from it.
                        evaluationFlowLayoutAdapter?.setData(showThemeExcellentServices)
                        evaluationFlowLayoutAdapter?.initView()
                    }
                }
            }
        })

        // Any value from submitEvaluation counts as success. The extras carry the chosen score and
        // the description currently shown for it.
        viewModel.submitEvaluation.observe(this, Observer {
            val intent = Intent()
            intent.putExtra(SCORE, score)
            intent.putExtra(COMMENT_DESC, start_desc.text)

            setResult(Activity.RESULT_OK, intent)
            finish()
        })
    }

    /**
     * Supplies the business info shared by the page-view, page-out and submit events; a missing
     * journey id becomes an empty string.
     */
    private fun getUbtInfo() : HashMap<String, String> {
        val data = hashMapOf<String, String>()
        data["business_type"] = businessType.toString()
        data["user_type"] = evaluatorType.toString()
        data["pass_journey_guid"] = intent.getStringExtra(PASSENGER_JOURNEY_ID) ?: ""
        return data
    }

    private fun ubtSubmit() {
        HiUBT.getInstance().track(ClickButtonEvent("hitch", "hitch_comment_edit", "hitch_comment_submit_click").apply {
            this.putAllBusinessInfo(getUbtInfo())
        })
    }

    override fun onDestroy() {
        // Releases the status-bar setup made in init before the activity is torn down.
        immersionBar?.destroy()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Sent on every start, so each return to this screen logs a new page view.
        HiUBT.getInstance().track(PageViewEvent("hitch", "hitch_comment_edit").apply {
            this.putAllBusinessInfo(getUbtInfo())
        })
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the onStart event, closing each visible period of the screen.
        HiUBT.getInstance().track(PageViewOutEvent("hitch", "hitch_comment_edit").apply {
            this.putAllBusinessInfo(getUbtInfo())
        })
    }
}
