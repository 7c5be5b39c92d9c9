package com.cytavel.userbundle.business.vip.refactory.vipcenter.diff

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import java.util.Collections

/**
 * diff data helper
 *
 */
class DiffHelper(val callBack: ListUpdateCallback) {
    /**
     * old data, Original data
     */
    private var cachedList: MutableList<Any>? = null
    /**
     * new data, User modified data
     */
    private var newList: List<*>? = null
    /**
     * Whether to support moving postion
     */
    private var detectMoves = false

    /**
     * Insert Item
     */
    private fun insertItem(position: Int) {
        // Parcelable items are cached as a copy, made by writing them to a Parcel and reading them
        // back through their Parcel constructor. This way later edits to the new list's item show
        // up in the next diff. The class must declare that constructor.
        // Updates arrive from the end, so the cache from position on already matches the end of
        // the new list, and the item inserted here sits just before that part of the new list.
        val newPosition = (newList?.size ?: 0) - ((cachedList?.size ?: 0) - position) - 1
        if (newList?.get(newPosition) is Parcelable) {
            val tmp = newList?.get(newPosition) as Parcelable
            val parcel = Parcel.obtain()
            tmp.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            val constructor = tmp.javaClass.getDeclaredConstructor(Parcel::class.java)
            constructor.isAccessible = true
            val cached = constructor.newInstance(parcel)
            cachedList?.let { cachedList ->
                synchronized(cachedList) {
                    cachedList.add(position, cached)
                }
            }
            parcel.recycle()
        } else {
            // Other items are cached by reference and shared with the new list.
            newList?.get(newPosition)?.let { cachedList?.add(position, it) }
        }
    }

    /**
     * Set Item
     */
    private fun replaceItem(position: Int, newPosition: Int) {
        if (newList?.get(newPosition) is Parcelable) {
            val tmp = newList?.get(newPosition) as Parcelable
            val parcel = Parcel.obtain()
            tmp.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            val constructor = tmp.javaClass.getDeclaredConstructor(Parcel::class.java)
            constructor.isAccessible = true
            val cached = constructor.newInstance(parcel)
            cachedList?.let { cachedList ->
                synchronized(cachedList) {
                    cachedList.removeAt(position)
                    cachedList.add(position, cached)
                }
            }
            parcel.recycle()
        } else {
            cachedList?.let { cachedList ->
                synchronized(cachedList) {
                    cachedList.removeAt(position)
                    newList?.get(newPosition)?.let { cachedList.add(position, it) }
                }
            }
        }
    }

    /**
     * Remove Item
     */
    private fun removeItem(position: Int) {
        cachedList?.let { cachedList ->
            synchronized(cachedList) {
                cachedList.removeAt(position)
            }
        }
    }

    /**
     * Returns null outside 0 until size, and throws if setData has never run. The cast is
     * unchecked.
     */
    fun <T : Parcelable> getEntity(position: Int): T? {
        if (newList!!.size > position && position >= 0) {
            return newList?.get(position) as T
        }
        return null
    }

    /**
     * Swap Item
     */
    fun swapItems(position: Int, target: Int) {
        // Changes only the cache and sends no update.
        Collections.swap(cachedList!!, position, target)
    }

    /**
     * Serialises diffs on this helper, since the update callbacks mutate the cache.
     */
    @Synchronized
    private fun dispatchDiff() {
        if (newList == null) {
            // A null list is diffed as empty, so every cached item is removed.
            newList = ArrayList<Any>()
        }
        val result = DiffUtil.calculateDiff(BaseDiffCallBack(cachedList, newList), detectMoves)
        // keep the cache in step with each update before forwarding it
        result.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                // Inserted last item first, each at the same index.
                for (i in 0 until count) {
                    insertItem(position)
                }
                callBack.onInserted(position, count)
            }

            override fun onRemoved(position: Int, count: Int) {
                // Each removal shifts the rest down, so the same index is removed count times. For
                // example, position 2 with count 3 drops the old items 2, 3 and 4.
                for (i in 0 until count) {
                    removeItem(position)
                }
                callBack.onRemoved(position, count)
            }

            // Only forwarded, and the cache is not moved. detectMoves is never set true here, so
            // DiffUtil reports no moves.
            override fun onMoved(fromPosition: Int, toPosition: Int) {
                callBack.onMoved(fromPosition, toPosition)
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                val offset = (newList?.size ?: 0) - (cachedList?.size ?: 0)
                for (i in position until position + count) {
                    replaceItem(i, i + offset)
                }
                callBack.onChanged(position, count, payload)
            }
        })
    }

    /**
     * Construct cache
     */
    private fun buildCache() {
        try {
            if (newList != null && newList!!.isNotEmpty()) {
                // The first item decides the mode. If it is Parcelable, every item is copied
                // through a Parcel. A later null or non-Parcelable item throws, is caught and
                // printed, and leaves the cache holding only the items before it.
                if (newList!![0] is Parcelable) {
                    cachedList = ArrayList()
                    for (`object` in newList!!) {
                        val tmp = `object` as Parcelable?
                        val parcel = Parcel.obtain()
                        tmp!!.writeToParcel(parcel, 0)
                        parcel.setDataPosition(0)
                        val constructor = tmp.javaClass.getDeclaredConstructor(Parcel::class.java)
                        constructor.isAccessible = true
                        val cached = constructor.newInstance(parcel)
                        (cachedList as ArrayList<Any>).add(cached!!)
                        parcel.recycle()
                    }
                } else {
                    cachedList = ArrayList()
                    for (obj in newList!!) {
                        // Nulls are dropped, so the cache can be shorter than the list.
                        if (obj == null) {
                            continue
                        }
                        (cachedList as ArrayList<Any>).add(obj)
                    }
                }
            } else {
                cachedList = ArrayList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Set Data
     */
    fun setData(list: MutableList<*>?) {
        // The list is kept by reference, not copied.
        newList = list
        // The cache is built from the first list only, so that first diff compares the list with
        // its own copy and dispatches no updates. Later calls diff against this cache.
        if (cachedList == null) {
            cachedList = ArrayList()
            buildCache() // Construct cache if OriginData is empty
        }
        dispatchDiff()
    }

    /**
     * Re-diffs the held list against the cache, so edits made to it in place are dispatched.
     */
    fun refresh() {
        dispatchDiff()
    }

    fun getItemCount(): Int {
        // Counts the new list, not the cache.
        return if (newList == null) 0 else newList!!.size
    }

}
