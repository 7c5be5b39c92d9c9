package com.cytavel.hitch.business.model.driver

/**
 * The driver's common addresses as shown on the driver home (HitchDriverSuccessPresenterNew.View.showCommonAddress).
 */
class HitchCommonAddressDslInfo
