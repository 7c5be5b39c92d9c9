package com.cytavel.middle.securitycenter.config

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.middle.securitycenter.net.SCNetClient
import com.cytavel.middle.securitycenter.net.SecurityCenterService
import com.cytavel.middle.securitycenter.net.request.AudioConfigRequest
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch

/**
 * The recorder's settings: the longest segment before the recording is split, and whether the
 * new storage keys are on (the "sound.new.ossfile.gray" switch of the journey config). The switch
 * is fetched once, on first use; until it arrives the old keys are used.
 */
class AudioConfigManager private constructor() {

    /** [maxDuration] in milliseconds. */
    class AudioConfig(val maxDuration: Int, val newRound: Boolean)

    @Volatile
    private var config = AudioConfig(DEFAULT_MAX_DURATION, false)

    init {
        CoroutineSupport().launch {
            val response = try {
                SCNetClient.createHitchService<SecurityCenterService>().getAudioConfig(AudioConfigRequest()).await()
            } catch (e: Exception) {
                null
            }
            val values = response?.takeIf { it.isSuccess }?.data ?: return@launch
            val gray = values[OSS_FILE_GRAY_KEY]
            config = AudioConfig(DEFAULT_MAX_DURATION, gray == "1" || gray.equals("true", ignoreCase = true))
        }
    }

    fun getMaxDuration(): Int = config.maxDuration

    fun isNewRound(): Boolean = config.newRound

    companion object {
        private const val OSS_FILE_GRAY_KEY = "sound.new.ossfile.gray"

        /** Ten minutes a segment. */
        private const val DEFAULT_MAX_DURATION = 10 * 60 * 1000

        private val manager by lazy { AudioConfigManager() }

        fun getInstance(): AudioConfigManager = manager

        fun getConfig(): AudioConfig = manager.config
    }
}
