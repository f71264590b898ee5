/*
 * Shows a country, province and city picker and returns the chosen place to the calling activity.
 * Callers launch it through getIntent or one of the start overloads, which pass an optional
 * starting place and a china_only flag as extras. onCreate hands these to ChooseCityViewModel,
 * which owns the list adapter. When the view model publishes to accountSdkPlaceLiveData, the
 * observer sets the result and finishes. It also adds a JavaScript bridge call when a handle code
 * was supplied. Back presses go to the view model first.
 */
package com.renvozo.library.account.city.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountSdkCityBean
import com.renvozo.library.account.city.util.AccountSdkPlace
import com.renvozo.library.account.city.viewmodel.ChooseCityViewModel
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.widget.AccountSdkMDTopBarView
import com.renvozo.library.account.widget.AccountSdkTopBar

class AccountSdkChooseCityActivity : BaseAccountSdkActivity() {
    /**
     * Built on first access through ViewModelProvider, so the same instance survives configuration
     * changes for this activity.
     */
    private val viewModel: ChooseCityViewModel by lazy { ViewModelProvider(this).get(ChooseCityViewModel::class.java) }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun getIntent(
            context: Context,
            chinaOnly: Boolean,
            country: AccountSdkPlace.Country?,
            province: AccountSdkPlace.Province?,
            city: AccountSdkPlace.City?,
            handleCode: String? = null
        ): Intent {
            return Intent(context, AccountSdkChooseCityActivity::class.java).apply {
                putExtra("china_only", chinaOnly)
                putExtra("country", country)
                putExtra("province", province)
                putExtra("city", city)
                putExtra("handle_code", handleCode)
            }
        }

        /**
         * Sends no extras, so onCreate reads china_only as false and every starting place as null.
         */
        @JvmStatic
        fun start(act: Activity, requestCode: Int) {
            act.startActivityForResult(Intent(act, AccountSdkChooseCityActivity::class.java), requestCode)
        }

        @JvmStatic
        fun start(
            act: Activity,
            country: AccountSdkPlace.Country?,
            requestCode: Int
        ) {
            act.startActivityForResult(Intent(act, AccountSdkChooseCityActivity::class.java).apply {
                putExtra("country", country)
            }, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_choose_city)
        val topBar = findViewById<AccountSdkTopBar>(R.id.topbar)
        val topMdBar = findViewById<AccountSdkMDTopBarView>(R.id.accountsdk_topbar_md)
        val rvCity = findViewById<RecyclerView>(R.id.recycler_view)
        topBar.setTitle(resources.getString(R.string.accountsdk_area))
        topBar.setOnClickListener { onBackPressed() }
        topMdBar.setOnLeftClickListener { onBackPressed() }
        // The cast requires the RecyclerView's parent to be a RelativeLayout. The BELOW rule moves
        // the list under the Material Design bar, which replaces the plain top bar.
        if (AccountSdkUiManager.isSupportMaterialDesign()) {
            topBar.visibility = View.GONE
            topMdBar.visibility = View.VISIBLE
            val mdParams = rvCity.layoutParams as RelativeLayout.LayoutParams
            mdParams.addRule(RelativeLayout.BELOW, topMdBar.id)
            rvCity.layoutParams = mdParams
            val designListener = MTAccount.getDesignListener()
            designListener?.onDesign(this, topMdBar)
        } else {
            topMdBar.visibility = View.GONE
            topBar.visibility = View.VISIBLE
        }
        // Each extra may be absent and then arrives as null; the view model receives the nulls
        // unchanged.
        val country = intent.getParcelableExtra<AccountSdkPlace.Country>("country")
        val province = intent.getParcelableExtra<AccountSdkPlace.Province>("province")
        val city = intent.getParcelableExtra<AccountSdkPlace.City>("city")
        viewModel.initialize(intent.getBooleanExtra("china_only", false), country, province, city)
        rvCity.adapter = viewModel.adapter
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        val icon = ContextCompat.getDrawable(this, R.drawable.accountsdk_list_divider)

        if (icon != null) {
            dividerItemDecoration.setDrawable(icon)
        }
        rvCity.addItemDecoration(dividerItemDecoration)
        // A non-null place returns RESULT_OK with the place under "place". A null value cancels.
        // The activity finishes in both cases, so the first emission ends the screen.
        viewModel.accountSdkPlaceLiveData.observe(this, Observer<AccountSdkPlace?> { data ->
            if (data != null) {
                val intent = Intent()
                intent.putExtra("place", data)
                // getIntent() here reads the launching intent, not the local result intent that
                // shadows the name intent.
                val handlerCode = getIntent().getStringExtra("handle_code")
                // Both null and "" skip the script, so only callers that pass a handle code get
                // js_script back.
                if (!handlerCode.isNullOrEmpty()) {
                    intent.putExtra("js_script", getCmdJsPostData(handlerCode, data))
                }
                setResult(Activity.RESULT_OK, intent)
            } else {
                setResult(Activity.RESULT_CANCELED)
            }
            finish()
        })
    }

    // Builds the JS bridge call that hands the chosen place back to the web page.
    private fun getCmdJsPostData(handlerCode: String?, accountSdkPlace: AccountSdkPlace): String {
        // A level that is null in the place is not set on the bean, so only the chosen levels
        // carry data. Example: a country and a province with no city set only country, countryStr,
        // province and provinceStr. Ids are stored as strings.
        val accountSdkCityBean = AccountSdkCityBean()
        val country = accountSdkPlace.country
        if (country != null) {
            accountSdkCityBean.country = country.id.toString()
            accountSdkCityBean.countryStr = country.name
        }
        val province = accountSdkPlace.province
        if (province != null) {
            accountSdkCityBean.province = province.id.toString()
            accountSdkCityBean.provinceStr = province.name
        }
        val city = accountSdkPlace.city
        if (city != null) {
            accountSdkCityBean.city = city.id.toString()
            accountSdkCityBean.cityStr = city.name
        }
        val county = accountSdkPlace.county
        if (county != null) {
            accountSdkCityBean.county = county.id.toString()
            accountSdkCityBean.countyStr = county.name
        }
        val jsData = AccountSdkJsonUtil.toJson(accountSdkCityBean)
        // handlerCode is inserted without quotes, and jsData is the bean's JSON placed directly as
        // the data object in the call.
        return "javascript:WebviewJsBridge.postMessage({handler: " + handlerCode + ",data: " + jsData + "});"
    }

    /**
     * The activity closes only when the view model returns false. A true result means the view
     * model took the back press.
     */
    override fun onBackPressed() {
        if (!viewModel.onBackPressed()) {
            super.onBackPressed()
        }
    }
}
