/*
 * Holds camera and album options as a Parcelable so they can be passed between Android components.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order, because a Parcel is
 * read back by position, not by name.
 */
package com.cytavel.hitch.business.model.model

import android.os.Parcel
import android.os.Parcelable

data class CameraParam(
    var type: String = "",
    var showAlbum: String? = null,
    var showFrame: String? = null,
    var cropRatio: Float? = null,
    var subjectText: String? = null,
    var bizScene: String? = null,
    var registerDescribe: String? = null,
    var notCompress: Boolean? = false
) : Parcelable{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(showAlbum)
        parcel.writeString(showFrame)
        // nullable values are preceded by a presence flag (0 = null, 1 = value follows)
        if (cropRatio == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeFloat(cropRatio!!)
        }
        parcel.writeString(subjectText)
        parcel.writeString(bizScene)
        parcel.writeString(registerDescribe)
        // Unlike the other fields, notCompress defaults to false, so it is null only when set
        // explicitly, and then it is written as the single flag 0.
        if (notCompress == null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            // The Boolean itself goes as an Int, 1 or 0, and the reader takes any nonzero value as
            // true.
            parcel.writeInt(if (notCompress!!) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CameraParam> {
        override fun createFromParcel(parcel: Parcel): CameraParam {
            // Reads in exactly the order written. For example, a null cropRatio was written as a
            // lone 0, so the reader skips readFloat and reads subjectText next.
            return CameraParam(
                    type = parcel.readString()!!,
                    showAlbum = parcel.readString(),
                    showFrame = parcel.readString(),
                    cropRatio = if(parcel.readInt()==0) null else {parcel.readFloat()},
                    subjectText = parcel.readString(),
                    bizScene = parcel.readString(),
                    registerDescribe = parcel.readString(),
                    notCompress = if(parcel.readInt()==0) null else {parcel.readInt() != 0}
            )
        }

        override fun newArray(size: Int): Array<CameraParam?> {
            return arrayOfNulls(size)
        }
    }
}
