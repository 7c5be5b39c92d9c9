/*
 * Download states of a bundle, each with a text form.
 */
package com.cytavel.react.bundle

enum class BundleFetchStatus(val desc: String) {
    DOWNLOADING("DOWNLOADING"),
    SUCCESS("SUCCESS"),
    FAILED("NONE"),
    NO_SPACE("NO_SPACE"),
    CANCELED("CANCELED")
}
