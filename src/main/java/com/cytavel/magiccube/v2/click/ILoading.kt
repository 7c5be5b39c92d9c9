package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.click.dialog.AlertDescriptor

/**
 * The host's loading, toast and alert UI that a card's JS bridges drive.
 */
interface ILoading {

    fun showLoading(text: String?)

    fun dismissLoading()

    fun showToast(text: String?)

    fun showAlert(desc: AlertDescriptor)
}
