package com.cytavel.advertbundle.operationpos.basepos

import com.cytavel.advertbundle.operationpos.LoadCallBack

/** How an operation slot gets its data: fresh from the server, or from its cache when it has one. */
interface UpdateBehavior {
    fun update(back: LoadCallBack?)

    fun loadCached(back: LoadCallBack?)
}
