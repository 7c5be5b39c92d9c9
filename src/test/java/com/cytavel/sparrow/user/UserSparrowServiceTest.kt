package com.cytavel.sparrow.user

import android.app.Activity
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import com.cytavel.userbundle.business.me.helper.MePageCacheHelper
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The "user" Sparrow service of the platform table, called the way the Flutter side calls it. */
@RunWith(RobolectricTestRunner::class)
class UserSparrowServiceTest {

    @Test
    fun getUserInfoAnswersTheLoggedInUsersFields() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DBHelper.init(activity.application)
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo(
            """{"guid":"guid-1","token":"tok-1","ticket":"ticket-1","key":"key-1"}""", "13800000000")
        // the platform table, as the start fills it
        HLPlatformServiceLoader.initialize(activity)
        fun getUserInfo(): Map<*, *> {
            var answer: Any? = "no answer"
            FlutterMethodChannelHandler.performAction(activity, activity, "action:/user/getUserInfo", hashMapOf(),
                object : SparrowMethodCallback {
                    override fun notImplemented() { answer = "not implemented" }
                    override fun onCallback(result: Any?) { answer = result }
                    override fun onEmptyCallback() { answer = null }
                })
            return answer as Map<*, *>
        }

        val info = getUserInfo()
        assertEquals("guid-1", info["userGuid"])
        assertEquals("tok-1", info["userToken"])
        // no cached "me" info: the name is empty
        assertEquals("", info["userName"])
        val extend = info["extend"] as Map<*, *>
        assertEquals("13800000000", extend["lastLoginAccount"])
        assertEquals("ticket-1", extend["ticket"])
        assertEquals("key-1", extend["key"])

        // the nickname as the me page caches it reaches the answer (through the router's cache service)
        MePageCacheHelper(activity).saveMineInfo(MineInfo().apply { nickName = "Rider" })
        assertEquals("Rider", getUserInfo()["userName"])
    }
}
