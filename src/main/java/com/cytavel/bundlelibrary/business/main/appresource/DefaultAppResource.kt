/*
 * Default IAppResource, supplying the default_launcher drawable as launcher icon.
 */
package com.cytavel.bundlelibrary.business.main.appresource

import com.cytavel.hellobikeatlas.R

class DefaultAppResource : IAppResource {
    /**
     * 要展示的launch 资源
     */
    override fun getLauncherIcon(): Int {
        return R.drawable.default_launcher
    }

}
