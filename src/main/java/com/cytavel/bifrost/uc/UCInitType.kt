/*
 * Lists install routes (download, copy, their downgrade forms, local), each with a fixed integer.
 */
package com.cytavel.bifrost.uc

enum class UCInitType(val code: Int) {
    DOWNLOAD(0),
    COPY(1),
    DOWNGRADE_COPY(2),
    DOWNGRADE_DOWNLOAD(3),
    LOCAL(4);
}
