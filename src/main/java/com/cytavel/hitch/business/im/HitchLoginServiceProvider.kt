package com.cytavel.hitch.business.im

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.model.model.entity.HitchImStatusEntity
import com.cytavel.hitch.business.model.repo.HitchImRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Who asks for the login entity; kept for the caller's bookkeeping. */
object HitchTokenChangeSourceId {
    const val DEFAULT = 0
    const val IM_STATUS = 1
}

/** Told the tokens once a check has fetched them; a null or empty imToken means no IM login. */
interface HitchTokenChecker {
    fun check(cytavelToken: String?, hitchToken: String?, imToken: String?, isUserChanged: Boolean)
}

/**
 * The hitch login state the chat reads: the app user's token, the IM token the hitch server hands
 * out, and the chat status entity of that login (the one HitchImManager holds).
 */
object HitchLoginServiceProvider {

    private val scope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

    private var loginEntity: HitchImStatusEntity? = null
    private var lastUserGuid: String? = null

    /** The entity of the last successful check, or null before one or after a failed one. */
    fun getLoginEntity(sourceId: Int = HitchTokenChangeSourceId.DEFAULT): HitchImStatusEntity? = loginEntity

    fun refreshLoginEntity() {
        launchChecker(null)
    }

    /** Fetches the IM token for the current user, keeps the login entity, and tells the checker on the main thread. */
    fun launchChecker(checker: HitchTokenChecker?) {
        scope.launch {
            val user = DBAccessor.getInstance().getUserAccessor()
            val userGuid = user.getUserGuid()
            val response = HitchImRepo.getImToken()
            val imToken = response.data?.token?.takeIf { response.isSuccess }
            loginEntity = if (imToken.isNullOrEmpty()) null else HitchImManager.imStatus ?: HitchImStatusEntity()
            val userChanged = lastUserGuid != null && lastUserGuid != userGuid
            lastUserGuid = userGuid
            withContext(Dispatchers.Main) {
                checker?.check(user.getUserToken(), response.data?.userId, imToken, userChanged)
            }
        }
    }
}
