package com.cytavel.userbundle.business.medal

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.StandInServer
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.platform.pages.TestAccountService
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.userbundle.business.medal.details.MedalDetailsActivity
import com.cytavel.userbundle.business.medal.home.MedalHomeActivity
import com.cytavel.userbundle.business.medal.ranking.MedalRankingActivity
import com.cytavel.userbundle.business.medal.share.MedalShareActivity
import com.cytavel.userbundle.business.medal.share.model.MedalShareUserInfo
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.generated.UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7
import com.sankuai.waimai.router.service.ServiceLoader
import java.io.File
import java.nio.file.Files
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

/**
 * /user/medalHome, as the user bundle's route table registers it, shows a logged-in user's medals
 * from the backend and opens a medal's details; the details show the medal asked for with its
 * share or achieve action (share opens the medal's share page), and the ranking asks for the location service first.
 */
@RunWith(RobolectricTestRunner::class)
class MedalHomeActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var folder: File
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        DBHelper.init(app)
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","userNewId":"42"}""", "13800000000")
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getUserId() = DBAccessor.getInstance().userAccessor.userNewId ?: ""
                override fun getDeviceId() = "device-1"
                override fun getAccessToken() = DBAccessor.getInstance().userAccessor.userToken ?: ""
            }
        })
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        ServiceLoader.lazyInit()
        ServiceLoader.put(IAccountService::class.java, "com.cytavel.platform.services.HelloAccountServiceImpl", TestAccountService::class.java, true)
        (HelloRouter.getService(IAccountService::class.java) as TestAccountService).loggedIn = true
        ServiceLoader.put(IUriAnnotationInit::class.java, "userRoutes", UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7::class.java, false)
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
    }

    @After
    fun tearDown() {
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        server.stop()
    }

    private fun answer(action: String, data: String) =
        File(folder, "$action.json").writeText("""{"code":0,"msg":"ok","data":$data}""")

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun routeShowsTheMedalsAndOpensOnesDetails() {
        answer("aquarius.user.medalList", """{"userNewId":"42","medalNum":2,
            "onceMedalList":[{"medalId":"m1","medalName":"First ride","status":1}],"multiMedalList":[]}""")
        answer("aquarius.user.dialogsInfo", "{}")
        HelloRouter.navigate(app, "/user/medalHome")
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(MedalHomeActivity::class.java.name, intent.component!!.className)
        val home = Robolectric.buildActivity(MedalHomeActivity::class.java, intent).setup().get()
        idleUntil { home.onceMedalList != null }

        assertEquals("2 medals", home.medalCountView.text.toString())
        assertEquals(1, home.onceAdapter.data.size)
        assertEquals(View.GONE, home.multistageRecyclerView.visibility)
        assertEquals(null, home.medalDialog)

        home.onceAdapter.onItemClickListener.onItemClick(home.onceAdapter, null, 0)
        val details = shadowOf(home).nextStartedActivity
        assertEquals(MedalDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("m1", details.getStringExtra("categoryId"))
    }

    @Test
    fun aMedalListAnswerWithoutDataLeavesThePageOpen() {
        File(folder, "aquarius.user.medalList.json").writeText("""{"code":0,"msg":"ok"}""")
        answer("aquarius.user.dialogsInfo", "{}")
        val home = Robolectric.buildActivity(MedalHomeActivity::class.java).setup().get()
        var answered = false
        home.medalListViewModel.medalInfo.observeForever { answered = true }
        idleUntil { answered }

        assertTrue(answered)
        assertFalse(home.isFinishing)
        assertEquals("", home.userNewId)
    }

    @Test
    fun detailsShowTheMedalAskedForWithItsAction() {
        answer("aquarius.user.medalDetail", """{"medalId":"m1","index":1,"medalList":[
            {"medalId":"a","medalName":"Night rider","status":0,"medalType":1,"process":0.5},
            {"medalId":"b","medalName":"First ride","status":1,"medalRank":12,"medalDate":"0"}]}""")
        val intent = Intent(app, MedalDetailsActivity::class.java).putExtra("isSelf", true).putExtra("categoryId", "m1")
            .putExtra("userInfo", MedalShareUserInfo().apply { nickName = "Lin" })
        val details = Robolectric.buildActivity(MedalDetailsActivity::class.java, intent).setup().get()
        idleUntil { details.medal != null }

        assertEquals("First ride", details.titleView.text.toString())
        assertEquals("No. 12 to get it", details.rankingView.text.toString())
        assertEquals("Share", details.shareBtn.text.toString())

        details.shareBtn.performClick()
        val share = Robolectric.buildActivity(MedalShareActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        val single = share.findViewById<View>(R.id.medalSingleView)
        assertEquals(View.VISIBLE, single.visibility)
        assertEquals("Lin", single.findViewById<TextView>(R.id.tvNickName).text.toString())
        assertEquals("No. 12 to get the First ride medal", single.findViewById<TextView>(R.id.tvRanking).text.toString())

        details.showMedal(details.adapter.data[0])
        assertEquals(View.GONE, details.rankingView.visibility)
        assertEquals("50%", details.progressSizeView.text.toString())
        assertEquals("Go and get it", details.shareBtn.text.toString())
    }

    @Test
    fun anEarnedMedalShownAfterAnUnearnedOneCanBeShared() {
        answer("aquarius.user.medalDetail", """{"medalId":"m1","index":0,"medalList":[
            {"medalId":"a","medalName":"Night rider","status":0,"medalType":0},
            {"medalId":"b","medalName":"First ride","status":1,"medalRank":12,"medalDate":"0"}]}""")
        val intent = Intent(app, MedalDetailsActivity::class.java).putExtra("isSelf", true).putExtra("categoryId", "m1")
        val details = Robolectric.buildActivity(MedalDetailsActivity::class.java, intent).setup().get()
        idleUntil { details.medal != null }
        assertEquals(View.GONE, details.shareBtn.visibility)

        details.showMedal(details.adapter.data[1])

        assertEquals(View.VISIBLE, details.shareBtn.visibility)
    }

    @Test
    fun rankingAsksForTheLocationServiceWhenItIsOff() {
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        val ranking = Robolectric.buildActivity(MedalRankingActivity::class.java,
            Intent(app, MedalRankingActivity::class.java).putExtra("USER_ID", "42")).setup().get()

        assertEquals(View.VISIBLE, ranking.findViewById<View>(R.id.locationView).visibility)
        assertEquals(View.GONE, ranking.findViewById<View>(R.id.rvRankingList).visibility)
        assertEquals("Location settings", ranking.findViewById<TextView>(R.id.btnOpenLocation).text.toString())
    }
}
