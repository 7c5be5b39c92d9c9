package com.cytavel.versionupdate.view.activity.state

/**
 * The activity on top, as AppLifecycleCallbacks sees it, and who the update check is for.
 */
class AppState private constructor() {

    @Volatile
    private var topActivity: String? = null

    fun getTopActivity(): String? = topActivity

    fun setTopActivity(name: String?) {
        topActivity = name
    }

    companion object {
        private val INSTANCE = AppState()

        /** The business the update check asks for (its BusinessType). */
        @JvmStatic
        var updateBusinessType: String? = null

        @JvmStatic
        var userId: String? = null

        @JvmStatic
        fun getInstance(): AppState = INSTANCE
    }
}
