/*
 * Abstract business fragment that implements IEBikeBase with do-nothing defaults. Its layout id is
 * 0, initView and openBusinessSearch are empty, and onDestroyView only delegates, so subclasses
 * override just what they use.
 */
package com.cytavel.ebike.mvp.view.fragment

import android.os.Bundle
import android.view.View
import com.cytavel.bundlelibrary.business.fragments.business.BaseBusinessFragment
import com.cytavel.ebike.mvp.IEBikeBase

abstract class EBikeBaseBusinessFragment: BaseBusinessFragment(), IEBikeBase {

    override fun getContentViewId(): Int {
        return 0
    }

    override fun initView(rootView: View, savedInstanceState: Bundle) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun openBusinessSearch() {
    }
}
