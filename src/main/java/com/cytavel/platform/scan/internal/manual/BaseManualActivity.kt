package com.cytavel.platform.scan.internal.manual

import com.cytavel.bundlelibrary.business.activity.BaseActivity

/**
 * A manual (typed code) page: ScanPlatformUrlHelper.routeManualCode routes its code and tells it when
 * no page took it.
 */
abstract class BaseManualActivity : BaseActivity() {

    abstract fun onRouteFailed()
}
