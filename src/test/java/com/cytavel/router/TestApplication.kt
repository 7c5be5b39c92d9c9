package com.cytavel.router

import android.app.Application
import com.sankuai.waimai.router.service.ServiceLoader

/**
 * The tests' application (robolectric.properties), made anew for each test: the router's
 * singletons that an earlier test made in the same sandbox (the homepage message queue and its
 * page among them) are dropped, so each test starts with its own.
 */
class TestApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ServiceLoader.clearSingletons()
    }
}
