/*
 * Runs as a WorkManager job that downloads and unzips the audio archive at the input URL through
 * VehicleTTSFileCacheManager. A result of SUCCESS or SKIPPED ends the job. Any other result is
 * reported with its code and the attempt count, and the job asks for a retry, until three attempts
 * have run.
 */
package com.cytavel.vehicle.tts

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

internal class TTSAudioResDownloadWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    override fun doWork(): Result {
        // runAttemptCount starts at 0, so runs 0, 1 and 2 do work and a fourth run fails at once.
        if(runAttemptCount>= MAX_RETRY_COUNT){
           return Result.failure()
        }
        val url = inputData.getString(KEY_URL) ?: return Result.failure()
        val downloadResult= VehicleTTSFileCacheManager.checkDownloadAndUnzipTTSAudioRes(applicationContext, url)
        return when (downloadResult) {
            VehicleTTSFileCacheManager.DownloadResult.SUCCESS -> Result.success()
            VehicleTTSFileCacheManager.DownloadResult.SKIPPED -> Result.success()
            else -> {
                Ubt.ubt("vehicle_tts_network_fail", (downloadResult.code).toString(), mapOf("runAttemptCount" to (runAttemptCount).toString()),applicationContext)
                Result.retry()
            }
        }
    }

    companion object {

        const val KEY_URL = "url"

        private const val MAX_RETRY_COUNT=3
    }

}
