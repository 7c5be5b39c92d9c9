package com.cytavel.bundlelibrary.environment.h5

/**
 * The environment (pro, uat, fat...) that the library's H5 pages are opened in; NetTask sets it at
 * start from the app's environment tag.
 */
class LibH5Environment private constructor() {

    @Volatile
    var envTag: String = "pro"

    companion object {
        private val instance = LibH5Environment()

        @JvmStatic
        fun getInstance(): LibH5Environment = instance
    }
}
