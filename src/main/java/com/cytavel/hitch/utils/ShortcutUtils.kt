package com.cytavel.hitch.utils

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmap

/**
 * Asks the launcher to pin a desktop shortcut, with the app's icon, that starts [intent]: [name] is
 * its label and [shortName], when given, its long label. [onAdded] runs once the launcher took it.
 */
fun addShortcut(context: Context, name: String, intent: Intent, shortName: String?, onAdded: () -> Unit) {
    if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
        return
    }
    val icon = context.packageManager.getApplicationIcon(context.applicationInfo).toBitmap()
    val info = ShortcutInfoCompat.Builder(context, name)
        .setShortLabel(name)
        .setLongLabel(shortName?.takeIf { it.isNotEmpty() } ?: name)
        .setIcon(IconCompat.createWithBitmap(icon))
        .setIntent(intent)
        .build()
    if (ShortcutManagerCompat.requestPinShortcut(context, info, null)) {
        onAdded()
    }
}
