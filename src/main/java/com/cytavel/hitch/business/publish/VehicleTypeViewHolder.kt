package com.cytavel.hitch.business.publish

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The holder type of VehicleTypeAdaptor, which builds its holders of this class through the (View)
 * constructor.
 */
class VehicleTypeViewHolder constructor(
    view: View
) : BaseViewHolder(view)
