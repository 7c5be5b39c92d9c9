package com.cytavel.platform.balance

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.StandInServer
import com.cytavel.allpay.init.AllPayConfig
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.v2.click.JSNotifier
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.platform.balance.activity.AddAliAccountManualActivity
import com.cytavel.platform.balance.activity.AddBankAccountActivity
import com.cytavel.platform.balance.activity.AddWithdrawAccountActivity
import com.cytavel.platform.balance.activity.BankTypeSelectActivity
import com.cytavel.platform.balance.activity.AliAccountInfoConfirmActivity
import com.cytavel.platform.balance.activity.BalanceDetailInfoActivity
import com.cytavel.platform.balance.activity.BalanceDetailListActivity
import com.cytavel.platform.balance.activity.BillDetailInfoActivity
import com.cytavel.platform.balance.activity.BillDetailListActivity
import com.cytavel.platform.balance.activity.WithdrawDetailInfoActivity
import com.cytavel.platform.balance.activity.WithdrawDetailListActivity
import com.cytavel.platform.balance.adapter.BalanceDetailListAdapter
import com.cytavel.platform.balance.adapter.WithdrawDetailListAdapter
import com.cytavel.platform.balance.view.ScrollableViewPager
import com.cytavel.platform.balance.vm.WithdrawDetailListVM
import com.cytavel.platform.balance.vm.BillDetailListVM
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.cytavel.platform.balance.adapter.BillDetailListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import java.io.File
import java.nio.file.Files
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The wallet's detail pages, opened through their router table, show what their request answers. */
@RunWith(RobolectricTestRunner::class)
class BalancePagesTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var folder: File
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        // the wallet's requests need a login: a signed-in user's token, on a gateway made for this test
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getAccessToken() = "tk-1"
            }
        })
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        InitDataHolder.config = AllPayConfig().apply {
            retrofit = FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType)
        }
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
    }

    @After
    fun tearDown() {
        server.stop()
        InitDataHolder.config = null
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
    }

    private fun routed(path: String): Intent {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.navigate(from, path)
        return shadowOf(from).nextStartedActivity
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun billDetailShowsTheTokenErrorWithoutRetry() {
        File(folder, "account.bill.detail.json").writeText("""{"code":103,"msg":"token"}""")
        val intent = routed("/bill_detail_info/v2?fundTradeNo=T1&finishTime=20240101")
        assertEquals(BillDetailInfoActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(BillDetailInfoActivity::class.java, intent).setup().get()
        val stateView = page.findViewById<View>(R.id.state_view)
        waitFor { stateView.visibility == View.VISIBLE }
        assertEquals(View.GONE, page.findViewById<View>(R.id.magic_view).visibility)
        assertTrue(page.getString(R.string.pb_token_error) in stateView.texts())
        assertFalse(page.getString(R.string.pb_common_click_refresh) in stateView.texts())
    }

    @Test
    fun balanceDetailShowsItsDslAnswerAndClosesWithoutItsKeys() {
        File(folder, "account.balance.detail.json").writeText("""{"code":0,"data":{"dslUrl":"${server.url()}dsl"}}""")
        val intent = routed("/balance_detail_info/v2?guid=G1&applyNo=A1&direction=1")
        assertEquals(BalanceDetailInfoActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(BalanceDetailInfoActivity::class.java, intent).setup().get()
        val magicView = page.findViewById<View>(R.id.magic_view)
        waitFor { magicView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, magicView.visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.state_view).visibility)

        val noDirection = routed("/balance_detail_info/v2?guid=G1&applyNo=A1")
        assertTrue(Robolectric.buildActivity(BalanceDetailInfoActivity::class.java, noDirection).setup().get().isFinishing)
    }

    @Test
    fun withdrawDetailShowsItsDslAnswerAndClosesWithoutItsKeys() {
        File(folder, "account.withdraw.detail.json").writeText("""{"code":0,"data":{"dslUrl":"${server.url()}dsl"}}""")
        val intent = routed("/withdraw_detail_info/v2?guid=G1&applyNo=W1")
        assertEquals(WithdrawDetailInfoActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(WithdrawDetailInfoActivity::class.java, intent).setup().get()
        val magicView = page.findViewById<View>(R.id.magic_view)
        waitFor { magicView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, magicView.visibility)
        assertTrue(Robolectric.buildActivity(WithdrawDetailInfoActivity::class.java, routed("/withdraw_detail_info/v2?guid=G1"))
            .setup().get().isFinishing)
    }

    @Test
    fun billListShowsTheMonthsItsRequestReturnsAndOpensARecord() {
        File(folder, "account.bill.records.json").writeText("""{"code":0,"data":{"hasMore":false,"billRecordsByMonth":[
            {"monthTime":"1717200000000","totalOutAmount":"3.50","billRecords":[
              {"desc":"Ride fare","orderVoucherAmount":"-3.50","fundTradeNo":"F1","finishTime":"1717250000000"},
              {"desc":"Top-up","orderVoucherAmount":"+5.00","fundTradeNo":"F2","finishTime":"1717260000000"}]},
            {"monthTime":"1714500000000","billRecords":[]}]}}""")
        val intent = routed("/bill_detail_list/v2?fromPage=wallet")
        assertEquals(BillDetailListActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(BillDetailListActivity::class.java, intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.content_rv)
        val adapter = list.adapter as BillDetailListAdapter
        waitFor { adapter.data.isNotEmpty() }
        // the month header, then its two records; the month without records is dropped
        assertEquals(listOf(null, "Ride fare", "Top-up"), adapter.data.map { it.billRecord?.desc })
        assertEquals("1717200000000", adapter.data[0].headData?.monthTime)
        assertEquals(View.GONE, page.findViewById<View>(R.id.state_view).visibility)

        adapter.onItemClickListener!!.onItemClick(adapter, list, 1)
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(BillDetailInfoActivity::class.java.name, detail.component!!.className)
        assertEquals("F1", detail.data!!.getQueryParameter("fundTradeNo"))
    }

    @Test
    fun billListAppendsANextPageThatGoesOnInTheLastMonthUnderThatMonthsHeader() {
        File(folder, "account.bill.records.json").writeText("""{"code":0,"data":{"hasMore":true,"billRecordsByMonth":[
            {"monthTime":"1717200000000","billRecords":[{"desc":"June 1","fundTradeNo":"J1","finishTime":"1717250000000"}]},
            {"monthTime":"1714500000000","billRecords":[{"desc":"May 1","fundTradeNo":"M1","finishTime":"1714600000000"}]}]}}""")
        val page = Robolectric.buildActivity(BillDetailListActivity::class.java, routed("/bill_detail_list/v2")).setup().get()
        val adapter = page.findViewById<RecyclerView>(R.id.content_rv).adapter as BillDetailListAdapter
        waitFor { adapter.data.isNotEmpty() }
        assertEquals(listOf(null, "June 1", null, "May 1"), adapter.data.map { it.billRecord?.desc })

        // the next page starts with more of May, the month the first page ended on
        File(folder, "account.bill.records.json").writeText("""{"code":0,"data":{"hasMore":true,"billRecordsByMonth":[
            {"monthTime":"1714500000000","billRecords":[{"desc":"May 2","fundTradeNo":"M2","finishTime":"1714550000000"}]}]}}""")
        ViewModelProvider(page)[BillDetailListVM::class.java].loadMore(null, null, adapter.data.last(), null, null)
        waitFor { adapter.data.size > 4 }
        assertEquals(listOf(null, "June 1", null, "May 1", "May 2"), adapter.data.map { it.billRecord?.desc })
    }

    @Test
    fun billListWithNoRecordsShowsTheServersEmptyText() {
        File(folder, "account.bill.records.json").writeText("""{"code":0,"data":{"billRecordBlankMsg":"Nothing here","billRecordsByMonth":[]}}""")
        val page = Robolectric.buildActivity(BillDetailListActivity::class.java, routed("/bill_detail_list/v2")).setup().get()
        val stateView = page.findViewById<View>(R.id.state_view)
        waitFor { stateView.visibility == View.VISIBLE }
        assertTrue("Nothing here" in stateView.texts())
        assertEquals(View.GONE, page.findViewById<View>(R.id.refreshView).visibility)
    }

    @Test
    fun bindAccountPagesCloseTogetherBackToWithdraw() {
        val manual = Robolectric.buildActivity(AddAliAccountManualActivity::class.java).setup().get()
        val confirm = Robolectric.buildActivity(AliAccountInfoConfirmActivity::class.java).setup().get()
        val other = Robolectric.buildActivity(AliAccountInfoConfirmActivity::class.java).setup().get()
        assertTrue(titleShown(confirm, R.string.pb_ali_account_info_confirm_title))

        other.onCallNative(mapOf("method" to "pbGoBack"))
        assertTrue(other.isFinishing)
        assertFalse(manual.isFinishing)

        confirm.onCallNative(mapOf("method" to "pbBackToWithdrawPage", "params" to mapOf<String, Any>()))
        assertTrue(confirm.isFinishing)
        assertTrue(manual.isFinishing)
    }

    @Test
    fun addWithdrawAccountShowsItsFailedRequestAndRetriesFromTheRefreshButton() {
        File(folder, "account.withdraw.account.page.json").writeText("""{"code":500,"msg":"busy"}""")
        val intent = routed("/add_withdraw_account/v2?bizLineCode=BIKE&dslUrl=${Uri.encode(server.url() + "dsl")}")
        assertEquals(AddWithdrawAccountActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(AddWithdrawAccountActivity::class.java, intent).setup().get()
        val stateView = page.findViewById<ViewGroup>(R.id.state_view)
        waitFor { stateView.visibility == View.VISIBLE }
        assertTrue(page.getString(R.string.pb_common_click_refresh) in stateView.texts())

        File(folder, "account.withdraw.account.page.json").writeText("""{"code":0,"data":{"bizLineCode":"BIKE"}}""")
        stateView.getChildAt(3).performClick()
        val magicView = page.findViewById<View>(R.id.magic_view)
        waitFor { magicView.visibility == View.VISIBLE }
        assertEquals(View.GONE, stateView.visibility)
    }

    @Test
    fun bankCardPageOpensTheBankTypeListWhosePickGoesBackToItsScript() {
        val intent = routed("/withdraw_add_bankaccount/v2?bankTypeDslUrl=${Uri.encode(server.url() + "banks")}")
        assertEquals(AddBankAccountActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(AddBankAccountActivity::class.java, intent).setup().get()
        assertTrue(titleShown(page, R.string.pb_add_bank_account_title))

        val answers = mutableListOf<Map<String, Any?>?>()
        page.onCallNativeWithNotifier(mapOf("method" to "pbOpenBankTypeListPage", "params" to mapOf<String, Any>()), object : JSNotifier {
            override fun notifyCodeResult(code: Int, message: String, data: Map<String, Any?>?) {}
            override fun notifyEvent(eventName: String, data: Map<String, Any?>?) {}
            override fun notifyParams(data: Map<String, Any?>?) { answers.add(data) }
        })
        val listIntent = shadowOf(page).nextStartedActivity
        assertEquals(BankTypeSelectActivity::class.java.name, listIntent.component!!.className)
        val list = Robolectric.buildActivity(BankTypeSelectActivity::class.java, listIntent).setup().get()
        list.onCallNative(mapOf("method" to "pbSelectBankType", "params" to mapOf("bankCode" to "B01")))
        assertEquals(listOf(mapOf("bankCode" to "B01")), answers)
        assertTrue(list.isFinishing)
        assertFalse(page.isFinishing)
    }

    /** The list of the pager's first tab, the one shown when the page opens. */
    private fun firstTabList(page: FragmentActivity): RecyclerView {
        val pager = page.findViewById<ViewPager>(R.id.view_page)
        val first = (pager.adapter as androidx.fragment.app.FragmentStatePagerAdapter).getItem(0)
        return first.requireView().findViewById(R.id.content_rv)
    }

    @Test
    fun balanceListShowsItsFirstTabsRecordsAndOpensOne() {
        File(folder, "account.balance.records.json").writeText("""{"code":0,"data":{"balanceRecordsByMonth":[
            {"monthTime":"1717200000000","totalInAmount":"5.00","balanceRecords":[
              {"des":"Top-up","amount":"+5.00","afterAmount":"5.00","guid":"G1","applyNo":"A1","direction":1,"createDate":"1717250000000"}]}]}}""")
        val intent = routed("/balance_detail_list/v2?fromPage=wallet")
        assertEquals(BalanceDetailListActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(BalanceDetailListActivity::class.java, intent).setup().get()
        val list = firstTabList(page)
        val adapter = list.adapter as BalanceDetailListAdapter
        waitFor { adapter.data.isNotEmpty() }
        assertEquals(listOf(null, "Top-up"), adapter.data.map { it.balanceRecord?.des })

        adapter.onItemClickListener!!.onItemClick(adapter, list, 1)
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(BalanceDetailInfoActivity::class.java.name, detail.component!!.className)
        assertEquals("G1", detail.data!!.getQueryParameter("guid"))
    }

    @Test
    fun withdrawListAppendsANextPageThatGoesOnInTheLastMonthUnderThatMonthsHeader() {
        val june = """{"monthTime":"1717200000000","withdrawRecords":[{"des":"June 1","guid":"J1","createDate":"1717250000000"}]}"""
        File(folder, "account.withdraw.records.json").writeText("""{"code":0,"data":{"hasMore":true,"withdrawRecordsByMonth":[$june,
            {"monthTime":"1714500000000","withdrawRecords":[{"des":"May 1","guid":"M1","createDate":"1714600000000"}]}]}}""")
        val intent = routed("/withdraw_detail_list/v2")
        assertEquals(WithdrawDetailListActivity::class.java.name, intent.component!!.className)

        val page = Robolectric.buildActivity(WithdrawDetailListActivity::class.java, intent).setup().get()
        val adapter = firstTabList(page).adapter as WithdrawDetailListAdapter
        waitFor { adapter.data.isNotEmpty() }
        assertEquals(listOf(null, "June 1", null, "May 1"), adapter.data.map { it.withdrawRecord?.des })

        // the next page starts with more of May, the month the first page ended on
        File(folder, "account.withdraw.records.json").writeText("""{"code":0,"data":{"hasMore":true,"withdrawRecordsByMonth":[
            {"monthTime":"1714500000000","withdrawRecords":[{"des":"May 2","guid":"M2","createDate":"1714550000000"}]}]}}""")
        val fragment = (page.findViewById<ViewPager>(R.id.view_page).adapter as androidx.fragment.app.FragmentStatePagerAdapter).getItem(0)
        ViewModelProvider(fragment)[WithdrawDetailListVM::class.java].loadMore(null, adapter.data.last(), null, null)
        waitFor { adapter.data.size > 4 }
        assertEquals(listOf(null, "June 1", null, "May 1", "May 2"), adapter.data.map { it.withdrawRecord?.des })
    }

    @Test
    fun aPagerThatCanScrollTakesATouchAndOneThatCannotLetsItPass() {
        val pager = ScrollableViewPager(app)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 2
            override fun isViewFromObject(view: View, item: Any) = view === item
        }
        val down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0)
        assertTrue(pager.onTouchEvent(down))
        pager.canScroll = false
        assertFalse(pager.onTouchEvent(down))
        assertFalse(pager.onInterceptTouchEvent(down))
    }

    private fun titleShown(activity: Activity, title: Int) =
        activity.getString(title) in activity.findViewById<View>(R.id.title_bar).texts()
}
