/*
 * Holds one shipping address, filled by Gson from snake_case keys and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle fields in the
 * same sequence, and CREATOR is how Android rebuilds instances from a parcel.
 */
package com.renvozo.library.account.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AccountShippingAddress() : Parcelable {

    @SerializedName("id")
    var id: String = ""
    @SerializedName("uid")
    var uid: String = ""
    @SerializedName("addressee")
    var addressee: String = ""
    @SerializedName("phone")
    var phone: String = ""

    @SerializedName("province")
    var province: String = ""
    @SerializedName("city")
    var city: String = ""
    @SerializedName("county")
    var county: String = ""
    @SerializedName("detail")
    var detail: String = ""

    @SerializedName("province_code")
    var provinceCode: Int = 0
    @SerializedName("city_code")
    var cityCode: Int = 0
    @SerializedName("county_code")
    var countyCode: Int = 0

    /**
     * Reads in the exact order writeToParcel writes, which puts each region code before its name
     * rather than following the declaration order; changing one side without the other shifts
     * every later value.
     */
    constructor(parcel: Parcel) : this() {
        // A null string in the parcel becomes an empty string, matching the field defaults.
        this.id = parcel.readString() ?: ""
        this.uid = parcel.readString() ?: ""
        this.addressee = parcel.readString() ?: ""
        this.phone = parcel.readString() ?: ""

        this.provinceCode = parcel.readInt()
        this.province = parcel.readString() ?: ""
        this.cityCode = parcel.readInt()
        this.city = parcel.readString() ?: ""
        this.countyCode = parcel.readInt()
        this.county = parcel.readString() ?: ""

        this.detail = parcel.readString() ?: ""
    }

    /**
     * Lists every field, with each region code next to its name.
     */
    override fun toString(): String {
        return "AccountShippingAddress(id='$id', uid='$uid', addressee='$addressee', phone='$phone', provinceCode=$provinceCode, province='$province', cityCode=$cityCode, city='$city', countyCode=$countyCode, county='$county', detail='$detail')"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(uid)
        parcel.writeString(addressee)
        parcel.writeString(phone)

        parcel.writeInt(provinceCode)
        parcel.writeString(province)
        parcel.writeInt(cityCode)
        parcel.writeString(city)
        parcel.writeInt(countyCode)
        parcel.writeString(county)

        parcel.writeString(detail)
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountShippingAddress> {
        override fun createFromParcel(parcel: Parcel): AccountShippingAddress {
            return AccountShippingAddress(parcel)
        }

        /**
         * Slots start null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<AccountShippingAddress?> {
            return arrayOfNulls(size)
        }
    }
}
