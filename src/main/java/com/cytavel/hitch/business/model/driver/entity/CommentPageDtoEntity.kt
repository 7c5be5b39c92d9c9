/*
 * Parcelable page of passenger comments: writeToParcel emits count, then the list size, then each
 * item in order, and CREATOR reads these back in the same order.
 */
package com.cytavel.hitch.business.model.driver.entity

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CommentPageDtoEntity(
    var count: Int = 0,
    var paxCommentDto: ArrayList<PaxCommentDtoEntity> = arrayListOf()
) : Parcelable {
    override fun describeContents() = 0
    /**
     * count and the list size are written separately, so count is not required to equal
     * paxCommentDto.size; the reader uses only the size prefix to know how many items follow.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(count)
        dest.writeInt(paxCommentDto.size)
        for (item in paxCommentDto) {
            item.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<CommentPageDtoEntity> {
        override fun createFromParcel(source: Parcel): CommentPageDtoEntity {
            val count = source.readInt()
            val length = source.readInt()
            // Capacity comes from the written size; a size of 0 yields an empty list. Each item
            // must be read by the creator that pairs with item.writeToParcel, or later reads
            // shift.
            val paxCommentDto = ArrayList<PaxCommentDtoEntity>(length)
            for (i in 0 until length) {
                paxCommentDto.add(PaxCommentDtoEntity.CREATOR.createFromParcel(source))
            }
            return CommentPageDtoEntity(count, paxCommentDto)
        }

        override fun newArray(size: Int): Array<CommentPageDtoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
