/*
 * Base presenter contract whose View extends HitchBaseView for hitch screens.
 */
package com.cytavel.hitch.business.base.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.base.view.HitchBaseView

interface HitchBasePresenter: BasePresenter {

    interface View : HitchBaseView{

    }
}
