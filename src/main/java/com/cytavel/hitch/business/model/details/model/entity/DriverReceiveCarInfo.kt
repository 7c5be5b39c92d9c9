/*
 * Holds the driver's car list, two nullable flags and three display texts behind getter/setter
 * pairs, with value equality and Parcelable support. equals and hashCode read the same six fields,
 * so instances that are equal under one also agree under the other.
 */
package com.cytavel.hitch.business.model.details.model.entity

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class DriverReceiveCarInfo() : Parcelable {
    private var cars: List<CarEntity>? = null
    /**
     * Nullable despite the false default, so a setter can store null, which equals and hashCode
     * treat as a third state apart from false.
     */
    private var hasCarNotMatch: Boolean? = false
    private var hasMultipleCars: Boolean? = false
    private var hintText: String? = null
    private var mainTitle: String? = null
    private var subTitle: String? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The javaClass check rejects null and subclasses; cars are compared in order using
     * CarEntity's data-class equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DriverReceiveCarInfo
        if (hasMultipleCars != other.hasMultipleCars) return false
        if (hasCarNotMatch != other.hasCarNotMatch) return false
        if (mainTitle != other.mainTitle) return false
        if (subTitle != other.subTitle) return false
        if (hintText != other.hintText) return false
        if (cars != other.cars) return false
        return true
    }

    fun getCars(): List<CarEntity>? {
        return cars
    }

    fun getHasCarNotMatch(): Boolean? {
        return hasCarNotMatch
    }

    fun getHasMultipleCars(): Boolean? {
        return hasMultipleCars
    }

    fun getHintText(): String? {
        return hintText
    }

    fun getMainTitle(): String? {
        return mainTitle
    }

    fun getSubTitle(): String? {
        return subTitle
    }

    override fun hashCode(): Int {
        // Uses Java's Boolean hash values, 1231 for true and 1237 for false, and 0 for null; e.g.
        // hasMultipleCars true with hasCarNotMatch false gives 31*1231+1237 = 39398 before the
        // strings join.
        var result = if (hasMultipleCars == true) 1231 else if (hasMultipleCars == false) 1237 else 0
        result = 31 * result + if (hasCarNotMatch == true) 1231 else if (hasCarNotMatch == false) 1237 else 0
        result = 31 * result + (mainTitle?.hashCode() ?: 0)
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (hintText?.hashCode() ?: 0)
        result = 31 * result + (cars?.hashCode() ?: 0)
        return result
    }

    fun setCars(cars: List<CarEntity>?) {
        this.cars = cars
    }

    fun setHasCarNotMatch(hasCarNotMatch: Boolean?) {
        this.hasCarNotMatch = hasCarNotMatch
    }

    fun setHasMultipleCars(hasMultipleCars: Boolean?) {
        this.hasMultipleCars = hasMultipleCars
    }

    fun setHintText(hintText: String?) {
        this.hintText = hintText
    }

    fun setMainTitle(mainTitle: String?) {
        this.mainTitle = mainTitle
    }

    fun setSubTitle(subTitle: String?) {
        this.subTitle = subTitle
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes one int, and createFromParcel reads exactly one back, so both must stay in step
        // for later reads from a shared parcel.
        parcel.writeInt(1)
    }

    data class CarEntity(
        var vehiclePlateNum: String? = null,
        var vehicleModelName: String? = null,
        var color: String? = null
    )

    /**
     * Named CREATOR because Parcelable looks up that field to build instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<DriverReceiveCarInfo> {
        override fun createFromParcel(parcel: Parcel): DriverReceiveCarInfo {
            parcel.readInt()
            return DriverReceiveCarInfo()
        }

        override fun newArray(size: Int): Array<DriverReceiveCarInfo?> {
            return arrayOfNulls(size)
        }
    }
}
