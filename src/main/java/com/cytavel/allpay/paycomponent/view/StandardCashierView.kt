package com.cytavel.allpay.paycomponent.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 标准收银台的内容视图：签约样式（"NEW"/"OLD"）、免密开关状态（"ON"/"OFF"）与支付、签约按钮文案
 */
class StandardCashierView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var signStyle: String? = null
    var switchStatus: String? = null
    var payTextString: String? = null
    var signTextString: String? = null
}
