/*
 * Pairs one advert receiver, built from the given context and params, with a table of dialog
 * adapters that are ready to show, keyed by generated ids. Callers add an adapter when the
 * receiver reports a ready dialog, and later take it out by id to show it. Subscribing,
 * block-event scheduling, page open and close, and release are passed straight to the current
 * receiver.
 */
package com.cytavel.advertbundle.interact.bridges

import android.content.Context
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.AdvertTCP
import com.cytavel.advertbundle.interact.interfces.IAdvertDialogAdapter
import com.cytavel.advertbundle.interact.interfces.IAdvertReceiver
import com.cytavel.advertbundle.interact.interfces.IOnAdvertCallback
import com.cytavel.advertbundle.interact.interfces.IOnBlockAdvertCallback
import java.util.HashMap
import java.util.UUID

internal class AdvertReceiverDesc(context: Context, params: AdvertParams) {
    /**
     * Built once at construction; after setReceiver, every later forwarding call goes to the
     * replacement instead.
     */
    private var receiver: IAdvertReceiver = AdvertTCP.createReceiver(context, params)
    /**
     * Keys are the UUID strings made by addDialog. The map has no lock of its own, so callers must
     * order their access to it.
     */
    private var dialogs = HashMap<String, IAdvertDialogAdapter>()

    fun removeDialog(advertId: String): IAdvertDialogAdapter? {
        return dialogs.remove(advertId)
    }

    fun getReceiver(): IAdvertReceiver {
        return receiver
    }

    fun addDialog(dialog: IAdvertDialogAdapter): String {
        // A fresh random id per call means adding the same adapter twice gives two separate
        // entries.
        val id = UUID.randomUUID().toString()
        dialogs[id] = dialog
        return id
    }

    fun setReceiver(receiver: IAdvertReceiver) {
        this.receiver = receiver
    }

    fun subscribe(callback: IOnAdvertCallback) {
        receiver.registerCallback(callback)
    }

    fun subscribeBlockEvent(eventType: String, timeout: Long, callBack: IOnBlockAdvertCallback) {
        receiver.scheduleBlockAdvert(eventType, timeout, callBack)
    }

    fun setDialogs(dialogs: HashMap<String, IAdvertDialogAdapter>) {
        this.dialogs = dialogs
    }

    fun getDialogs(): HashMap<String, IAdvertDialogAdapter> {
        return dialogs
    }

    fun openPage(pageId: String) {
        receiver.unscheduleAdvert(pageId)
    }

    fun getFirstDialogId(): String? {
        // Returns the first key in HashMap iteration order, which does not follow insertion order,
        // and leaves the entry in place; it returns null on an empty map.
        for ((key, _) in dialogs) {
            return key
        }
        return null
    }

    fun closePage(pageId: String) {
        receiver.dismissAdvert(pageId)
    }

    fun release() {
        receiver.release()
    }
}
