/*
 * Open, Serializable holder for the identity check's Boolean result, which defaults to null.
 */
package com.cytavel.hitch.homepage.me.deleteaccount.model.entity

import java.io.Serializable

open class UserAccountIdentityCheck(
  var result: Boolean? = null
) : Serializable
