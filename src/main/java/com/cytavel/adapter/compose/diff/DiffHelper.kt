/*
 * Keeps a snapshot of the last dispatched list and, on each setData or refresh, diffs it against
 * the current list with DiffUtil, forwarding inserts, removals, moves and changes to the given
 * ListUpdateCallback. After every dispatch the snapshot is rebuilt from the current list.
 * Parcelable items are copied through a Parcel, so later in-place edits still show up as content
 * changes. getItemCount reads the live list, not the snapshot.
 */
package com.cytavel.adapter.compose.diff

import android.os.Parcel
import android.os.Parcelable
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import java.util.Collections

internal class DiffHelper(val callBack: ListUpdateCallback) {

    private var data: List<*>? = null
    /**
     * Snapshot used as the old list in the next diff; it stays null until the first setData.
     */
    private var cache: MutableList<Any?>? = null

    /**
     * Only assigned here, so DiffUtil is always asked not to detect moves.
     */
    private var detectMoves: Boolean = false

    fun getItemCount(): Int = data?.size ?: 0

    private fun copyItemToCache(count: Int): Boolean {
        return try {
            if (count > (data?.size ?: 0)) {
                return false
            }
            val entity = data?.get(count)
            if (entity is Parcelable) {
                val parcel = Parcel.obtain()
                entity.writeToParcel(parcel, 0)
                parcel.setDataPosition(0)

                val clazz = entity::class.java
                val constructor = clazz.getDeclaredConstructor(Parcel::class.java)
                constructor.isAccessible = true
                val obj = constructor.newInstance(parcel) as Parcelable

                cache?.let {
                    synchronized(it) {
                        it.add(count, obj)
                    }
                }

                parcel.recycle()
            } else if (entity != null) {
                cache?.add(count, entity)
            }
            return true
        } catch (e: Exception) {
            false
        }
    }

    private fun replaceCachedItem(index: Int, toIndex: Int): Boolean {
        return try {
            val entity = data?.get(toIndex)
            if (entity is Parcelable) {
                val parcel = Parcel.obtain()
                entity.writeToParcel(parcel, 0)
                parcel.setDataPosition(0)

                val clazz = entity::class.java
                val constructor = clazz.getDeclaredConstructor(Parcel::class.java)
                constructor.isAccessible = true
                val obj = constructor.newInstance(parcel) as Parcelable
                cache?.let {
                    synchronized(it) {
                        it.removeAt(index)
                        it.add(index, obj)
                    }
                }
                parcel.recycle()
            } else {
                cache?.let {
                    synchronized(it) {
                        it.removeAt(index)
                        val entity2 = data?.get(index)
                        if (null != entity2) {
                            it.add(toIndex, entity2)
                        }
                    }
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun removeCachedItem(count: Int): Boolean {
        return try {
            cache?.let {
                synchronized(it) {
                    it.removeAt(count)
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    // Parcelable元素通过Parcel复制一份,作为下次比较的旧数据
    private fun rebuildCache() {
        // Whether items are copied depends only on the first element. If it is not Parcelable,
        // every entry is stored by reference, so in-place edits to those objects are invisible to
        // the next diff because old and new are the same object.
        try {
            if (null == data || data?.isEmpty() == true) {
                cache = arrayListOf()
                return
            }
            val data1 = data!!
            // When the first element is Parcelable, each Parcelable element is copied through a Parcel.
            if (data1[0] is Parcelable) {
                cache = arrayListOf()
                for (entity in data1) {
                    if (entity !is Parcelable) {
                        cache!!.add(entity)
                        continue
                    }
                    val parcel = Parcel.obtain()
                    entity.writeToParcel(parcel, 0)
                    parcel.setDataPosition(0)

                    val clazz = entity::class.java
                    // The copy uses a constructor taking a Parcel and falls back to the static
                    // CREATOR field when no such constructor exists; the parcel was rewound first
                    // so reading starts at the written data.
                    val obj = try {
                        val constructor =
                            clazz.getDeclaredConstructor(Parcel::class.java)
                        constructor.isAccessible = true
                        constructor.newInstance(parcel) as Parcelable
                    } catch (e: NoSuchMethodException) {
                        (clazz.getField("CREATOR").get(null) as Parcelable.Creator<*>)
                            .createFromParcel(parcel)
                    }
                    cache!!.add(obj)

                    parcel.recycle()
                }
            } else {
                cache = arrayListOf()
                // Null entries are kept so the snapshot matches the list.
                for (entity in data1) {
                    cache!!.add(entity)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    private fun dispatchDiff() {
        // A null list becomes empty, so a 3-item snapshot diffed against null reports onRemoved(0,
        // 3).
        if (data == null) {
            data = arrayListOf<Any>()
        }
        val diff = DiffUtil.calculateDiff(BaseDiffCallBack(cache, data), this.detectMoves)
        diff.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) {
                this@DiffHelper.callBack.onInserted(position, count)
            }

            override fun onRemoved(position: Int, count: Int) {
                this@DiffHelper.callBack.onRemoved(position, count)
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
                this@DiffHelper.callBack.onMoved(fromPosition, toPosition)
            }

            override fun onChanged(position: Int, count: Int, payload: Any?) {
                this@DiffHelper.callBack.onChanged(position, count, payload)
            }
        })
        // Rebuilding after dispatch makes the current list the baseline, so calling refresh twice
        // with no edits in between reports nothing the second time.
        rebuildCache()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Parcelable> getEntity(position: Int): T? {
        // Returns null for a position outside 0 until size; the cast to T is unchecked, so a wrong
        // T fails only where the result is used.
        if (data?.size!! > position && position >= 0) {
            return data?.get(position) as T
        }
        return null
    }

    fun swapItems(index: Int, toIndex: Int) {
        // Swaps only the snapshot and leaves data untouched, so the next diff compares against the
        // swapped order.
        Collections.swap(cache, index, toIndex)
    }

    fun setData(data: List<*>?) {
        // On the first call the snapshot is built from this same list, so the diff that follows
        // finds no differences and sends no insert events, while getItemCount already reports the
        // new size.
        this.data = data
        if (cache == null) {
            cache = arrayListOf()
            this.rebuildCache()
        }
        dispatchDiff()
    }

    /**
     * Re-diffs the live list against the snapshot, for use after editing the held list or its
     * items in place.
     */
    fun refresh() {
        dispatchDiff()
    }
}
