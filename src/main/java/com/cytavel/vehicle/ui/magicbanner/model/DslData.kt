package com.cytavel.vehicle.ui.magicbanner.model

import java.io.Serializable

/**
 * The data a magic-cube DSL template is filled with: key to value, keys as the template names them.
 */
class DslData : HashMap<String, Any?>(), Serializable
