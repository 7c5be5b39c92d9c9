package com.cytavel.magiccube.v2.configs

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.magiccube.v2.click.ILoading
import com.cytavel.magiccube.v2.click.IOnCubeCountDownListener
import com.cytavel.magiccube.v2.reports.session.SessionResult

/**
 * What one load of a card is given: the style it shows, the host's listeners (magicInfo), the
 * loading UI its bridges drive, the countdown listener, and the session that records the load.
 * sessionId is the load's id; a new session gives a new id.
 */
class MagicConfig @JvmOverloads constructor(
    var styleUrl: String? = null,
    var magicInfo: MagicInfo? = null,
    var loading: ILoading? = null,
    var countDownListener: IOnCubeCountDownListener? = null,
    var sessionResult: SessionResult? = SessionResult()
) {

    private var coroutineSupport: CoroutineSupport? = null

    val sessionId: String?
        get() = sessionResult?.sessionId

    /** The scope a card's network bridges run in, created on first use. */
    fun getCoroutineSupport(): CoroutineSupport {
        return coroutineSupport ?: CoroutineSupport().also { coroutineSupport = it }
    }
}
