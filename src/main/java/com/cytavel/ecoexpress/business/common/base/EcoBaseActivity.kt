/*
 * Base activity that locks the screen to portrait and plays a custom exit animation when
 * hasTransition() is true. It can also let the content draw behind the system bars.
 * setupImmersiveWindow posts applyImmersiveWindow, which sets fullscreen layout flags and installs
 * an insets listener. On every insets pass, that listener pads the subclass's bottom view clear of
 * the navigation bar.
 */
package com.cytavel.ecoexpress.business.common.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LifecycleObserver
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicleplatform.utils.dpToPx

abstract class EcoBaseActivity : BaseActivity() {

    /**
     * Null entries are skipped, so callers can pass optional observers straight through.
     */
    fun addLifecycleObservers(vararg observers: LifecycleObserver?) {
        observers.forEach {
            it?.let {
                lifecycle.addObserver(it)
            }
        }
    }

    fun removeLifecycleObservers(vararg observers: LifecycleObserver?) {
        observers.forEach {
            it?.let {
                lifecycle.removeObserver(it)
            }
        }
    }

    /**
     * Subclasses return the view that must stay above the navigation bar; null leaves all padding
     * unchanged.
     */
    open fun getBottomPaddingView():View? {
        return null
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish(), because overridePendingTransition only affects a transition
        // that has just started.
        if (hasTransition()) {
            overridePendingTransition(
                R.anim.eco_activity_in_anim,
                R.anim.eco_activity_out_anim
            )
        }
    }


    fun setupImmersiveWindow() {
        // Deferred onto the decor view's message queue; it does nothing if the window or decor
        // view is null.
        window?.decorView?.post {
            applyImmersiveWindow(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }


    companion object {
        @JvmStatic
        fun applyImmersiveWindow(activity: EcoBaseActivity) {
            val windowDecorView = activity.window?.decorView ?: return
            windowDecorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            ViewCompat.setOnApplyWindowInsetsListener(windowDecorView) { windowDecorView, insets ->
                applyNavigationBarInsets(activity, windowDecorView, insets)
            }
        }

        @JvmStatic
        fun applyNavigationBarInsets(
            activity: EcoBaseActivity,
            windowDecorView: View,
            insets: WindowInsetsCompat
        ): WindowInsetsCompat {
            val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val bottomPaddingView = activity.getBottomPaddingView()
            if (bottomPaddingView != null) {
                // The bottom padding is recomputed on each pass rather than added to, e.g. a 48 px
                // bar gives 48 + dpToPx(10).
                bottomPaddingView.setPadding(
                    bottomPaddingView.paddingLeft,
                    bottomPaddingView.paddingTop,
                    bottomPaddingView.paddingRight,
                    navigationBarInsets.bottom + dpToPx(10)
                )
            }
            // Forwards the insets to the decor view's default handling, so it still applies them.
            return ViewCompat.onApplyWindowInsets(windowDecorView, insets)
        }
    }
}
