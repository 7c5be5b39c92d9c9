package com.cytavel.ads.seeting

import com.cytavel.ads.utils.FileUtils

/** The ads' settings: the folder their downloaded material (images, videos) is kept in. */
object Setting {

    /** The app's external files folder for ad material, or null while external storage is unavailable. */
    val PATH: String?
        get() = FileUtils.getFilePath("ads")
}
