package com.cytavel.userbundle.business.setting.model.entity

import java.io.Serializable

/**
 * The answer to ShowAddressAction.
 */
class ShowAddressEntity : Serializable
