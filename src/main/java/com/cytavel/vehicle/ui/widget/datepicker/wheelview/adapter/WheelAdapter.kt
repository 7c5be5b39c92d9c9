package com.cytavel.vehicle.ui.widget.datepicker.wheelview.adapter

/** The items a wheel shows, one a row: the same contract as the hitch platform wheel's adapter. */
typealias WheelAdapter<T> = com.cytavel.hitchplatform.widget.wheelview.adapter.WheelAdapter<T>
