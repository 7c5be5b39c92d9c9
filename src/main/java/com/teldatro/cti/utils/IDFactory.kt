/*
 * IDs come from UUIDUtils; page IDs put the page name and a hyphen before the UUID.
 */
package com.teldatro.cti.utils

import com.talrelia.cknetworking.utils.UUIDUtils

fun generateId(): String = UUIDUtils.getUUID()

fun generatePageId(pageName: String) = "$pageName-${UUIDUtils.getUUID()}"

fun generateUuid(): String = UUIDUtils.getUUID()
