/*
 * Gives a sub-module bound to an activity, which serves as both its lifecycle owner and view-model
 * store owner. startActivityForResult goes through a UI-less InnerFragment added to the activity's
 * fragment manager under this module's tag. That fragment's onActivityResult forwards to
 * handleActivityResult, which subclasses override to receive results.
 */
package com.cytavel.eco.aac

import android.content.Intent
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.ui.widget.HMUIToast

open class EcoSubActModule(val activity: AppCompatActivity, parentView: ViewGroup? = null)
    : EcoSubModule(activity, activity, parentView) {

    private var fragment: InnerFragment? = null

    /**
     * identityHashCode gives each module instance its own tag, so modules on one activity each
     * look up their own fragment.
     */
    private val fragmentTag = "InnerFragment" + System.identityHashCode(this)

    /**
     * 该方法必须在Activity持有并显示时才能调用
     */
    open fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
    }

    fun showToast(msg: String?) {
        HMUIToast.toast(activity as BaseActivity, msg)
    }

    fun getFragmentManager(): FragmentManager {
        return activity.supportFragmentManager
    }

    fun getContext(): AppCompatActivity {
        return activity
    }

    fun getHostActivity(): AppCompatActivity {
        return activity
    }

    @Suppress("DEPRECATION")
    fun startActivityForResult(intent: Intent, requestCode: Int) {
        try {
            // The tagged fragment is reused if present, so each module holds at most one;
            // results go to the module it was built with.
            fragment = activity.supportFragmentManager
                .findFragmentByTag(fragmentTag) as? InnerFragment
            if (fragment != null) {
                fragment?.startActivityForResult(intent, requestCode)
            } else {
                fragment = InnerFragment(this)
                // commitNow attaches the new fragment synchronously, because a fragment that is
                // not attached cannot start an activity.
                activity.supportFragmentManager.beginTransaction().add(fragment!!, fragmentTag)
                    .commitNow()
                fragment?.startActivityForResult(intent, requestCode)
            }
        } catch (e: Exception) {
            // Failures are printed and swallowed, so no result callback follows.
            e.printStackTrace()
        }
    }

    /**
     * With a null module, results only reach the fragment's own super call.
     */
    class InnerFragment(private val module: EcoSubActModule? = null) : Fragment() {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            module?.handleActivityResult(requestCode, resultCode, data)
        }
    }
}
