/*
 * Turns a picked contact URI into a two-slot array of display name and first phone number,
 * querying the phone table by contact ID only when the contact row reports a phone and
 * READ_CONTACTS is granted.
 */
package com.cytavel.hitch.business.securitycenter.model.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract
import android.widget.Toast

import androidx.core.content.ContextCompat

@Suppress("IfThenToElvis")
internal fun getPhoneContacts(context: Context, uri: Uri?): Array<String?>? {

    // A null URI, a null cursor or an empty result all return null rather than an array.
    if (uri == null) {
        return null
    }

    // Slot 0 holds the name and slot 1 the number; either may stay null.
    val contact = arrayOfNulls<String>(2)

    val contentResolver = context.contentResolver
    val cursor = contentResolver.query(uri, null, null, null, null) ?: return null

    if (cursor.count > 0) {
        cursor.moveToFirst()
        val nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
        contact[0] = cursor.getString(nameIndex)
        val idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID)
        val contactId = cursor.getString(idIndex)
        val hasPhone = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)
        // The flag is compared as the string "1"; otherwise slot 1 stays null.
        if ("1".equals(cursor.getString(hasPhone), ignoreCase = true)) {

            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

                val phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                        null,
                        null)

                if (phone != null) {

                    // Only the first phone row is read, so one number is returned.
                    if (phone.moveToFirst()) {
                        val phoneIndex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                        contact[1] = phone.getString(phoneIndex)
                    }
                    phone.close()
                }
            } else {

                // Without the permission a toast is shown and the name alone is returned.
                Toast.makeText(context, "获取电话号码为空，请检查您的通讯录权限", Toast.LENGTH_SHORT).show()
            }
        }
    } else {
        cursor.close()
        return null
    }
    cursor.close()
    return contact
}
