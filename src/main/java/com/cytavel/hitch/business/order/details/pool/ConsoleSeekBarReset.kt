/*
 * Resets the console seek bar; does nothing when the fragment has no view.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.widget.HMUISeekBar

private fun HitchDriverPoolAfterOrderDetailFragment.consoleSeekBarReset() {
    view?.findViewById<HMUISeekBar>(R.id.seekBarConsole)?.reset()
}
