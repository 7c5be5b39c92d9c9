/*
 * Closes the Flutter passenger match screen when a CloseFlutterOrderMatchEvent arrives.
 * registerActivityLifecycleCallbacks hooks the application so that each PuHuiFlutterActivity
 * created with the new-match container URL is added to mActivitySet as a weak reference. The
 * main-thread event handler then finishes every referenced activity that is still alive. The
 * object passes itself to register in its initializer, which runs on first access to the
 * singleton.
 */
package com.cytavel.hitch.flutter.model

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cytavel.hitchplatform.utils.register
import com.cytavel.middle.ph_car_middle_bundle.flutter.PuHuiFlutterActivity
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object CloseFlutterPageManager {

    init {
        register(this)
    }

    /**
     * Weak references let finished activities be garbage collected. Nothing here removes entries,
     * so cleared references stay in the set and are skipped when the event arrives.
     */
    val mActivitySet: HashSet<WeakReference<Activity>> by lazy { HashSet(2) }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTcpOrderReceivingEvent(event: CloseFlutterOrderMatchEvent) {
        mActivitySet.forEach {
            val activity = it.get() ?: return@forEach
            activity.finish()
        }
    }

    fun registerActivityLifecycleCallbacks(app: Application?) {
        // Registration runs on a Dispatchers.Default worker, so it completes after this call
        // returns. A null app registers nothing.
        Dispatchers.Default.asExecutor().execute {
            app?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    val puHuiFlutterActivity: PuHuiFlutterActivity? = when (activity) {
                        is PuHuiFlutterActivity -> activity
                        else -> null
                    }
                    // Only the new-match route is tracked; other Flutter containers and ordinary
                    // activities are ignored.
                    if (puHuiFlutterActivity != null && "/hitch/passenger/new_match" == puHuiFlutterActivity.containerUrl) {
                        mActivitySet.add(WeakReference(activity))
                    }
                }

                override fun onActivityStarted(activity: Activity) {
                }

                override fun onActivityResumed(activity: Activity) {
                }

                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                }
            })
        }
    }
}
