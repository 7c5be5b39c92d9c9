/*
 * Holds a banner picture link and a nullable new-user flag, default false.
 */
package com.cytavel.hitch.business.main.passenger.model.entity

class NewUserBannerEntity {
    var pictureUrl: String? = null
    var newUser: Boolean? = false
}
