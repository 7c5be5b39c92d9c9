/*
 * Where a bundle list came from: memory, file cache or real time.
 */
package com.cytavel.react.bundle

enum class BundleListSource {
    MEMORY, FILE_CACHE, REAL_TIME
}
