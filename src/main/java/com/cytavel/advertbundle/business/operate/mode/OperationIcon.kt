package com.cytavel.advertbundle.business.operate.mode

import java.io.Serializable

/**
 * The common base of the operation positions' icon models (LBS icon, ride-over and top banners),
 * kept as JSON by AdUtil.
 */
open class OperationIcon : Serializable
