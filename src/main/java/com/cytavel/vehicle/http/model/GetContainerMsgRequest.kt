/*
 * Container-message request with no fields beyond the inherited location ones.
 */
package com.cytavel.vehicle.http.model

import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.msg.getContainerMsg")
class GetContainerMsgRequest : DialogManagerApiModel()
