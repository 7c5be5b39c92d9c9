package com.cytavel.vehicle.tools

import android.content.Context

/** A debug tool that the vehicle modules offer: its name, what it does, and what opening it runs. */
interface VehicleDebugService {
    val name: String
    val description: String
    val action: (Context) -> Unit
}
