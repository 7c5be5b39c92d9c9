package com.cytavel.routerprotocol.service.homepage.homedialog

import android.app.Activity
import android.content.Context
import com.cytavel.advertbundle.ads.homepage.HomeRedPackageDialogHandler
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeDialogChainHandlerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val shown = mutableListOf<String>()
    private val callbacks = mutableMapOf<String, IHomeDialogCallback>()

    private fun handler(type: String, show: Boolean) = object : IHomeDialogHandler {
        override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
            shown.add("$type:$data")
            callbacks[type] = callback
            if (show) callback.onShow() else callback.onSkip("nothing to show")
        }
    }

    private fun entity(type: String, weight: Int, showIfExist: Boolean = true) = HomeDialogEntity().apply {
        popupWindowType = type
        popupWindowData = "d$weight"
        this.weight = weight
        this.showIfExist = showIfExist
    }

    @After
    fun tearDown() = HomeDialogStaticHolder.clearHandlers()

    @Test
    fun showsHandlersInOrderAndASkippedOnePassesToTheNext() {
        HomeDialog.registerHandler("update", handler("update", show = false))
        HomeDialog.registerHandler("insert", handler("insert", show = true))
        HomeDialog.registerHandler("redPackage", handler("redPackage", show = true))
        val chain = HomeDialogChainHandler(activity)

        chain.startWith(listOf(entity(type = "update", weight = 100), entity("noHandler", 200),
            entity("insert", 300), entity("redPackage", 400)))

        assertEquals(listOf("update:d100", "insert:d300", "redPackage:d400"), shown)
        assertTrue(callbacks.getValue("redPackage").isPageVisible())
    }

    @Test
    fun aShownDialogWithoutShowIfExistEndsTheChain() {
        HomeDialog.registerHandler("insert", handler("insert", show = true))
        HomeDialog.registerHandler("redPackage", handler("redPackage", show = true))
        val chain = HomeDialogChainHandler(activity)

        chain.startWith(listOf(entity("insert", 1, showIfExist = false), entity("redPackage", 2)))

        assertEquals(listOf("insert:d1"), shown)
    }

    @Test
    fun theRedPackageDialogIsSkippedForALoggedOutUser() {
        DBHelper.init(activity.application)
        DBAccessor.getInstance().getUserAccessor().clearLoginInfo()
        HomeDialog.registerHandler("redPackage", HomeRedPackageDialogHandler())
        HomeDialog.registerHandler("insert", handler("insert", show = true))

        HomeDialogChainHandler(activity).startWith(listOf(entity("redPackage", 1), entity("insert", 2)))

        assertEquals(listOf("insert:d2"), shown)
    }
}
