package com.cytavel.atlas.services

import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.routerprotocol.service.homepage.IHomepageCommonService

/**
 * The homepage's facts about the installed package, for the other bundles (through HelloRouter.getService).
 */
class HomepageCommonServiceImpl : IHomepageCommonService {

    /** A preinstalled package carries the channel it was built for, as every package does. */
    override fun getPreInstallChannel(): String? = AppUtils.getChannel(Utils.getApp())
}
