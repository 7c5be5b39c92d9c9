/*
 * An AppCompat container that hosts one FlutterHostFragment in R.id.contain and passes the launch
 * Intent's extras to it as arguments. It hides the action bar, can make the window transparent
 * based on the background_mode extra, and lays content under a transparent status bar on API 21+.
 * Back presses and activity results go to the fragment, and lifecycle steps carry the same tracing
 * as FlutterHostActivity.
 */
package com.cytavel.flutter.platform.android.flutterboost

import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.efs.sdk.launch.LaunchManager
import com.cytavel.hellobikeatlas.R
import com.umeng.pagesdk.PageManger
import io.flutter.embedding.android.FlutterActivityLaunchConfigs

/**
 *    desc  :   FlutterActivity的容器Activity类
 */
open class FlutterHostAppCompatActivity : AppCompatActivity(), LifecycleOwner {
    /**
     * Set in onCreate, either found by tag after recreation or newly added. Until then it is null,
     * so the forwarding calls do nothing.
     */
    private var fragment: FlutterHostFragment? = null

    /**
     * Without the extra the mode is opaque. Otherwise the string must exactly match an enum
     * constant name such as transparent, because valueOf throws IllegalArgumentException for any
     * other value.
     */
    open val backgroundMode: FlutterActivityLaunchConfigs.BackgroundMode
        get() = if (!intent.hasExtra("background_mode")) {
            FlutterActivityLaunchConfigs.BackgroundMode.opaque
        } else {
            FlutterActivityLaunchConfigs.BackgroundMode.valueOf(
                intent.getStringExtra(
                    "background_mode"
                ) ?: ""
            )
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // super runs first, then the fragment receives the same unchanged data.
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // super is not called, so back handling belongs entirely to the fragment. Before the
        // fragment exists, a back press is ignored.
        fragment?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate",true)
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        applyTransparentBackground()
        setContentView(R.layout.hb_flutter_boost_fragment_acty_layout)
        if (Build.VERSION.SDK_INT >= 21) {
            setupTransparentStatusBar()
        }
        // Looking up by tag first means a fragment that the fragment manager restored after
        // recreation is reused instead of being added a second time.
        fragment = supportFragmentManager.findFragmentByTag(
            FlutterHostFragment::class.java.simpleName
        ) as? FlutterHostFragment
        if (fragment == null) {
            fragment = FlutterHostFragment().also {
                it.arguments = intent?.extras
            }
            val transaction = supportFragmentManager.beginTransaction()
            // commitAllowingStateLoss commits even after state has been saved, accepting that this
            // transaction may not be restored.
            transaction.add(
                R.id.contain,
                fragment!!,
                FlutterHostFragment::class.java.simpleName
            ).show(fragment!!).commitAllowingStateLoss()
        }
        PageManger.onTracePageEnd(this, "onCreate",true)
    }

    /**
     * 应用透明背景设置
     */
    private fun applyTransparentBackground() {
        val backgroundMode = backgroundMode
        // Only the transparent mode changes the window; opaque leaves the theme background as it
        // is.
        if (backgroundMode === FlutterActivityLaunchConfigs.BackgroundMode.transparent) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen decorations, so the
            // transparent background reaches the edges.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }
    }

    /**
     * 设置透明状态栏（Android 5.0+）
     */
    @TargetApi(21)
    private fun setupTransparentStatusBar() {
        // Any exception while changing window flags is caught, leaving the default status bar in
        // place.
        try {
            // 允许绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            // LAYOUT_FULLSCREEN draws content behind the status bar. LAYOUT_STABLE keeps the
            // reported insets the same while system bars show or hide.
            decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        } catch (e: Exception) {
            // 静默处理异常，避免崩溃
        }
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause",true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause",true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume",true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume",true)
        LaunchManager.onTracePage(this, "page_onResume",false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart",true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart",true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
