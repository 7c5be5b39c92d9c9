/*
 * Opens the system contact picker for a result and registers a converter under PICK_CONTACT that
 * looks up the picked contact and returns a map with its name and a shortened phone number.
 */
package com.cytavel.hitch.flutter.handler

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.ContactsContract
import com.cytavel.flutter.platform.android.flutterboost.FlutterBoostWrapper
import com.cytavel.flutter.platform.android.flutterboost.ResultConverter
import com.cytavel.hitch.business.securitycenter.model.util.getPhoneContacts
import com.cytavel.vehicleplatform.utils.removeSpaces
import kotlinx.coroutines.CoroutineScope

class SelectContactHandler : IHitchFlutterUrlHandler {

    override fun urlHandler(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        newPage: Int,
        result: Map<String, Any>?
    ): Boolean {
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        // Non-Activity contexts open no picker, but the converter is still registered.
        if (context is Activity) {
            context.startActivityForResult(intent, PICK_CONTACT)
        }
        // Returns the picked contact's name and the last 11 digits of its phone number
        FlutterBoostWrapper.registerResultConverter(PICK_CONTACT, object: ResultConverter {
            override fun convert(data: Intent?): Map<String, Any> {
                FlutterBoostWrapper.removeResultConverter(PICK_CONTACT)
                // getPhoneContacts is read as name at index 0 and phone at index 1; a null result
                // yields an empty map, and missing entries become empty strings.
                return getPhoneContacts(context, data?.data)?.let { results->
                    val phone = (results[1]?.removeSpaces() ?: "").let {
                        // Example: the 13-character "0012345678901" keeps its last 11 characters,
                        // "12345678901"; 11 or fewer characters pass through unchanged.
                        if (it.length > 11) {
                            it.substring(it.length - 11, it.length)
                        } else it
                    }
                    mapOf(
                        "name" to (results[0]?.trim() ?: ""),
                        "phone" to phone
                    )
                } ?: mapOf()
            }
        })

        return true
    }
}

const val PICK_CONTACT = 1
