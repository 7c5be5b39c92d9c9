/*
 * Shows the outcome of an evaluation. The page is opened with a business type, an evaluator type
 * and two journey ids. `init` binds the views, loads the two remote images and builds a read-only
 * tag adapter, then registers observers and asks the view model for the comment. The result
 * observer fills in the stars, tips, description, tags and quoted comment. `onStart` and `onStop`
 * report page entry and exit with the same info map.
 */
package com.cytavel.vehicle.middle.evaluation.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.eco.data.model.ApiState
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.vehicle.middle.evaluation.config.OperatorType
import com.cytavel.vehicle.middle.evaluation.model.QueryEvaluationResult
import com.cytavel.vehicle.middle.evaluation.view.EvaluationFlowLayoutAdapter
import com.cytavel.vehicle.middle.evaluation.view.FlowLayout
import com.cytavel.vehicle.middle.evaluation.view.StarMarkView
import com.cytavel.vehicle.middle.evaluation.vm.EvaluationResultVM
import com.cytavel.vehicle.middle.evaluation.vm.EvaluationVMFactory

class EvaluationResultActivity : BaseActivity() {

    /**
     * Created through the factory on first access, which is in `initObserver`; it is scoped to
     * this activity.
     */
    private val viewModel by lazy {
        ViewModelProvider(this, EvaluationVMFactory()).get(EvaluationResultVM::class.java)
    }
    /**
     * Stays null until `init` creates it. The result observer only reaches it through safe calls,
     * so results arriving earlier would skip the tags.
     */
    private var evaluationFlowLayoutAdapter: EvaluationFlowLayoutAdapter? = null

    private var immersionBar: ImmersionBar? = null

    private lateinit var iv_close: ImageView

    private lateinit var fl_tag: FlowLayout

    private lateinit var think_you: ImageView
    private lateinit var bg: ImageView
    private lateinit var markStarView: StarMarkView
    private lateinit var tv_tips: TextView
    private lateinit var tv_comment_description: TextView
    private lateinit var tv_comment: TextView


    companion object {
        const val URL_THANK_YOU = "https://resource.example/evaluation_think_you.webp"
        const val URL_BG = "https://resource.example/evaluation_result_bg.webp"

        const val BUSINESS_TYPE = "business_type"
        const val EVALUATOR_TYPE = "evaluator_type"
        const val PASSENGER_JOURNEY_ID = "passenger_journey_id"
        const val DRIVER_JOURNEY_ID = "driver_journey_id"

        /**
         * Both journey ids must be supplied, because `init` reads them back with `!!` and a
         * missing extra would throw there.
         */
        fun openActivity(
            context: Context,
            businessType: Int,
            evaluatorType: Int,
            passengerJourneyId: String,
            driverJourneyId: String
        ) {
            val intent = Intent(context, EvaluationResultActivity::class.java)
            intent.putExtra(BUSINESS_TYPE, businessType)
            intent.putExtra(EVALUATOR_TYPE, evaluatorType)
            intent.putExtra(PASSENGER_JOURNEY_ID, passengerJourneyId)
            intent.putExtra(DRIVER_JOURNEY_ID, driverJourneyId)
            context.startActivity(intent)
        }
    }


    private fun initObserver() {
        viewModel.state.observe(this, Observer {
            // Each `ApiState` goes to the shared default handler, and a token error closes this
            // page.
            val tokenErrorCallback = { finish() }
            ApiState.handleDefaultState(this, it, tokenErrorCallback)
        })

        viewModel.queryEvaluationResult.observe(this, Observer { result: QueryEvaluationResult ->
            val score = result.score?.toInt()?.takeIf { it in 1..5 }
            score?.let {
                // Evaluator type 1 with a low score shows the tips
                if (intent.getIntExtra(EVALUATOR_TYPE, -1) == 1 && it <= 3) {
                    tv_tips.visibility = View.VISIBLE
                }
                // READ mode draws the score for display rather than for input.
                markStarView.setScoreValue(OperatorType.READ, it)
            }
            result.commentDescription?.let {
                tv_comment_description.text = it
            }
            // The `LinkedHashMap` keeps the server's tag order. Tags with a null text are dropped,
            // duplicate texts collapse to one entry, and every entry is stored as `false`.
            val data = LinkedHashMap<String, Boolean>()
            result.tags?.forEach {
                it.tagText?.let { tag -> data[tag] = false }
            }
            // `setData` must run before `initView` so the view is built from the new tags.
            evaluationFlowLayoutAdapter?.setData(data)
            evaluationFlowLayoutAdapter?.initView()

            // A null or blank comment leaves `tv_comment` as the layout set it. Otherwise it is
            // shown inside curly quotation marks.
            result.comment?.takeIf { comment -> comment.isNotBlank() }?.let { comment ->
                tv_comment.visibility = View.VISIBLE
                tv_comment.text = "\u201c" + comment + "\u201d"
            }

        })

    }

    private fun loadImg() {
        // The bundled drawable serves both while loading and on failure, so each image slot always
        // shows something.
        Glide.with(this)
                .load(URL_THANK_YOU)
                .placeholder(R.drawable.evaluation_think_you)
                .error(R.drawable.evaluation_think_you)
                .into(think_you)


        Glide.with(this)
                .load(URL_BG)
                .placeholder(R.drawable.evaluation_result_bg)
                .error(R.drawable.evaluation_result_bg)
                .into(bg)


    }


    override fun getContentView(): Int = R.layout.activity_evaluation_result

    override fun init() {
        super.init()

        iv_close = findViewById(R.id.iv_close)
        fl_tag = findViewById(R.id.fl_tag)
        think_you = findViewById(R.id.think_you)
        bg = findViewById(R.id.bg)
        markStarView = findViewById(R.id.markStarView)
        tv_tips = findViewById(R.id.tv_tips)
        tv_comment_description = findViewById(R.id.tv_comment_description)
        tv_comment = findViewById(R.id.tv_comment)

        //状态栏字体深色
        immersionBar = ImmersionBar.with(this)
        immersionBar?.statusBarDarkFont(true)?.init()

        loadImg()


        iv_close.setOnClickListener { finish() }

        // The adapter falls back to 4 when the extra is missing, whereas the request and the
        // tracking map fall back to -1.
        val businessType = intent.getIntExtra(BUSINESS_TYPE, 4)
        evaluationFlowLayoutAdapter = EvaluationFlowLayoutAdapter(
            this,
            fl_tag, businessType, false
        )
        // Observers are tied to this activity's lifecycle, so updates are delivered only while it
        // is started.
        initObserver()
        viewModel.getComment(
            intent.getIntExtra(BUSINESS_TYPE, -1),
            intent.getIntExtra(EVALUATOR_TYPE, -1),
            intent.getStringExtra(PASSENGER_JOURNEY_ID)!!,
            intent.getStringExtra(DRIVER_JOURNEY_ID)!!
        )
    }

    override fun onDestroy() {
        // The immersion bar is released before `super.onDestroy` tears the activity down.
        immersionBar?.destroy()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the exit event in `onStop`, so each visible period is reported as one entry
        // and one exit with the same page keys.
        HiUBT.getInstance().track(PageViewEvent("hitch", "hitch_comment_detail").apply {
            putAllBusinessInfo(getUbtInfo())
        })
    }

    override fun onStop() {
        super.onStop()
        HiUBT.getInstance().track(PageViewOutEvent("hitch", "hitch_comment_detail").apply {
            putAllBusinessInfo(getUbtInfo())
        })
    }

    /**
     * Builds the map from the launch extras, using -1 for missing types and an empty string for a
     * missing passenger id. The driver journey id is not included.
     */
    private fun getUbtInfo(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["business_type"] = intent.getIntExtra(BUSINESS_TYPE, -1).toString()
        map["user_type"] = intent.getIntExtra(EVALUATOR_TYPE, -1).toString()
        map["pass_journey_guid"] = intent.getStringExtra(PASSENGER_JOURNEY_ID) ?: ""
        return map
    }

}
