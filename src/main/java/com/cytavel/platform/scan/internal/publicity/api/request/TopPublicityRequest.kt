/*
 * Declares a request type with no fields of its own, tagged through ActionValue with the
 * top-publicity action string.
 */
package com.cytavel.platform.scan.internal.publicity.api.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("homePage.scan.topPublicity")
class TopPublicityRequest: BaseApiModel()
