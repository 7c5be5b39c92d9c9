package com.cytavel.express.activity

import com.cytavel.bundlelibrary.business.activity.BaseActivity

/**
 * Base of the express pages. A page without a layout of its own keeps the default 0 (the base sets
 * none); initExtra reads the page's intent extras once the base has set the layout.
 */
abstract class ExpressActivity : BaseActivity() {

    override fun getContentView(): Int = 0

    override fun init() {
        super.init()
        initExtra()
    }

    open fun initExtra() {
    }
}
