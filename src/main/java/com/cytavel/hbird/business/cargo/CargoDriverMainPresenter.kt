/*
 * Defines the cargo driver presenter contract, whose view receives the audit status code with
 * optional audit details.
 */
package com.cytavel.hbird.business.cargo

import com.cytavel.hbird.business.cargo.model.DriverAudit
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenter

interface CargoDriverMainPresenter : HitchBaseMapPresenter {
    interface View : com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenter.View {
        fun onAuthStatusChanged(driverAudit: Int, respData: DriverAudit?)
    }
}
