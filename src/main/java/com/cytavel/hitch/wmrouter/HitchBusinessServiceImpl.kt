package com.cytavel.hitch.wmrouter

import androidx.fragment.app.Fragment
import com.cytavel.hitch.business.im.conversation.HitchConversationListFragment
import com.cytavel.routerprotocol.service.hitch.IHitchBusinessService
import com.cytavel.routerprotocol.service.hitch.services.IHitchActivityService
import com.cytavel.routerprotocol.service.hitch.services.IHitchImManagerService
import com.cytavel.routerprotocol.service.hitch.services.IHitchMethodService

/**
 * The hitch business service that other modules get through HitchServiceManager, under
 * "HitchModuleServiceImplKey": the hitch pages, IM and methods the module offers.
 */
class HitchBusinessServiceImpl : IHitchBusinessService {

    private val imManagerService by lazy { HitchImManagerServiceImpl() }

    private val activityService by lazy { HitchActivityServiceImpl() }

    /**
     * FRAGMENT_TYPE_C is the IM conversation list that the message pages show; other types have
     * no page here.
     */
    override fun getFragment(type: Int): Class<out Fragment>? = when (type) {
        IHitchBusinessService.FRAGMENT_TYPE_C -> HitchConversationListFragment::class.java
        else -> null
    }

    override fun getHitchActivityService(): IHitchActivityService = activityService

    override fun getHitchImManagerService(): IHitchImManagerService = imManagerService

    /** Null while HitchMethodServiceImpl stays out of the build (left-out.txt says why). */
    override fun getHitchMethodService(): IHitchMethodService? = null
}
