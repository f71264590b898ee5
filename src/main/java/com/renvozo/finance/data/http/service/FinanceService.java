/*
 * Retrofit declaration of form-encoded POST endpoints that send and check a verification code and
 * fetch the half-cover layer config; each returns a Call that sends nothing until it is executed
 * or enqueued.
 */
package com.renvozo.finance.data.http.service;

import com.renvozo.finance.data.http.model.BaseResponse;
import com.renvozo.finance.data.http.model.BaseModel;
import com.renvozo.finance.features.auth.model.HalfCoverLayerModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FinanceService {

    /**
     * 获取验证码
     * @param phone 手机号
     */
    @FormUrlEncoded
    @POST("/api/common/send_captcha.json")
    Call<BaseResponse<BaseModel>> getCaptcha(@Field("param") String jsonParam, @Field("phone") String phone);

    /**
     * 校验验证码
     * @param mobile 手机号
     * @param code 验证码
     */
    @FormUrlEncoded
    @POST("/api/common/check_captcha.json")
    Call<BaseResponse<BaseModel>> checkCaptcha(@Field("param") String param,@Field("phone") String mobile ,@Field("code") String code);

    /**
     * 半遮罩浮层数据请求
     */
    @FormUrlEncoded
    @POST("/api/common/cover_layer_conf.json")
    Call<BaseResponse<HalfCoverLayerModel>> getHalfCoverLayerConfig(@Field("param") String jsonParam);
}
