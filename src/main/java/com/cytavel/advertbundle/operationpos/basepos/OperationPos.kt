package com.cytavel.advertbundle.operationpos.basepos

import android.view.View
import com.cytavel.advertbundle.operationpos.LoadCallBack

/** An operation slot: the view it renders its data into, loaded through its update behaviour. */
abstract class OperationPos {
    private var posView: View? = null
    private var updateBehavior: UpdateBehavior? = null

    fun getPosView(): View? = posView

    fun setPosView(view: View?) {
        posView = view
    }

    fun setUpdateBehavior(behavior: UpdateBehavior) {
        updateBehavior = behavior
    }

    fun load(back: LoadCallBack?) {
        updateBehavior?.loadCached(back)
    }

    open fun onDestroy() {}
}
