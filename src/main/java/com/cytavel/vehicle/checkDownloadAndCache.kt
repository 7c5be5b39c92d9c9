/*
 * Downloads a CDN file into a disk cache at most once, holding a lock on VehicleCDNFetch's class
 * so concurrent callers cannot fetch the same key together. The result Triple is (usable, newly
 * downloaded, error message): an existing cache file gives (true, false, ""), a finished download
 * gives (true, true, "").
 */
package com.cytavel.vehicle

import com.blankj.utilcode.util.FileUtils
import okhttp3.Request
import okio.GzipSink
import okio.buffer
import okio.sink
import okio.source
import java.io.File

private suspend fun checkDownloadAndCache(dir: File, cdnKey: String, cdnUrl: String, tempFile: File): Triple<Boolean, Boolean, String> =
	synchronized(VehicleCDNFetch::class.java) {
		try {
			if (File(dir, cdnKey).exists()) {
				return@synchronized Triple(true, false, "")
			}
			FileUtils.createOrExistsDir(dir)
			// The blocking execute() runs inside the lock, so other callers wait for the whole
			// download.
			val response = VehicleCDNFetch.mOkHttp.newCall(Request.Builder().get().url(cdnUrl).build()).execute()
			if (!response.isSuccessful) {
				response.close()
				return@synchronized Triple(false, false, response.message() ?: "CDN文件下载失败")
			}
			val stream = response.body()?.byteStream() ?: return@synchronized Triple(false, false, "CDN文件下载失败")
			// Download gzip-compressed into the temp file, then rename it to the cache key
			GzipSink(tempFile.sink()).buffer().use { gzip->
				stream.source().buffer().use { gzip.writeAll(it) }
				gzip.flush()
			}
			if (FileUtils.rename(tempFile, cdnKey)) Triple(true, true, "") else Triple(false, false, "重命名文件失败")
		} catch (e: Throwable) {
			// Any exception, including one during writing, becomes a failed Triple instead of
			// propagating.
			Triple(false, false, e.message ?: "CDN文件下载失败")
		}
	}
