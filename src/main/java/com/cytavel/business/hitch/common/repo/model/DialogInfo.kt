package com.cytavel.business.hitch.common.repo.model

/**
 * A dialog the driver home is told to show (HitchDriverSuccessPresenterNew.View.showDialog).
 */
class DialogInfo
