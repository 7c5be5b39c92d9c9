package com.cytavel.ads.platforms

import com.cytavel.ads.base.ITracker

/** A slot's loader of one kind of third-party ad, held per creative by [HBAdLoaderManager]. */
interface IPLAdLoader {
    fun bindTracker(tracker: ITracker?)

    fun onResume()

    fun release()
}
