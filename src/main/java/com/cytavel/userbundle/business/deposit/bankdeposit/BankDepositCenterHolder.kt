/*
 * Single shared holder that reads the bank deposit settings from the pay module config and
 * remembers the deposit page URL. queryBankDeposit must succeed first, because that is the only
 * place depositUrl is set. openDepositPage opens that URL and does nothing until then. Every path
 * of queryBankDeposit, except an early return for a finished Activity, reports to the observer
 * with code 0.
 */
package com.cytavel.userbundle.business.deposit.bankdeposit

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.user.service.services.deposit.IBankDepositObserver
import com.cytavel.userbundle.business.deposit.model.entity.BankDespositInfoBean

/**
 * BankDeposit中心Holder，单例
 */
class BankDepositCenterHolder private constructor() {
    /**
     * Empty until queryBankDeposit parses a config entry. A later failed query leaves the previous
     * value in place.
     */
    private var depositUrl = ""

    fun queryBankDeposit(context: Context, iBankDepositObserver: IBankDepositObserver) {
        // The context must be an Activity, or this cast throws before any result is reported.
        val activity = context as Activity
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        try {
            val switch = ConfigCenterManager.getInstance().getModuleConfig("pay")
                .getBoolean("merchantAccountSwitch", false)
            if (switch == null) {
                iBankDepositObserver.onResult(0, "")
                return
            }

            if (!switch) {
                iBankDepositObserver.onResult(0, "")
                return
            }

            val infoStr = ConfigCenterManager.getInstance().getModuleConfig("pay").getString("bankdepositInfo", "")
            if (TextUtils.isEmpty(infoStr)) {
                iBankDepositObserver.onResult(0, "")
                return
            }

            // Destructuring takes the first two components of the parsed bean: the amount goes to
            // the observer, and the url is kept.
            val (amount, url) = JsonUtils.fromJson(
                infoStr,
                BankDespositInfoBean::class.java
            )
            this.depositUrl = url

            iBankDepositObserver.onResult(0, amount)
        } catch (e: Exception) {
            // On a config or parse failure the observer gets the same empty result as the disabled paths.
            e.printStackTrace()
            iBankDepositObserver.onResult(0, "")
        }

    }

    fun openDepositPage(context: Context, amount: String, businessType: String) {
        // Without a stored URL, nothing happens and the caller gets no signal.
        if (EmptyUtils.isEmpty(this.depositUrl)) return

        WebStarter.with(context)
            .setUrl(depositUrl + "?depositAmount=" + amount + "&businessType=" + businessType)
            .start()
    }

    /**
     * The nested object creates the single instance once, and the companion's instance getter
     * always returns that same object.
     */
    object BankDepositHolder {
        private val holder: BankDepositCenterHolder = BankDepositCenterHolder()

        fun getHolder() : BankDepositCenterHolder {
            return holder
        }
    }

    companion object {

        val instance: BankDepositCenterHolder
            get() = BankDepositHolder.getHolder()
    }
}
