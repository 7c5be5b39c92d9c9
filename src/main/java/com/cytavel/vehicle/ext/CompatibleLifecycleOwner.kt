/*
 * Gives an Activity a LifecycleOwner whose state follows that activity, driven by
 * Application.ActivityLifecycleCallbacks rather than by the activity itself. On construction it
 * either marks an already destroyed activity as destroyed, or sets an initial state from window
 * focus and registers callbacks that replay the activity's later events into a LifecycleRegistry.
 * When the registry reaches ON_DESTROY, an observer removes the activity from the shared
 * mLifeCycleOwner map and unregisters the callbacks. This class only removes entries from that map
 * and never adds them.
 */
package com.cytavel.vehicle.ext

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * The lifecycle owners made for activities, one an activity; an owner drops its activity once that
 * is destroyed.
 */
internal val mLifeCycleOwner = HashMap<Activity, CompatibleLifecycleOwner>()

/**
 * Activity.registerActivityLifecycleCallbacks exists only from API 29, and both calls to it sit
 * behind an SDK_INT check.
 */
@SuppressLint("NewApi")
internal class CompatibleLifecycleOwner(val activity: Activity) : LifecycleOwner {
    private val lifecycleRegistry: LifecycleRegistry by lazy {
        LifecycleRegistry(this)
    }

    // Before API 29 these callbacks are registered on the Application and hear every activity, so
    // each one acts only when the reported activity equals this owner's. It is declared before
    // init so that it is already set when init registers it.
    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (this@CompatibleLifecycleOwner.activity == activity) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
            }
        }

        override fun onActivityStarted(activity: Activity) {
            if (this@CompatibleLifecycleOwner.activity == activity) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            if (this@CompatibleLifecycleOwner.activity == activity) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            }
        }

        override fun onActivityPaused(activity: Activity) {
            if (this@CompatibleLifecycleOwner.activity == activity) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            }
        }

        override fun onActivityStopped(activity: Activity) {
            if (this@CompatibleLifecycleOwner.activity == activity) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            }
        }

        // Moving the registry back to CREATED from STARTED or RESUMED makes it dispatch ON_PAUSE
        // and ON_STOP as needed, so saving state is handled like a stop.
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            if (this@CompatibleLifecycleOwner.activity == activity) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (this@CompatibleLifecycleOwner.activity == activity) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            }
        }
    }

    init {
        // An owner built for a destroyed activity goes straight to DESTROYED and registers no
        // callbacks, so it never receives later events.
        if (activity.isDestroyed) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            mLifeCycleOwner.remove(activity)
        } else {
            // Only onDestroy does any work; the other overrides just call the empty default
            // methods.
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onCreate(owner: LifecycleOwner) {
                    super.onCreate(owner)
                }

                override fun onStart(owner: LifecycleOwner) {
                    super.onStart(owner)
                }

                override fun onResume(owner: LifecycleOwner) {
                    super.onResume(owner)
                }

                override fun onPause(owner: LifecycleOwner) {
                    super.onPause(owner)
                }

                override fun onStop(owner: LifecycleOwner) {
                    super.onStop(owner)
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    // Unregisters from the same place the callbacks were registered for this SDK
                    // level.
                    mLifeCycleOwner.remove(activity)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        activity.unregisterActivityLifecycleCallbacks(callbacks)
                    } else {
                        activity.application.unregisterActivityLifecycleCallbacks(callbacks)
                    }
                }
            })

            // Window focus stands in for being resumed: with focus, the registry jumps to RESUMED
            // and dispatches create, start and resume in order; without it, the registry stays at
            // CREATED until a callback arrives.
            if (activity.window != null && activity.window.decorView != null && activity.window.decorView.hasWindowFocus()) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            } else {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
            }

            // The callbacks are registered only after the initial state is set, so later events
            // move on from that state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                activity.registerActivityLifecycleCallbacks(callbacks)
            } else {
                activity.application.registerActivityLifecycleCallbacks(callbacks)
            }
        }
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }
}
