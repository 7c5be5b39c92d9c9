/*
 * Abstract fragment base implementing IEBikeBase with a layout id of 0, an empty initView and a
 * fixed login state.
 */
package com.cytavel.ebike.mvp.view.fragment

import android.os.Bundle
import android.view.View
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.ebike.mvp.IEBikeBase

abstract class EBikeBaseFragment: BaseFragment(), IEBikeBase {
    override fun getContentViewId(): Int {
        return 0
    }

    override fun initView(rootView: View, savedInstanceState: Bundle) {
    }

    override fun isLogin(): Boolean {
        // Always false; unlike EBikeBaseActivity it never checks the stored token, so subclasses
        // that need the real state must override this.
        return false
    }

}
