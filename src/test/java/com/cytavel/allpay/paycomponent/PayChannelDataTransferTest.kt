package com.cytavel.allpay.paycomponent

import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The cashier's pay-type choice: the server's default channel, balance first, the fallback, and the carried-over choice. */
@RunWith(RobolectricTestRunner::class)
class PayChannelDataTransferTest {
    private val context = RuntimeEnvironment.getApplication()
    private val show = mutableListOf<PayTypeBean>()
    private val fold = mutableListOf<PayTypeBean>()

    private fun channel(code: String, folded: Boolean = false, balance: String? = null, fqNums: List<String> = emptyList(),
                        subs: List<String> = emptyList()) = PayTypeBean().apply {
        channelCode = code
        checkFold = folded
        accountBalance = balance
        if (fqNums.isNotEmpty()) fqInfos = fqNums.map { n -> HuaBeiInfoBean().apply { fqNum = n } }
        if (subs.isNotEmpty()) subChannelList = subs.map { s -> PayTypeBean().apply { channelCode = s } }
    }

    private fun setup(payMoney: String, vararg channels: PayTypeBean, extra: Map<String, String>? = null, checked: PayTypeBean? = null) {
        val data = PayTypeData().apply { channelList = channels.toList(); extraInfos = extra }
        PayChannelDataTransfer.setupPayTypes(context, data, show, fold, payMoney, false, checked)
    }

    @Test
    fun theServersDefaultChannelIsCheckedWithItsInstallmentAndShownEvenWhenFolded() {
        val huabei = channel("HUABEI", folded = true, fqNums = listOf("3", "6"))
        val setting = PayChannelDataTransfer.buildDefaultChannelSetting("""{"defaultChannel":"HUABEI","defaultScheme":"6"}""")
        setup("10", channel("ALI_PAY"), huabei, extra = setting)

        assertTrue(huabei.isCheck)
        assertEquals("6", PayChannelDataTransfer.findSelectedHuaBei(huabei.fqInfos)!!.fqNum)
        assertEquals(listOf("ALI_PAY", "HUABEI"), show.map { it.channelCode })
        assertTrue(fold.isEmpty())
    }

    @Test
    fun balanceComesFirstWhenItCoversTheAmountElseTheNextChannelsFirstSubChannel() {
        val balance = channel(PayTypeEnum.ALL_BALANCE_PAY.channelCode, balance = "10.00")
        setup("10", balance, channel("BANK", subs = listOf("CMB", "ICBC")), channel("WECHAT_PAY", folded = true))
        assertTrue(balance.isCheck)
        assertEquals(listOf("WECHAT_PAY"), fold.map { it.channelCode })

        show.clear(); fold.clear()
        val shortBalance = channel(PayTypeEnum.ALL_BALANCE_PAY.channelCode, balance = "9.99")
        val bank = channel("BANK", subs = listOf("CMB", "ICBC"))
        setup("10", shortBalance, bank)
        assertFalse(shortBalance.isCheck)
        assertFalse(bank.isCheck)
        assertTrue(bank.subChannelShow)
        assertEquals("CMB", PayChannelDataTransfer.findCheckedBean(show, fold)!!.channelCode)
        assertEquals(1, PayChannelDataTransfer.findCheckedIndex(show))
    }

    @Test
    fun noChannelsFallBackToAlipayShownAndWechatFolded() {
        setup("10")
        assertEquals(listOf(PayTypeEnum.ALI_PAY.channelCode), show.map { it.channelCode })
        assertTrue(show[0].isCheck)
        assertEquals(listOf(PayTypeEnum.WECHAT_PAY.channelCode), fold.map { it.channelCode })
    }

    @Test
    fun aRefreshKeepsTheUsersChoiceAndInstallmentOverTheDefault() {
        val before = channel("HUABEI", fqNums = listOf("3", "12")).apply { fqInfos!![1].selected = true }
        val huabei = channel("HUABEI", fqNums = listOf("3", "12"))
        val ali = channel("ALI_PAY")
        setup("10", ali, huabei, extra = PayChannelDataTransfer.buildDefaultChannelSetting("""{"defaultChannel":"ALI_PAY"}"""), checked = before)

        assertFalse(ali.isCheck)
        assertTrue(huabei.isCheck)
        assertEquals("12", PayChannelDataTransfer.findSelectedHuaBei(huabei.fqInfos)!!.fqNum)
    }

    @Test
    fun balanceIsEnoughOnlyForNumbersThatCoverTheAmount() {
        assertTrue(PayChannelDataTransfer.isBalanceEnough2("10", "10.00"))
        assertFalse(PayChannelDataTransfer.isBalanceEnough2("10", "9.99"))
        assertFalse(PayChannelDataTransfer.isBalanceEnough2("ten", "99"))
        assertFalse(PayChannelDataTransfer.isBalanceEnough2("10", ""))
    }
}
