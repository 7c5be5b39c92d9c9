package com.cytavel.bundlelibrary.business.easyHttp

import androidx.lifecycle.Lifecycle

/**
 * The blocks and switches that an [EasyHttp] builder sets for one request; the built command reads
 * them when the answer comes. An unset block leaves the case to the presenter or the default handler.
 */
class EasyCallback<T> {

    /** Null data counts as a failure and onSuccess gets only non-null data; off, onResult gets any. */
    var isCheckData: Boolean = true

    /** Off, the caller starts the returned command itself. */
    var isImmediate: Boolean = true

    var isShowLoading: Boolean = true

    var isShowDialog: Boolean = true

    var onStart: (() -> Unit)? = null

    var onFailure: ((Int, String?) -> Unit)? = null

    var onCancel: (() -> Unit)? = null

    var onSuccess: ((T) -> Unit)? = null

    var onFinish: (() -> Unit)? = null

    var onResult: ((T?) -> Unit)? = null

    var onNotLogin: (() -> Unit)? = null

    var lifecycle: Lifecycle? = null
}
