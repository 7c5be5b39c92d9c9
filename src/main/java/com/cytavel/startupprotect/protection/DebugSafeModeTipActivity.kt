/*
 * Shows the debug safe-mode warning screen, whose log button loads a crash file explorer fragment
 * into the container and whose back button finishes the activity. Every lifecycle callback is
 * wrapped in LaunchManager and PageManger trace calls. The begin call comes before super and the
 * end call after it, so each traced span covers the framework's own work for that callback.
 */
package com.cytavel.startupprotect.protection

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.alipay.mobile.beephoto.R
import com.efs.sdk.launch.LaunchManager
import com.cytavel.startupprotect.utils.CrashCacheUtils
import com.umeng.pagesdk.PageManger

class DebugSafeModeTipActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.activity_safe_mode_warning)

        findViewById<View>(com.cytavel.hellobikeatlas.R.id.log).setOnClickListener {
            openCrashFileExplorer()
        }
        findViewById<View>(com.cytavel.hellobikeatlas.R.id.back).setOnClickListener { closeActivity() }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        // The resume launch trace is passed false, unlike the other LaunchManager calls in this
        // activity, which all pass true.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    @Suppress("UNCHECKED_CAST")
    private fun openCrashFileExplorer() {
        // The explorer is loaded by class name at run time, so there is no compile-time reference
        // to it; the ?: return covers only a null instance, not a class that cannot be found.
        val instance = (Class.forName(
            "com.cytavel.doraemonkit.extension.kit.uihelper.crash.CrashFileExplorerFragment"
        ) as Class<Fragment?>).newInstance() ?: return

        val arguments = Bundle()
        // The crash cache directory is passed under dir_key, and putSerializable requires that
        // value to be Serializable.
        arguments.putSerializable("dir_key", CrashCacheUtils.getCrashCacheDir(this))
        instance.arguments = arguments
        // replace removes any fragment already in the container, so pressing the log button again
        // swaps in a fresh explorer instead of stacking a second one.
        supportFragmentManager.beginTransaction().replace(R.id.container, instance).commit()
    }

    private fun closeActivity() {
        finish()
    }

    fun onTipDismissed() {

    }
}
