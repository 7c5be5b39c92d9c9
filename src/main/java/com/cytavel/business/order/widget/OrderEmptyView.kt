package com.cytavel.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.business.order.model.OrderListResponseV2
import com.cytavel.business.order.model.myorder.QueryParams
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.getViewColor
import com.cytavel.support.kotlin.extensions.getViewString
import com.cytavel.support.kotlin.extensions.visible

/**
 * What an order list (OrderFragmentV2) shows instead of its rows: a message, and a button that
 * runs the list's retry.
 */
class OrderEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val messageText = TextView(context).apply {
        setTextColor(getViewColor(R.color.text_color_999999))
        textSize = 14f
    }

    val actionText = TextView(context).apply {
        setTextColor(getViewColor(R.color.white))
        setBackgroundColor(getViewColor(R.color.color_ff5600))
        setPadding(48, 16, 48, 16)
        textSize = 14f
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(messageText)
        addView(actionText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = 32 })
    }

    private fun show(message: String?, retry: (() -> Unit)?) {
        messageText.text = message
        actionText.text = getViewString(R.string.user_msg_reload)
        actionText.visible(retry != null)
        actionText.setOnClickListener { retry?.invoke() }
    }

    /** The load failed; isShow false hides the view. */
    fun showErrorView(isShow: Boolean, retry: () -> Unit) {
        visible(isShow)
        show(getViewString(R.string.order_list_load_error), retry)
    }

    fun showOrderBizEmpty(response: OrderListResponseV2?, queryParams: QueryParams, retry: () -> Unit) {
        show(response?.endDesc ?: context.getString(R.string.order_list_empty, queryParams.bizName ?: ""), retry)
    }

    fun showStatusEmpty(response: OrderListResponseV2?, queryParams: QueryParams, retry: () -> Unit) {
        show(response?.endDesc ?: context.getString(R.string.order_list_empty, queryParams.statusName ?: ""), retry)
    }

    /** A bike list that has ended shows its end text and no button. */
    fun showBikeBizEmpty(response: OrderListResponseV2?, retry: () -> Unit, isBikeEnd: Boolean?) {
        show(if (isBikeEnd == true) response?.endDesc else response?.pageText, retry.takeIf { isBikeEnd != true })
    }
}
