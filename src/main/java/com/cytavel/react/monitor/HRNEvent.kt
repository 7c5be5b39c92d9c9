/*
 * Names the page and bundle lifecycle points reported for monitoring.
 */
package com.cytavel.react.monitor

enum class HRNEvent {
    PAGE_CREATE,
    BUNDLE_QUERY_FAILED,
    BUNDLE_DOWNLOAD_SUCCESS,
    BUNDLE_DOWNLOAD_FAILED,
    BUNDLE_LOAD_FAILED,
    PAGE_DESTROY
}
