/*
 * Starts the region picker for the page. The country, province and city ids in the async bridge
 * parameters are parsed into AccountSdkPlace objects with empty names. An intent for
 * AccountSdkChooseCityActivity is built with the request's handler code and handed to the deal
 * callback. The URI authority decides the flag passed to getIntent, which is true only for
 * accountSelectAddress.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Objects;

/**
 * 选择地区
 */
public class AccountSdkJsFunSelectRegion extends AccountSdkJsFunDeal {

    @Override
    public boolean process(Uri uri, Activity activity, CommonWebView webView) {
        AccountSdkMTScript script = new AccountSdkMTScript(activity, webView, uri);
        script.processParams(Objects.requireNonNull(script).new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(final Model model) {
                if (model == null) {
                    return;
                }
                final IDealCallback iDealCallback = getIDealCallback();
                if (iDealCallback != null) {
                    AccountSdkPlace.Country country = null;
                    AccountSdkPlace.Province province = null;
                    AccountSdkPlace.City city;
                    // Levels nest: a level is parsed only when its parent id is positive. For
                    // example, country "7" with province "0" gives country 7 and leaves province
                    // and city null, and province "x" throws at the province step, likewise
                    // keeping only country 7.
                    try {
                        // Integer.parseInt also throws for null, so a missing country id lands in
                        // the catch with every level null.
                        final int countryId = Integer.parseInt(model.country);
                        if (countryId > 0) {
                            country = new AccountSdkPlace.Country(countryId, "", null);
                            final int provinceId = Integer.parseInt(model.province);
                            if (provinceId > 0) {
                                province = new AccountSdkPlace.Province(provinceId, "", null);
                                final int cityId = Integer.parseInt(model.city);
                                if (cityId > 0) {
                                    city = new AccountSdkPlace.City(cityId, "", null);
                                } else {
                                    city = null;
                                }
                            } else {
                                city = null;
                            }
                        } else {
                            // A zero or negative country id means no preselection at any level.
                            country = null;
                            city = null;
                        }
                    } catch (NumberFormatException exception) {
                        // already parsed levels are kept
                        city = null;
                    }
                    // The picker is started even when no id parsed, in which case it simply gets
                    // no preselection; the handler code is taken from the script rather than the
                    // URI query.
                    iDealCallback.handleIntent(AccountSdkChooseCityActivity.getIntent(activity, TextUtils.equals(uri.getAuthority(), "accountSelectAddress"), country, province, city, script.getHandlerCode()));
                }
            }
        });
        return true;
    }

    @Override
    public void afterProcess(Uri uri) {
    }

    @Override
    public void preProcess(Uri uri) {
    }

    public static class Model implements UnProguard {
        /**
         * 国家Id
         */
        public String country;
        /**
         * 省份Id
         */
        public String province;
        /**
         * 城市Id
         */
        public String city;

    }
}
