/*
 * Tracks whether the trust-score home data has changed since the user last opened it, and opens
 * its web page. A CreditHome is set on the manager; openCreditHome builds its URL and then stores
 * its lastUpdateTime in shared preferences. isCreditHomeUpdated compares a given CreditHome
 * against that stored time. Recording also posts TrustScoreChangeEvent(false) on the default
 * EventBus. A null context or a missing CreditHome turns the methods into no-ops that log an error
 * or return false.
 */
package com.cytavel.hitch.business.userpage.trustscore

import android.content.Context
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.userpage.model.entity.CreditHome
import com.cytavel.hitch.event.TrustScoreChangeEvent
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.publicbundle.logger.Logger
import org.greenrobot.eventbus.EventBus

class TrustScoreManager(var context: Context?) {

    private val logTag = this.javaClass.simpleName
    private var creditHome: CreditHome? = null
    private var userType: Int = 1


    fun setUserType(userType: Int): TrustScoreManager {
        this.userType = userType
        return this
    }

    fun setCreditHome(creditHome: CreditHome): TrustScoreManager {
        this.creditHome = creditHome
        return this
    }

    fun buildUrl(originUrl: String, sourceType: Int = 1): String {
        // The URL is trimmed before userType and sourceType are added, and the user parameters are
        // appended last.
        return originUrl.trim().appendQueryParams(
            listOf(
                "userType" to userType.toString(),
                "sourceType" to sourceType.toString()
            )
        ).appendUserParams()
    }

    /**
     * 记录诚信分更新时间，重置诚信分更新状态
     */
    fun recordUpdateTime() {
        // Needs both a context and a creditHome; a missing creditHome is only logged, and a
        // missing context does nothing.
        context?.let { ctx ->
            creditHome?.run {
                HitchSPConfig.getSpHandle(ctx).putLong(HitchSPConfig.creditScoreKey(), lastUpdateTime)
                EventBus.getDefault().post(TrustScoreChangeEvent(false))
            } ?: Logger.error(logTag, "creditHome can not be null")
        }
    }

    fun openCreditHome(sourceType: Int = 1) {
        context?.let { ctx ->
            creditHome?.run {
                HitchWebStarter.startUrl(
                    ctx, buildUrl(url, sourceType)
                )
                // Recording runs after the page is started, so opening the page is what marks the
                // current score as seen.
                recordUpdateTime()
            } ?: Logger.error(logTag, "creditHome can not be null")
        }
    }

    /**
     * 判断诚信分是否有更新
     */
    fun isCreditHomeUpdated(creditHome: CreditHome? = null): Boolean {
        // Compares the passed argument, not the creditHome field; a null argument or null context
        // gives false. Because the stored default is 1L, any update time other than 1 counts as
        // updated before anything has been recorded.
        return creditHome?.let {
            it.lastUpdateTime != HitchSPConfig.getSpHandle(context ?: return false).getLong(
                HitchSPConfig.creditScoreKey(), 1L
            )
        } ?: false
    }

    /**
     * 判断是否需要显示需要关注的提示
     */
    fun shouldShowRemind(): Boolean {
        // Returns true only when a context exists, the remind text is not empty or creditHome is
        // null, and the time stored under the tip key is not on the same day as now; a stored 0
        // counts as never shown.
        context?.run {
            // A null creditHome is logged and falls through to the date check instead of
            // returning.
            creditHome?.run {
                //提醒为空，无需展示提示
                if (remind.isEmpty()) return false
            } ?: Logger.error(logTag, "creditHome can not be null")
            //今日已展示，无需展示提示
            return !HitchDateUtils.isSameDayByMillis(
                System.currentTimeMillis(), HitchSPConfig.getSpHandle(this).getLong(HitchSPConfig.creditTipKey(), 0L)
            )
        }
        // Reached only when the context is null.
        return false
    }

    /**
     * 获取上次记录的诚信分状态，默认0
     */
    fun getStoredType(): Int =
        context?.let { HitchSPConfig.getSpHandle(it).getInt(HitchSPConfig.creditLevelKey(), 0) } ?: 0

}
