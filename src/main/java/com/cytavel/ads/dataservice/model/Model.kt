package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * A free-form JSON object of a creative (a DSL card's data or ext), kept as keys and values.
 */
class Model : HashMap<String, Any?>(), Serializable
