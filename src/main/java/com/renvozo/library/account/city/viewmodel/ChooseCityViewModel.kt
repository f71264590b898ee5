/*
 * Drives a drill-down picker for country, province, city and county on one RecyclerView, with the
 * ViewModel keeping the chosen path and the inner adapter showing one level at a time. initialize
 * must run first: it loads the place tree, records the top-level countries and, when a previous
 * selection is given, opens the deepest level under it that has children. Tapping an item with
 * children records it in the matching field and swaps the adapter list, while tapping a leaf posts
 * the whole path to accountSdkPlaceLiveData. onBackPressed walks the same fields back up one level
 * at a time.
 */
package com.renvozo.library.account.city.viewmodel

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.city.util.AccountSdkCityUtil
import com.renvozo.library.account.city.util.AccountSdkPlace
import com.renvozo.library.account.util.AccountSdkUiManager

class ChooseCityViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Current drill path: a non-null field means its children, or a deeper level, are on screen,
     * and onBackPressed clears these from the deepest up.
     */
    private var country: AccountSdkPlace.Country? = null
    private var province: AccountSdkPlace.Province? = null
    private var city: AccountSdkPlace.City? = null
    /**
     * Top-level list that back navigation returns to; when it holds a single entry, back at
     * country level is not consumed.
     */
    private var countries = ArrayList<AccountSdkPlace.Country>()

    val adapter = AddressAdapter()

    /**
     * Receives the final selection when a leaf is tapped; null members mean the path stopped at a
     * higher level.
     */
    val accountSdkPlaceLiveData = MutableLiveData<AccountSdkPlace?>()

    fun initialize(chinaOnly: Boolean, selectCountry: AccountSdkPlace.Country?, selectProvince: AccountSdkPlace.Province?, selectCity: AccountSdkPlace.City?) {

        val allCountries = AccountSdkCityUtil.loadPlace(getApplication<Application>(), chinaOnly)
        countries.clear()

        // With a preset country, the find helpers set the path fields and return the list to show;
        // without one, every loaded country is the list.
        val list = if (selectCountry != null) {
            findCountry(selectCountry, selectProvince, selectCity, allCountries)
        } else allCountries

        // country is still null here if the preset id was not found or that country has no
        // provinces, so the branch below handles those cases.
        if (country != null) {
            adapter.list = list as List<Any>?

            if (chinaOnly) {
                countries.add(country!!)
            } else {
                countries.addAll(allCountries)
            }
        } else {
            // A single loaded country is picked automatically and its provinces shown, so the user
            // never sees a one-row country list.
            if (allCountries.size == 1) {
                country = allCountries[0]
                adapter.list = country?.provinces as List<Any>?
                countries.addAll(allCountries)
            } else {
                countries.addAll(allCountries)
                adapter.list = countries as List<Any>?
            }
        }
    }

    /**
     * Scans every country with no early exit and, for the one whose id matches, records it and
     * descends; the result is the deepest level below the match that has children. Example: a
     * country with provinces, a preset province with cities and a preset city without counties
     * give that province's cities, with country and province set and city left null.
     */
    private fun findCountry(findCountry: AccountSdkPlace.Country, findProvince: AccountSdkPlace.Province?, findCity: AccountSdkPlace.City?, countries: List<AccountSdkPlace.Country>): List<Any>? {
        var list: List<Any>? = countries
        for (country in countries) {
            if (country.id == findCountry.id) {
                this.country = country
                val newList: List<AccountSdkPlace.Province>? = country.provinces

                // A matched country without provinces is not kept as selected, so the caller falls
                // back to the full country list.
                if (newList.isNullOrEmpty()) {
                    this.country = null
                    list = countries
                } else if (findProvince != null) {
                    list = findProvince(findProvince, findCity, newList)
                } else {
                    list = newList
                }
            }
        }

        return list
    }

    /**
     * Same pattern one level down: a matched province with cities is recorded, and the result is
     * its cities, or a matched city's counties, or else the provinces passed in.
     */
    private fun findProvince(findProvince: AccountSdkPlace.Province, findCity: AccountSdkPlace.City?, provinces: List<AccountSdkPlace.Province>): List<Any>? {
        var list: List<Any>? = provinces

        for (province in provinces) {
            if (province.id == findProvince.id) {
                this.province = province
                val newList = province.cities

                if (newList.isNullOrEmpty()) {
                    this.province = null
                    list = provinces
                } else if (findCity != null) {
                    list = findCity(findCity, newList)
                } else {
                    list = newList
                }
            }
        }

        return list
    }

    /**
     * Records the matched city only when it has counties and returns those counties; otherwise the
     * city list comes back unchanged.
     */
    private fun findCity(findCity: AccountSdkPlace.City, cities: List<AccountSdkPlace.City>): List<Any>? {
        var list: List<Any>? = cities

        for (city in cities) {
            if (city.id == findCity.id) {
                this.city = city
                val newList = city.counties

                if (newList.isNullOrEmpty()) {
                    this.city = null
                    list = cities
                } else {
                    list = newList
                }
            }
        }

        return list
    }

    /**
     * 处理系统返回键点击事件
     * @return False，不消费事件；否则，更新列表，刷新控件，并消费事件
     */
    fun onBackPressed(): Boolean {
        // Clears the deepest non-null path field and shows its parent's children, undoing the
        // steps taken in the click listeners.
        return when {
            city != null -> {
                city = null

                val cities = province?.cities

                // A province with a single city was drilled straight into that city's counties, so
                // its city list was never shown; recursing also clears the province and returns to
                // the province list.
                if (cities?.size == 1) {
                    onBackPressed()
                } else {
                    adapter.list = province?.cities as List<Any>?
                    true
                }
            }
            province != null -> {
                province = null
                adapter.list = country?.provinces as List<Any>?
                true
            }
            country != null -> {
                // With one country there is no list above the provinces to go back to, so the
                // event is left to the caller.
                if (countries.size == 1) {
                    false
                } else {
                    country = null
                    adapter.list = countries as List<Any>?
                    true
                }

            }
            else -> false
        }
    }

    /**
     * Inner so that its click listeners can write the ViewModel's path fields and LiveData.
     */
    inner class AddressAdapter : RecyclerView.Adapter<AddressViewHolder>() {

        var list: List<Any>? = null
            set(value) {
                field = value
                // Every assignment redraws all rows, which is how each drill step or back step
                // replaces the screen.
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.accountsdk_city_select_city_item, parent, false)
            return AddressViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
            // Rows are dispatched by runtime type, so a list may hold any level; an entry of any
            // other type leaves the row unbound.
            when (val basePlace = list?.get(position)) {
                is AccountSdkPlace.County ->
                    onBindCounty(basePlace, holder)
                is AccountSdkPlace.City ->
                    onBindCity(basePlace, holder)
                is AccountSdkPlace.Province ->
                    onBindProvince(basePlace, holder)
                is AccountSdkPlace.Country ->
                    onBindCountry(basePlace, holder)
                else ->
                    return
            }
        }

        private fun onBindCountry(
            country: AccountSdkPlace.Country,
            holder: AddressViewHolder
        ) {
            holder.title.text = country.name

            if (AccountSdkUiManager.isSupportMaterialDesign() || !AccountSdkUiManager.getSupportCountryArrow()) {
                //Material Design 风格没有箭头
                holder.arrow.visibility = View.GONE
            } else {
                // INVISIBLE keeps the arrow's space so rows with and without children stay
                // aligned, while the GONE branch removes it entirely.
                holder.arrow.visibility = if (country.provinces?.isNotEmpty() == true) View.VISIBLE else View.INVISIBLE
            }

            // The listener captures this row's country; a recycled holder gets a fresh listener on
            // every bind.
            holder.itemView.setOnClickListener {
                val childList = country.provinces
                if (childList?.isNotEmpty() == true) {
                    this@ChooseCityViewModel.country = country
                    list = country.provinces as List<Any>
                } else {
                    accountSdkPlaceLiveData.value = AccountSdkPlace(country, null, null)
                }
            }
        }

        private fun onBindProvince(
            province: AccountSdkPlace.Province,
            holder: AddressViewHolder
        ) {
            holder.title.text = province.name

            if (AccountSdkUiManager.isSupportMaterialDesign() || !AccountSdkUiManager.getSupportCountryArrow()) {
                //Material Design 风格没有箭头
                holder.arrow.visibility = View.GONE
            } else {
                holder.arrow.visibility = if (province.cities?.isNotEmpty() == true) View.VISIBLE else View.INVISIBLE
            }

            holder.itemView.setOnClickListener {
                val cities = province.cities
                if (cities?.isNotEmpty() == true) {
                    this@ChooseCityViewModel.province = province

                    //如果 cities 只有一个成员，看看该城市下是否有区县，有的话直接选中该城市
                    list = if (cities.size == 1) {
                        val innerCity = cities[0]
                        if (innerCity.counties.isNullOrEmpty()) {
                            cities as List<Any>
                        } else {
                            this@ChooseCityViewModel.city = innerCity
                            innerCity.counties as List<Any>
                        }
                    } else {
                        cities as List<Any>
                    }
                } else {
                    // A province without cities is a leaf and is reported with the country
                    // recorded in the path field.
                    accountSdkPlaceLiveData.value = AccountSdkPlace(this@ChooseCityViewModel.country, province, null)
                }
            }
        }

        private fun onBindCity(
            city: AccountSdkPlace.City,
            holder: AddressViewHolder
        ) {
            holder.title.text = city.name

            if (AccountSdkUiManager.isSupportMaterialDesign() || !AccountSdkUiManager.getSupportCountryArrow()) {
                //Material Design 风格没有箭头
                holder.arrow.visibility = View.GONE
            } else {
                holder.arrow.visibility = if (city.counties?.isNotEmpty() == true) View.VISIBLE else View.INVISIBLE
            }

            holder.itemView.setOnClickListener {
                val counties = city.counties
                if (counties?.isNotEmpty() == true) {
                    this@ChooseCityViewModel.city = city
                    list = city.counties as List<Any>
                } else {
                    // A city without counties is a leaf, reported together with the recorded
                    // country and province.
                    accountSdkPlaceLiveData.value = AccountSdkPlace(this@ChooseCityViewModel.country, this@ChooseCityViewModel.province, city)
                }
            }
        }

        private fun onBindCounty(
            county: AccountSdkPlace.County,
            holder: AddressViewHolder
        ) {
            holder.title.text = county.name
            holder.arrow.visibility = View.GONE

            holder.itemView.setOnClickListener {
                // County is the last level, so every tap is a selection, passed on with the
                // recorded country, province and city.
                accountSdkPlaceLiveData.value = AccountSdkPlace(this@ChooseCityViewModel.country, this@ChooseCityViewModel.province, this@ChooseCityViewModel.city, county)
            }
        }

        override fun getItemCount(): Int {
            // A null list, before initialize has set one, shows no rows.
            return list?.size ?: 0
        }
    }

    class AddressViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * Both views are looked up once per holder, so the item layout must contain both ids.
         */
        val title: TextView = rootView.findViewById(R.id.tvw_item_title)
        val arrow: ImageView = rootView.findViewById(R.id.ivw_arrow)
    }
}
