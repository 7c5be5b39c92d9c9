package com.cytavel.vehicle.ui.publicreview.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.vehicle.ui.publicreview.PublicReviewRepo
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewInfoEntity
import com.cytavel.vehicle.ui.publicreview.model.entity.ReviewParamEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * The public review box on an order page: one question from the server with its options. Tapping
 * an option sends the answer and turns the box into its answered state.
 *
 * View states reported through [viewStateChangeCallback]: 0 hidden, 1 the question, 2 answered.
 */
class PublicReviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var viewStateChangeCallback: ((Int) -> Unit)? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val tvTitle = TextView(context).apply { setTextColor(Color.parseColor("#333333")) }
    private val llOptions = LinearLayout(context).apply { orientation = HORIZONTAL }
    private val tvAnswered = TextView(context).apply {
        setTextColor(Color.parseColor("#666666"))
        visibility = View.GONE
    }
    private var param: ReviewParamEntity? = null

    init {
        orientation = VERTICAL
        addView(tvTitle)
        addView(llOptions)
        addView(tvAnswered)
    }

    /**
     * Asks the server for this order's question. [resultCallback] gets whether it shows, the
     * option already chosen (-1 none) and the question id; [answerCallback] gets the chosen option
     * and the question id once an answer was sent.
     */
    fun getPublicReviewInfo(
        bizType: String,
        orderGuid: String,
        positionCode: Int,
        userType: Int = 1,
        journeyLineId: String? = null,
        paxOrderIdList: List<String>? = null,
        usedHelloNavigator: Boolean? = null,
        resultCallback: ((Boolean, Int, String) -> Unit)? = null,
        answerCallback: ((Int, String) -> Unit)? = null,
        viewStateChangeCallback: ((Int) -> Unit)? = null,
        source: Int? = null,
        hitchRate: Int? = null,
        pkgId: String? = null
    ) {
        if (viewStateChangeCallback != null) this.viewStateChangeCallback = viewStateChangeCallback
        val request = ReviewParamEntity(
            bizType = bizType,
            orderGuid = orderGuid,
            positionCode = positionCode,
            userType = userType,
            journeyLineId = journeyLineId ?: "",
            paxOrderIdList = paxOrderIdList,
            usedHelloNavigator = usedHelloNavigator,
            source = source,
            hitchRate = hitchRate,
            packageId = pkgId
        )
        param = request
        scope.launch {
            val info = try {
                PublicReviewRepo.getReviewInfo(request).takeIf { it.isSuccess }?.data
            } catch (e: Exception) {
                null
            }
            if (info == null || !info.show) {
                resultCallback?.invoke(false, -1, info?.qid ?: "")
                return@launch
            }
            bind(info, answerCallback)
            resultCallback?.invoke(true, info.selectIndex, info.qid)
        }
    }

    /** Shows the answered state in place of the question. */
    fun changeViewState() {
        tvTitle.visibility = View.GONE
        llOptions.visibility = View.GONE
        tvAnswered.visibility = View.VISIBLE
        viewStateChangeCallback?.invoke(2)
    }

    fun hideView() {
        visibility = View.GONE
        viewStateChangeCallback?.invoke(0)
    }

    private fun bind(info: ReviewInfoEntity, answerCallback: ((Int, String) -> Unit)?) {
        tvTitle.text = info.title
        tvAnswered.text = info.answeredText
        llOptions.removeAllViews()
        info.options.forEachIndexed { index, option ->
            llOptions.addView(TextView(context).apply {
                text = option
                gravity = Gravity.CENTER
                setTextColor(Color.parseColor("#0083FF"))
                setOnClickListener { answer(info, index, answerCallback) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        if (info.selectIndex == -1) {
            visibility = View.VISIBLE
            tvTitle.visibility = View.VISIBLE
            llOptions.visibility = View.VISIBLE
            tvAnswered.visibility = View.GONE
            viewStateChangeCallback?.invoke(1)
        } else {
            changeViewState()
        }
    }

    private fun answer(info: ReviewInfoEntity, index: Int, answerCallback: ((Int, String) -> Unit)?) {
        val request = param ?: return
        scope.launch {
            val sent = try {
                PublicReviewRepo.optReviewInfo(
                    bizType = request.bizType,
                    orderGuid = request.orderGuid,
                    userType = request.userType,
                    qid = info.qid,
                    selectIndex = index,
                    problemStyle = info.problemStyle,
                    positionCode = request.positionCode,
                    journeyLineId = request.journeyLineId,
                    paxOrderIdList = request.paxOrderIdList,
                    source = request.source,
                    hitchRate = request.hitchRate,
                    packageId = request.packageId
                ).isSuccess
            } catch (e: Exception) {
                false
            }
            if (sent) {
                info.selectIndex = index
                answerCallback?.invoke(index, info.qid)
                changeViewState()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.coroutineContext.cancelChildren()
    }
}
