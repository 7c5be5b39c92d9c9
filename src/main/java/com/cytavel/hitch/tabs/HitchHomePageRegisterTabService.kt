/*
 * Registers the bottom tabs HitchDriver, HitchMsg and HitchMe with the shared RegisterManager, and
 * ties HitchMsg and HitchMe to the fragments they show and hide. registerTabBasicInfo builds each
 * tab's RegisterData, with a selected and a default look, and hands it to the manager under its
 * tag. registerPageTab waits until the main thread is idle and the activity is resumed, then adds
 * the home page fragment once. It then attaches selection callbacks to the HitchMsg and HitchMe
 * tabs by tag. Both steps share state only through the RegisterManager singleton, keyed by tag.
 */
package com.cytavel.hitch.tabs

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.homepage.HitchHomePageFragment
import com.cytavel.hitch.homepage.me.MeFragment
import com.cytavel.hitch.homepage.msg.HitchHomeMsgFragment
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.ITabRegister
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import com.sankuai.waimai.router.annotation.RouterProvider
import com.sankuai.waimai.router.annotation.RouterService
import android.text.TextUtils

/**
 * The router exposes this as a singleton, and provider returns the object itself, so every lookup
 * gets the same instance.
 */
@RouterService(interfaces = [IHomePageRegisterTabService::class], singleton = true)
object HitchHomePageRegisterTabService : IHomePageRegisterTabService {
    @RouterProvider
    @JvmStatic
    fun provider(): HitchHomePageRegisterTabService = this

    /**
     * If the manager has no register for tag, the safe call skips it and no callback is attached.
     * Both callbacks look the register up again by tag, so they return whatever RegisterData is
     * registered when the tab is tapped.
     */
    private fun registerTab(tag: String, fragment: Class<out Fragment>) {
        RegisterManager.getInstance().getTabRegister<ITabRegister>(tag)?.setRegisterCallback(
            object : ITabRegisterCallback {
                override fun getDefaultItemData(context: Context, index: Int): RegisterItemData {
                    if (context is FragmentActivity) {
                        // Hides the fragment by the class's canonical name, the same class that
                        // getSelectItemData shows. A context that is not a FragmentActivity skips
                        // the hide but still gets the default data.
                        FragmentManagementUtil.hideFragment(context.supportFragmentManager, fragment.canonicalName)
                    }
                    return RegisterManager.getInstance().getTabRegister<ITabRegister>(tag).registerData.defaultItemData!!
                }

                // Returning null refuses the selection. For HitchMsg with a null or empty token,
                // the user is sent to login and no fragment is shown.
                override fun getSelectItemData(context: Context, index: Int): RegisterItemData? {
                    // The message tab requires a logged-in user
                    if ("HitchMsg" == tag && TextUtils.isEmpty(DBAccessor.getInstance().getUserInfo().userToken)) {
                        HelloRouter.navigate(context, "/user/login")
                        return null
                    }
                    if (context is FragmentActivity) {
                        FragmentManagementUtil.showFragment(context, context.supportFragmentManager, index, fragment, false)
                    }
                    return RegisterManager.getInstance().getTabRegister<ITabRegister>(tag).registerData.selectItemData
                }
            }
        )
    }

    /**
     * A null or non-FragmentActivity context skips adding the fragment, but the HitchMsg and
     * HitchMe callbacks are still registered.
     */
    override fun registerPageTab(context: Context?) {
        val activity = context as? FragmentActivity
        activity?.supportFragmentManager?.run {
            // The class's simple name is both the tag given to add and the key for
            // findFragmentByTag, so repeated calls never add a second home fragment.
            val tag = HitchHomePageFragment::class.java.simpleName
            // Looper.getQueue needs API 23; older devices fall back to a plain post on the main
            // looper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Add the home page fragment once the main thread is idle
                Looper.getMainLooper().queue.addIdleHandler {
                    // launchWhenResumed suspends the block until the activity is at least resumed,
                    // so the synchronous commitNow runs only then.
                    activity.lifecycleScope.launchWhenResumed {
                        if (findFragmentByTag(tag) == null) {
                            beginTransaction().add(HitchHomePageFragment::class.java, null, tag).commitNow()
                        }
                    }
                    // Returning false removes the idle handler after its first run, so each call
                    // schedules the add only once.
                    false
                }
            } else {
                Handler(Looper.getMainLooper()).post {
                    activity.lifecycleScope.launchWhenResumed {
                        if (findFragmentByTag(tag) == null) {
                            beginTransaction().add(HitchHomePageFragment::class.java, null, tag).commitNow()
                        }
                    }
                }
            }
        }
        // The tags must match those given to registerTabBasicInfo. HitchDriver gets no callback
        // here.
        registerTab("HitchMsg", HitchHomeMsgFragment::class.java)
        registerTab("HitchMe", MeFragment::class.java)
    }

    /**
     * The context is unused. The tabs are registered in a fixed order with indexes 1, 2 and 3.
     */
    override fun registerTabBasicInfo(context: Context?) {
        registerTabBasicInfo(
            "车主",
            R.drawable.homepage_tab_unselected_driver,
            R.drawable.homepage_tab_selected_driver,
            1,
            "HitchDriver"
        )
        registerTabBasicInfo(
            "消息",
            R.drawable.homepage_tab_unselected_message,
            R.drawable.homepage_tab_selected_message,
            2,
            "HitchMsg"
        )
        registerTabBasicInfo(
            "我的",
            R.drawable.homepage_tab_unselected_me,
            R.drawable.homepage_tab_selected_me,
            3,
            "HitchMe"
        )
    }

    /**
     * Each call builds a fresh RegisterData. The selected and default items share the title and
     * size 10 and differ only in color and icon.
     */
    private fun registerTabBasicInfo(title: String, unSelectResId: Int, selectResId: Int, index: Int, tag: String) {
        val registerManager = RegisterManager.getInstance()
        val registerData = RegisterData()
        registerData.index = index
        registerData.tag = tag

        registerData.selectItemData = RegisterItemData().apply {
            newStyleTitle = title
            newStyleSize = 10
            newStyleColor = Color.parseColor("#0098FF")
            newStyleResId = selectResId
        }

        registerData.defaultItemData = RegisterItemData().apply {
            newStyleTitle = title
            newStyleSize = 10
            newStyleColor = Color.parseColor("#5A6066")
            newStyleResId = unSelectResId
        }
        registerManager.registerTabData(registerData)
    }
}
