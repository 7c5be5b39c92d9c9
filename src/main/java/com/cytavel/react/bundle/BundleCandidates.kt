/*
 * Pairs a possibly missing local bundle with a possibly missing remote one.
 */
package com.cytavel.react.bundle

import com.cytavel.react.bundle.meta.BundleInfo

data class BundleCandidates(val local: BundleInfo?, val remote: BundleInfo?)
