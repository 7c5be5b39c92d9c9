package com.cytavel.hitch.tabs

import android.content.Context
import android.os.Looper
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback
import com.cytavel.publicbundle.sp.SPHandle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The hitch bottom tabs: RegisterManager keeps them in index order and switches them through their
 * callbacks, and the home page load service remembers the last home or driver tab.
 */
@RunWith(RobolectricTestRunner::class)
class LastTabHomePageLoadServiceTest {

    private fun tab(tag: String, index: Int) = RegisterData().apply {
        this.index = index
        this.tag = tag
        selectItemData = RegisterItemData().apply { newStyleTitle = "$tag on" }
        defaultItemData = RegisterItemData().apply { newStyleTitle = "$tag off" }
    }

    @Test
    fun afterHomePageLoadSavesTheLastHomeOrDriverTab() {
        val app = RuntimeEnvironment.getApplication()
        LastTabHomePageLoadService().afterHomePageLoad(app)
        shadowOf(Looper.getMainLooper()).idle()

        // The tab bar tells every change listener, as RegisterTabView does on a switch.
        fun switchTo(oldTag: String, tag: String) =
            RegisterManager.getInstance().tabChangeListeners.forEach { it.onTabChanged(0, oldTag, 1, tag) }
        val sp = SPHandle.getInstance(app, "home_page_sp")
        switchTo("HitchHome", "HitchDriver")
        assertEquals("HitchDriver", sp.getString("K561777559"))
        switchTo("HitchDriver", "HitchMsg")
        assertEquals("HitchDriver", sp.getString("K561777559"))
        switchTo("HitchMsg", "HitchHome")
        assertEquals("HitchHome", sp.getString("K561777559"))
    }

    @Test
    fun tabsStayInIndexOrderAndSwitchThroughTheirCallbacks() {
        val manager = RegisterManager.getInstance()
        manager.registerTabData(tab("t3", 30))
        manager.registerTabData(tab("t1", 10))
        manager.registerTabData(tab("t2", 20))
        val t1 = manager.getTabRegister<com.cytavel.middleware.tablibrary.register.ITabRegister>("t1")
        assertTrue(manager.getTabPositionByTag("t1") < manager.getTabPositionByTag("t2"))
        assertEquals(manager.getTabPositionByTag("t3"), manager.getTabPositionByIndex(30))
        assertEquals(-1, manager.getTabPositionByTag("none"))
        assertNull(manager.getRegisterByTag("none"))

        // Registering a tag again replaces its tab.
        val again = tab("t1", 10)
        manager.registerTabData(again)
        assertSame(again, manager.getRegisterByIndex(10)!!.registerData)
        assertFalse(manager.registers.contains(t1))

        // Without a callback the registered data is drawn; with one, the callback decides.
        val context: Context = RuntimeEnvironment.getApplication()
        val t2 = manager.getRegisterByTag("t2")!!
        assertEquals("t2 on", t2.selectTab(context, 1)!!.newStyleTitle)
        t2.setRegisterCallback(object : ITabRegisterCallback {
            override fun getDefaultItemData(context: Context, containerId: Int) = RegisterItemData().apply { title = "left $containerId" }
            override fun getSelectItemData(context: Context, containerId: Int): RegisterItemData? = null
        })
        assertNull(t2.selectTab(context, 7))
        assertEquals("left 7", t2.unselectTab(context, 7)!!.title)

        manager.setCurrentRegister(t2)
        assertTrue(manager.isTabChecked("t2"))
        assertFalse(manager.isTabChecked("t3"))
    }
}
