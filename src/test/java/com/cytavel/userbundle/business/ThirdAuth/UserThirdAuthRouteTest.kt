package com.cytavel.userbundle.business.ThirdAuth

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.StandInServer
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.Serializable
import java.nio.file.Files

/** The third-party authorization route, as the generated table registers it. */
class ThirdAuthRoutes : IUriAnnotationInit {
    override fun init(handler: UriAnnotationHandler) {
        handler.register("", "", "/user/thirdAuth", "com.cytavel.userbundle.business.ThirdAuth.UserThirdAuthActivity", false)
    }
}

/**
 * /user/thirdAuth, started with the extras the auth manager puts, lists the third party's
 * permissions; agreeing submits the authorization and opens the redirect the backend returns.
 */
@RunWith(RobolectricTestRunner::class)
class UserThirdAuthRouteTest {

    private val app = RuntimeEnvironment.getApplication()
    private val folder: File = Files.createTempDirectory("answers").toFile()
    private val server = StandInServer.start(folder)

    @After
    fun tearDown() {
        DBAccessor.getInstance().userDBAccessor.clearLoginInfo()
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        server.stop()
    }

    @Test
    fun routeListsThePermissionsAndAgreeOpensTheRedirect() {
        DBHelper.init(app)
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","userNewId":"42"}""", "13800000000")
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getUserId() = "42"
                override fun getDeviceId() = "device-1"
                override fun getAccessToken() = "tok-1"
            }
        })
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        ServiceLoader.put(IUriAnnotationInit::class.java, "thirdAuth", ThirdAuthRoutes::class.java, false)
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        File(folder, "user.account.thirdAuthAgree.json").writeText("""{"code":0,"msg":"ok","data":{"redirectUrl":"https://third.example/back?code=9"}}""")

        HelloRouter.build(app, "/user/thirdAuth")
                .putExtra("authScope", arrayListOf("Your nickname", "Your phone number") as Serializable)
                .putExtra("protocolLink", "https://third.example/terms")
                .putExtra("platform", 3)
                .putExtra("thirdName", "Parking partner")
                .start()
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals(UserThirdAuthActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(UserThirdAuthActivity::class.java, intent).setup().get()
        assertEquals("Parking partner", activity.findViewById<TextView>(R.id.thirdNameTv).text.toString())
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.permissionRv).adapter!!.itemCount)

        activity.findViewById<View>(R.id.agreeBtn).performClick()
        val end = System.currentTimeMillis() + 30000
        while (!activity.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(activity.isFinishing)
        assertEquals("https://third.example/back?code=9", shadowOf(activity).nextStartedActivity.getStringExtra(WebStarter.KEY_URL))
    }
}
