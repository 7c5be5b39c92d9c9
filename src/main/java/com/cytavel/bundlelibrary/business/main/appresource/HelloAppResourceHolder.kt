/*
 * Process-wide, replaceable IAppResource slot, initialised with DefaultAppResource.
 */
package com.cytavel.bundlelibrary.business.main.appresource

/**
 * 程序的所需资源配置
 */
object HelloAppResourceHolder {
    var appResource: IAppResource = DefaultAppResource()
}
