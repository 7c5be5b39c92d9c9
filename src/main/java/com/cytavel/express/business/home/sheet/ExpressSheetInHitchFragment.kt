/*
 * Shows the express sheet layout inside the hitch screens, with its content pushed below the
 * status bar; tapping the content opens the express home page.
 */
package com.cytavel.express.business.home.sheet

import android.os.Bundle
import android.view.View
import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseFragment
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.publicbundle.utils.ScreenUtils
import kotlinx.android.synthetic.main.fragment_sheet_express.*

class ExpressSheetInHitchFragment : HitchBaseFragment() {

  override fun onPageReady() {
  }

  override fun getContentViewId(): Int {
    return R.layout.fragment_sheet_express
  }

  override fun initView(rootView: View?, savedInstanceState: Bundle?) {
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Top padding is 84 dp in pixels plus the status bar height, e.g. 252 px + 72 px = 324 px at
    // 3x density.
    expressContentLayout?.setPadding(
      0, dpToPxInt(84) + ScreenUtils.getStatusBarHeight(context)
      , 0, 0
    )
    expressContentLayout?.setOnClickListener {
      context?.let { it1 -> ExpressConstantConfig.openHomePage(it1) }
    }
  }
}
