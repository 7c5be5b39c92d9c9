/*
 * Request class with no fields of its own; its annotation supplies the action string
 * "homepage.combine.business".
 */
package com.cytavel.hitch.business.home.mergeinterface.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.vehicle.model.MergeInterfaceRequest

@ActionValue("homepage.combine.business")
class HomepageCombineBusinessRequest : MergeInterfaceRequest()
