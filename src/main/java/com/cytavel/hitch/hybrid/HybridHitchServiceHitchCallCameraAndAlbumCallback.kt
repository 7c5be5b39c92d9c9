/*
 * Takes the result of image compression and passes the first file's compressed path to the hybrid
 * service. Start and error events do nothing.
 */
package com.cytavel.hitch.hybrid

import com.luck.picture.lib.compress.OnCompressListener
import com.luck.picture.lib.entity.LocalMedia

internal class HybridHitchServiceHitchCallCameraAndAlbumCallback(
    private val service: HybridHitchService
): OnCompressListener {
    override fun onStart() {
    }

    override fun onSuccess(list: MutableList<LocalMedia>?) {
        // A null or empty list returns early, so the service gets no call.
        val compressPath = if (list.isNullOrEmpty()) {
            return
        } else {
            list.first().compressPath
        }
        service.callbackPhotoResult(compressPath)
    }

    override fun onError(e: Throwable?) {
    }

}
