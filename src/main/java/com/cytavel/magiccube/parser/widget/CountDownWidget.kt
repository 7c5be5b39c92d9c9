/*
 * Forwards a card countdown's expiry and finish to the configured countdown listener as a result
 * adapter built from the bound template, and does nothing when no template is bound.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import com.cytavel.magiccube.v2.click.ICountDownResultAdapter
import com.cytavel.magiccube.v2.click.IOnCardCountDownListener
import com.cytavel.magiccube.v2.ext.logDebug

class CountDownWidget(context: Context) : ContainerWidget(context), IOnCardCountDownListener {

    override fun onExpire() {
        logDebug("倒计时过期")
        template?.let {
            // Expiry reports code 3001, while finish reports 0 through the same listener.
            val adapter = ICountDownResultAdapter.CountDownResultAdapterImpl(it, 3001)
            magicConfig?.countDownListener?.onCountDownResult(adapter)
        }
    }

    override fun onFinish() {
        logDebug("倒计时结束")
        template?.let { template ->
            val adapter = ICountDownResultAdapter.CountDownResultAdapterImpl(template, 0)
            magicConfig?.countDownListener?.onCountDownResult(adapter)

            // Runs after the listener is notified; a missing event is passed on as null.
            handleJSLogicScript(template.viewModel.action?.countingFinishEvent, template)
        }
    }
}
