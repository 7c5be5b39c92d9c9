/*
 * Sends analytics events for the balance main page through HiUBT: the detail button, the detail
 * pop-up, the notice card, and page entry and exit. Each method creates a ClickButtonEvent,
 * ExposeEvent or page-view event under PAGE_ID, adds business info, and tracks it at once. The
 * notice events share buildNoticeCommon, which adds the joined message text and the message count.
 * Unlike the list trackers, this object leaves the fromPage key out when fromPage is null or
 * empty, rather than sending a blank.
 */
package com.cytavel.platform.balance.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.platform.balance.model.response.GuideMessage

/**
 * Description: 平台余额- 主页的埋点
 */
object BalanceMainUbtTrack {

    /**
     * This page id is used by every event in this object.
     */
    const val PAGE_ID = "ALPHAPAY_BALANCE"

    /**
     * 余额明细按钮事件点击
     */
    fun detailBtnOrClick(user_balance: String?, waitSettlementBalance: String?) {

        ClickButtonEvent(
            "platform",
            PAGE_ID,
            "balanceMingxiBtn"
        ).apply {
            // The two balances are sent exactly as given, and null becomes an empty string.
            putBusinessInfo("waitSettlementBalance", waitSettlementBalance ?: "")
            putBusinessInfo("user_balance", user_balance ?: "")
        }.let {
            HiUBT.getInstance().track(it)
        }
    }

    /**
     * 余额明细弹窗详情按钮点击
     */
    fun detailItemBtnClick(clickText: String?, user_balance: String?, waitSettlementBalance: String?) {
        // Pop-up clicks and the pop-up exposure share the platformBalanceMingxiPop key; clickText
        // tells which pop-up button was pressed.
        ClickButtonEvent(
            "platform",
            PAGE_ID,
            "platformBalanceMingxiPop"
        ).apply {
            putBusinessInfo("clickText", clickText ?: "")
            putBusinessInfo("waitSettlementBalance", waitSettlementBalance ?: "")
            putBusinessInfo("user_balance", user_balance ?: "")
        }.let {
            HiUBT.getInstance().track(it)
        }
    }

    /**
     * 余额明细弹窗曝光
     */
    fun detailPopExpose(user_balance: String?, waitSettlementBalance: String?) {
        ExposeEvent(
            "platform",
            PAGE_ID,
            "platformBalanceMingxiPop",
            "platformBalanceMingxiPop",
            1
        ).apply {
            putBusinessInfo("waitSettlementBalance", waitSettlementBalance ?: "")
            putBusinessInfo("user_balance", user_balance ?: "")
        }.let {
            HiUBT.getInstance().track(it)
        }
    }

    /**
     *  通知的公共埋点信息
     */
    private fun buildNoticeCommon(
        event: BaseUbtEvent,
        msgList: List<GuideMessage>
    ) {
        // Messages are joined with "&&" between entries and none after the last, so messages a, b
        // and c give "a&&b&&c". An empty list gives an empty string and msgNum 0.
        msgList.map { it.message }.let {
            var msgMerge = ""
            it.forEachIndexed { index, item ->
                msgMerge += (item +
                        if (index != it.size - 1) {
                            "&&"
                        } else {
                            ""
                        }
                        )
            }
            event.putBusinessInfo("Msg", msgMerge)
            event.putBusinessInfo("msgNum", msgList.size)
        }
    }


    /**
     * 通知-曝光
     */
    fun noticeCardExpose(
        fromPage: String?,
        msgList: List<GuideMessage>
    ) {
        ExposeEvent(
            "platform",
            PAGE_ID,
            "ALPHAPAY_BALANCE_MESSAGE",
            "ALPHAPAY_BALANCE_MESSAGE",
            1
        ).apply {
            if (!fromPage.isNullOrEmpty()) {
                putBusinessInfo("fromPage", fromPage)
            }
            buildNoticeCommon(this, msgList)
        }.let {
            HiUBT.getInstance().track(it)
        }
    }

    /**
     * 通知-点击
     */
    fun noticeCardClick(
        fromPage: String?,
        msgList: List<GuideMessage>,
        clickMsg: GuideMessage,
        index: Int
    ) {
        ClickButtonEvent(
            "platform",
            PAGE_ID,
            "ALPHAPAY_BALANCE_MESSAGE"
        ).apply {
            if (!fromPage.isNullOrEmpty()) {
                putBusinessInfo("fromPage", fromPage)
            }
            putBusinessInfo("msgNum", msgList.size)
            // clickMsg holds the position passed in by the caller, while the clicked text goes
            // under clickMsgText.
            putBusinessInfo("clickMsg", index)
            putBusinessInfo("clickMsgText", clickMsg.message)
            // Adds the joined text of all messages too, so a click event carries both the clicked
            // message and every message shown.
            buildNoticeCommon(this, msgList)
        }.let {
            HiUBT.getInstance().track(it)
        }
    }

    /**
     * 页面-进入和离开
     */
    fun pageEvent(pageIn: Boolean, fromPage: String?) {
        (if (pageIn) PageViewEvent("platform", PAGE_ID) else PageViewOutEvent("platform", PAGE_ID)).apply {
            if (!fromPage.isNullOrEmpty()) {
                putBusinessInfo("fromPage", fromPage)
            }
        }.let { HiUBT.getInstance().track(it) }
    }

}
