/*
 * Exposes finance requests as static methods. Each gets a Retrofit Call from one shared
 * FinanceService and hands it to processSingleData, so results arrive only through the given
 * callbacks and the methods return nothing. The service is built once, when the class is first
 * initialized, against the host held in UrlConfig.CURRENT_API_HOST at that moment.
 */
package com.renvozo.finance.data.http.api;

import com.renvozo.finance.data.http.DataClient;
import com.renvozo.finance.data.http.callback.DataFailureCallback;
import com.renvozo.finance.data.http.callback.DataSuccessCallback;
import com.renvozo.finance.data.http.config.UrlConfig;
import com.renvozo.finance.data.http.model.BaseResponse;
import com.renvozo.finance.data.http.service.FinanceService;
import com.renvozo.finance.data.http.model.BaseModel;
import com.renvozo.finance.features.auth.model.HalfCoverLayerModel;

import retrofit2.Call;

/**
 * 获取相关基础数据
 **/
public class FinanceApi extends BaseApi {

    /**
     * Shared by every method here, so all requests in this class go through the same service
     * instance and host.
     */
    private static FinanceService dataService = new DataClient<>(FinanceService.class, UrlConfig.CURRENT_API_HOST).getService();

    public static void getHalfCoverLayerConfig(String cityCode,
                                               final DataSuccessCallback<HalfCoverLayerModel> dataSuccessCallback,
                                               final DataFailureCallback<HalfCoverLayerModel> dataFailureCallback) {
        Call<BaseResponse<HalfCoverLayerModel>> call = dataService.getHalfCoverLayerConfig(cityCode);
        processSingleData(call, dataSuccessCallback, dataFailureCallback);
    }

    public static void getCaptcha(String phoneNumber, String type,
                                  final DataSuccessCallback<BaseModel> dataSuccessCallback,
                                  final DataFailureCallback<BaseModel> dataFailureCallback) {
        // If the device is offline, the call is built but never enqueued, and the failure callback
        // gets NETWORK_ERROR right away.
        Call<BaseResponse<BaseModel>> call = dataService.getCaptcha(phoneNumber, type);
        processSingleData(call, dataSuccessCallback, dataFailureCallback);
    }

    public static void checkCaptcha(String phoneNumber, String type, String captcha,
                                    final DataSuccessCallback<BaseModel> dataSuccessCallback,
                                    final DataFailureCallback<BaseModel> dataFailureCallback) {
        Call<BaseResponse<BaseModel>> call = dataService.checkCaptcha(phoneNumber, type, captcha);
        processSingleData(call, dataSuccessCallback, dataFailureCallback);
    }

}
