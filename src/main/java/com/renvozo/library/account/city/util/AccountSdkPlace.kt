/*
 * Models a place as up to four nested levels: country, province, city and county, each an
 * id-and-name Parcelable that can also carry its child list from Gson-mapped region data.
 * AccountSdkPlace holds one entry per level and builds display strings from the top three levels.
 * It writes all four levels to a Parcel in a fixed order, and its private Parcel constructor must
 * read them back in that same order. Country, Province and City compare and hash by id alone, so a
 * place built from bare codes with empty names equals a fully named one with the same ids. Child
 * lists are not parcelled and come back null.
 */
package com.renvozo.library.account.city.util

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

class AccountSdkPlace : Parcelable {
    val country: Country?
    var province: Province?
    var city: City?
    var county: County?

    constructor(country: Country?, province: Province?, city: City?) : this(
        country, province, city, null
    )

    /**
     * Reads the levels in the order writeToParcel writes them, so reordering either side would
     * shift every level. Passing each class loader lets the nested Parcelables be instantiated,
     * and a null that was written comes back as null.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readParcelable(Country::class.java.classLoader),
        parcel.readParcelable(Province::class.java.classLoader),
        parcel.readParcelable(City::class.java.classLoader),
        parcel.readParcelable(County::class.java.classLoader)
    )

    /**
     * A null, zero or negative code gives a null level, and a positive code gives an object with
     * an empty name. For example, (86, 0, null) yields a country with id 86 and no province or
     * city. County is always null here.
     */
    constructor(
        countryCode: Int?,
        provinceCode: Int?,
        cityCode: Int?
    ) : this(
        if (countryCode != null && countryCode > 0) Country(countryCode, "") else null,
        if (provinceCode != null && provinceCode > 0) Province(provinceCode, "") else null,
        if (cityCode != null && cityCode > 0) City(cityCode, "") else null, null
    )

    /**
     * This is the constructor the others delegate to, and county defaults to null.
     */
    constructor(
        country: Country?,
        province: Province?,
        city: City?,
        county: County? = null
    ) {
        this.country = country
        this.province = province
        this.city = city
        this.county = county
    }

    /**
     * Joins the country, province and city names with single spaces and stops at the first missing
     * level. A province with an empty name also hides the city, and county is never shown. For
     * example, "A", "B" and a null city give "A B", and a null country gives "".
     */
    val text: String
        get() {
            val builder = StringBuilder()
            if (country != null) {
                builder.append(country.name)
                if (province != null) {
                    if (!TextUtils.isEmpty(province!!.name)) {
                        builder.append(" " + province!!.name)
                        if (city != null && !TextUtils.isEmpty(city!!.name)) {
                            builder.append(" " + city!!.name)
                        }
                    }
                }
            }
            return builder.toString()
        }

    /**
     * Follows the same rules as text but separates levels with two spaces, for example "A  B  C".
     */
    val textTwoSpace: String
        get() {
            val builder = StringBuilder()
            if (country != null) {
                builder.append(country.name)
                if (province != null) {
                    if (!TextUtils.isEmpty(province!!.name)) {
                        builder.append("  " + province!!.name)
                        if (city != null && !TextUtils.isEmpty(city!!.name)) {
                            builder.append("  " + city!!.name)
                        }
                    }
                }
            }
            return builder.toString()
        }

    /**
     * Writes in the order the private Parcel constructor reads, and null levels are written as
     * null markers.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(country, flags)
        dest.writeParcelable(province, flags)
        dest.writeParcelable(city, flags)
        dest.writeParcelable(county, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Leaves county out of the string, though equals compares it.
     */
    override fun toString(): String {
        return "Place{" +
                "country=" + country +
                ", province=" + province +
                ", city=" + city +
                '}'
    }

    /**
     * The places are equal when all four levels match. For country, province and city, a match
     * means the same id or both null, and names are ignored. County has no equals of its own, so
     * two distinct County instances differ even with equal ids.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        val place =
            other as AccountSdkPlace
        if (country != place.country) {
            return false
        }
        if (province != place.province) {
            return false
        }
        return if (city != place.city) {
            false
        } else county == place.county
    }

    /**
     * Combines country, province and city with the 31 multiplier and leaves county out, so places
     * that are equal still hash equally. For example, ids 1, 2 and 3 give (1*31+2)*31+3 = 1026.
     */
    override fun hashCode(): Int {
        var result = country?.hashCode() ?: 0
        result = 31 * result + (province?.hashCode() ?: 0)
        result = 31 * result + (city?.hashCode() ?: 0)
        return result
    }

    /**
     * Parcelable requires this creator, which rebuilds instances through the private Parcel
     * constructor.
     */
    companion object CREATOR : Parcelable.Creator<AccountSdkPlace> {
        override fun createFromParcel(parcel: Parcel): AccountSdkPlace {
            return AccountSdkPlace(parcel)
        }

        override fun newArray(size: Int): Array<AccountSdkPlace?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * 区域对象
     */
    class Country : Comparable<Country>, Parcelable {
        /**
         * The id alone decides equality, ordering and hash code.
         */
        @SerializedName("id")
        val id: Int

        @SerializedName("name")
        var name: String

        /**
         * This list is filled from JSON but never parcelled, so it is null after unparcelling.
         */
        @SerializedName("provinces")
        var provinces: List<Province>?

        constructor(id: Int, name: String, provinces: List<Province>? = null) {
            this.id = id
            this.name = name
            this.provinces = provinces
        }

        /**
         * Reads the id and then the name to match writeToParcel, and a null name becomes an empty
         * string.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?: "", null)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Orders by ascending id through subtraction, so 3 against 5 gives -2.
         */
        override fun compareTo(other: Country): Int {
            return id - other.id
        }

        override fun toString(): String {
            return "Country{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    '}'
        }

        /**
         * Compares by id only, so Country(1, "") equals Country(1, "X"). Arguments of other types
         * fall back to identity.
         */
        override fun equals(obj: Any?): Boolean {
            return if (obj is Country) {
                obj.id == id
            } else super.equals(obj)
        }

        /**
         * Returns the id so the hash agrees with the id-only equals.
         */
        override fun hashCode(): Int {
            return id
        }

        companion object CREATOR : Parcelable.Creator<Country> {
            override fun createFromParcel(`in`: Parcel): Country {
                return Country(`in`)
            }

            override fun newArray(size: Int): Array<Country?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 省份对象
     */
    class Province : Comparable<Province>, Parcelable {
        @SerializedName("id")
        val id: Int

        @SerializedName("name")
        var name: String

        /**
         * Like the provinces list, this is dropped on parcelling and comes back null.
         */
        @SerializedName("cities")
        var cities: List<City>?

        constructor(id: Int, name: String, cities: List<City>? = null) {
            this.id = id
            this.name = name
            this.cities = cities
        }

        /**
         * Reads the id and then the name, matching writeToParcel below.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?: "", null)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Orders provinces by ascending id through subtraction.
         */
        override fun compareTo(other: Province): Int {
            return id - other.id
        }

        override fun toString(): String {
            return "Province{" +
                    "name='" + name + '\'' +
                    ", id=" + id +
                    '}'
        }

        /**
         * Provinces with the same id are equal whatever their names or cities.
         */
        override fun equals(obj: Any?): Boolean {
            return if (obj is Province) {
                obj.id == id
            } else super.equals(obj)
        }

        override fun hashCode(): Int {
            return id
        }

        companion object CREATOR : Parcelable.Creator<Province> {
            override fun createFromParcel(source: Parcel): Province {
                return Province(source)
            }

            override fun newArray(size: Int): Array<Province?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * 城市对象
     */
    class City : Comparable<City>, Parcelable {
        @SerializedName("id")
        val id: Int

        @SerializedName("name")
        var name: String

        /**
         * This list holds the counties from JSON and is never parcelled.
         */
        @SerializedName("counties")
        var counties: List<County>?

        constructor(id: Int, name: String, counties: List<County>? = null) {
            this.id = id
            this.name = name
            this.counties = counties
        }

        /**
         * Reads the id and then the name, and a missing name becomes "".
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?: "", null)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Returns exactly -1, 0 or 1 from a direct id comparison instead of a difference.
         */
        override fun compareTo(other: City): Int {
            return if (id < other.id) {
                -1
            } else if (id == other.id) {
                0
            } else {
                1
            }
        }

        /**
         * Cities are equal by id only, and other types use identity.
         */
        override fun equals(obj: Any?): Boolean {
            return if (obj is City) {
                obj.id == id
            } else super.equals(obj)
        }

        override fun hashCode(): Int {
            return id
        }

        override fun toString(): String {
            return "City{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    '}'
        }

        companion object CREATOR : Parcelable.Creator<City> {
            override fun createFromParcel(source: Parcel): City {
                return City(source)
            }

            override fun newArray(size: Int): Array<City?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * County is the bottom level and has no children. It defines no equals, hashCode or ordering,
     * so comparisons use identity.
     */
    class County : Parcelable {
        @SerializedName("id")
        val id: Int

        @SerializedName("name")
        var name: String

        constructor(id: Int, name: String) {
            this.id = id
            this.name = name
        }

        /**
         * Reads the id and then the name, matching writeToParcel, and a null name becomes "".
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?: "")

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<County> {
            override fun createFromParcel(parcel: Parcel): County {
                return County(parcel)
            }

            override fun newArray(size: Int): Array<County?> {
                return arrayOfNulls(size)
            }
        }
    }
}
