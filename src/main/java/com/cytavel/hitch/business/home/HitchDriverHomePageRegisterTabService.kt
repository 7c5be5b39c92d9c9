/*
 * Registers the driver home page behind the HitchDriver bottom tab. The router gets this object
 * through provider, and registerPageTab attaches a callback to the tab's register entry. On
 * selection the callback shows HitchPlatformDriverFragmentNew at the tab position, and on
 * deselection it hides that fragment. Each time, it returns the matching selected or unselected
 * item data from the same entry.
 */
package com.cytavel.hitch.business.home

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.hitch.business.main.driver.HitchPlatformDriverFragmentNew
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.ITabRegisterCallback
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService
import com.sankuai.waimai.router.annotation.RouterProvider
import kotlin.jvm.JvmStatic

/**
 * Description: 快车车主注册底tabIcon及页面
 *
 */
object HitchDriverHomePageRegisterTabService : IHomePageRegisterTabService {

    private val TAB_TAG = "HitchDriver"

    @RouterProvider
    @JvmStatic
    fun provider(): HitchDriverHomePageRegisterTabService {
        // Returns the singleton itself, so the router and other callers share one instance.
        return this
    }

    override fun registerTabBasicInfo(context: Context) {
    }

    override fun registerPageTab(context: Context) {
        val itemTag = TAB_TAG
        // If no register exists for the tag, the safe call skips the block and no callback is set.
        RegisterManager.getInstance().getTabRegister(itemTag)?.apply {
            setRegisterCallback(object : ITabRegisterCallback {
                override fun onTabUnselected(context: Context, position: Int): RegisterItemData {
                    if (context is FragmentActivity) {
                        // The canonical class name identifies the fragment to hide, the same class
                        // that onTabSelected passes when showing it.
                        FragmentManagementUtil.hideFragment(context.supportFragmentManager, HitchPlatformDriverFragmentNew::class.java.canonicalName)
                    }
                    return RegisterManager.getInstance().getTabRegister(itemTag).getRegisterItem().getUnselectedData()
                }

                override fun onTabSelected(context: Context, position: Int): RegisterItemData {
                    if (context is FragmentActivity) {
                        FragmentManagementUtil.showFragment(context, context.supportFragmentManager, position, HitchPlatformDriverFragmentNew::class.java, false)
                    }
                    return RegisterManager.getInstance().getTabRegister(itemTag).getRegisterItem().getSelectedData()
                }

            })
        }
    }
}
