package com.cytavel.routerprotocol.service.homepage

/**
 * What the homepage tells other bundles about the installed package.
 */
interface IHomepageCommonService {
    /** The channel a preinstalled package was built for. */
    fun getPreInstallChannel(): String?
}
