/*
 * Sends Retrofit calls and turns each outcome into at most one success or failure callback, for
 * both single-object and list responses. Each entry point first checks connectivity and reports
 * NETWORK_ERROR at once when offline, without enqueueing. Otherwise the call runs asynchronously,
 * and its response or exception is routed to the matching execute method. A 2xx response with a
 * body is judged by the body's code, and anything else by the code parsed from the error body.
 * Every non-success code goes to executeErrorCode after the failure callback.
 */
package com.renvozo.finance.data.http.api;

import androidx.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.renvozo.finance.MTFSDK;
import com.renvozo.finance.R;
import com.renvozo.finance.data.http.ResponseCode;
import com.renvozo.finance.data.http.callback.DataFailureCallback;
import com.renvozo.finance.data.http.callback.DataSuccessCallback;
import com.renvozo.finance.data.http.model.BaseListResponse;
import com.renvozo.finance.data.http.model.BaseResponse;
import com.renvozo.finance.utils.GsonUtil;
import com.renvozo.finance.utils.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Package-private, so only API classes in this package, such as FinanceApi, can build on these
 * helpers.
 */
class BaseApi {

    /**
     * 通用处理非列表数据返回，并做了返回码回调处理
     *
     * @param call                数据处理请求
     * @param dataSuccessCallback 请求成功数据回调接口
     * @param dataFailureCallback 请求失败数据回调接口
     */
    static <U> void processSingleData(@NonNull Call<BaseResponse<U>> call, final DataSuccessCallback<U> dataSuccessCallback, final DataFailureCallback<U> dataFailureCallback) {
        // When offline, the failure callback runs synchronously on the calling thread before this
        // method returns, while online results arrive later from the enqueued call.
        if (NetworkUtil.isNetworkConnected()) {
            call.enqueue(new Callback<BaseResponse<U>>() {
                @Override
                public void onResponse(@NonNull Call<BaseResponse<U>> call, @NonNull Response<BaseResponse<U>> response) {
                    executeResponse(response, dataSuccessCallback, dataFailureCallback);
                }

                @Override
                public void onFailure(@NonNull Call<BaseResponse<U>> call, @NonNull Throwable t) {
                    executeFailure(t, dataFailureCallback);
                }
            });
        } else {
            if (dataFailureCallback != null) {
                dataFailureCallback.failure(ResponseCode.NETWORK_ERROR, MTFSDK.getApplicationContext().getResources().getString(R.string.mtf_net_connect_error), null);
            }
        }
    }

    /**
     * 通用处理列表数据返回，并做了返回码回调处理
     *
     * @param call                数据处理请求
     * @param dataSuccessCallback 请求成功数据回调接口
     * @param dataFailureCallback 请求失败数据回调接口
     */
    static <U> void processList(@NonNull Call<BaseListResponse<U>> call, final DataSuccessCallback<List<U>> dataSuccessCallback, final DataFailureCallback<List<U>> dataFailureCallback) {
        if (NetworkUtil.isNetworkConnected()) {
            call.enqueue(new Callback<BaseListResponse<U>>() {
                @Override
                public void onResponse(@NonNull Call<BaseListResponse<U>> call, @NonNull Response<BaseListResponse<U>> response) {
                    executeListResponse(response, dataSuccessCallback, dataFailureCallback);
                }

                @Override
                public void onFailure(@NonNull Call<BaseListResponse<U>> call, @NonNull Throwable t) {
                    executeFailure(t, dataFailureCallback);
                }
            });
        } else {
            if (dataFailureCallback != null) {
                dataFailureCallback.failure(ResponseCode.NETWORK_ERROR, MTFSDK.getApplicationContext().getResources().getString(R.string.mtf_net_connect_error), null);
            }
        }
    }

    /**
     * 执行数据返回处理
     *
     * @param response            网络数据请求响应
     * @param dataSuccessCallback 请求成功数据回调接口
     * @param dataFailureCallback 请求失败数据回调接口
     */
    private static <U> void executeResponse(Response<BaseResponse<U>> response, DataSuccessCallback<U> dataSuccessCallback, DataFailureCallback<U> dataFailureCallback) {
        final BaseResponse<U> result = response.body();
        ResponseBody errorBody = response.errorBody();
        // Retrofit gives a non-null errorBody only for unsuccessful responses, so a 2xx reply
        // whose body is null falls to the else branch with no error body. It then gets a failure
        // with all three arguments null.
        if (response.isSuccessful() && result != null) {
            // Only SUCCESS counts; any other code, such as NO_LOGIN, goes to the failure callback
            // with the body's message and data. A success whose data is null still calls success,
            // with null.
            if (result.getCode() == ResponseCode.SUCCESS) {
                if (dataSuccessCallback != null) {
                    dataSuccessCallback.success(result.getData());
                }

            } else {
                //请求错误 回调
                if (dataFailureCallback != null) {
                    dataFailureCallback.failure(result.getCode(), result.getMessage(), result.getData());
                }
                executeErrorCode(result.getCode());
            }
        } else {

            if (errorBody != null) {
                try {
                    // The error body is parsed as a raw BaseResponse just to read its code and
                    // message; string() consumes the body, so it can be read only once.
                    BaseResponse baseResponse = GsonUtil.getObjectFromJson(errorBody.string(), BaseResponse.class);
                    if (baseResponse != null) {
                        //请求错误 回调
                        if (dataFailureCallback != null) {
                            dataFailureCallback.failure(baseResponse.getCode(), baseResponse.getMessage(), null);
                        }
                        // A parsed body with no code passes null here, which executeErrorCode
                        // ignores.
                        executeErrorCode(baseResponse.getCode());
                    } else if (dataFailureCallback != null) {
                        dataFailureCallback.failure(null, null, null);
                    }

                } catch (IOException | JsonSyntaxException e) {
                    // If the error body cannot be read or parsed, or parses to null, the failure
                    // callback gets no code, message or data.
                    e.printStackTrace();
                    if (dataFailureCallback != null) {
                        dataFailureCallback.failure(null, null, null);
                    }
                }
            } else {
                if (dataFailureCallback != null) {
                    dataFailureCallback.failure(null, null, null);
                }
            }

        }
    }

    /**
     * 处理返回码
     * @param code 请求返回码
     */
    private static synchronized void executeErrorCode(ResponseCode code) {
        // The null check is required because switching on a null enum throws NullPointerException.
        if (code == null) {
            return;
        }
        // With only a default branch, every code falls through with no action. A case added here
        // runs after the failure callback for single and list responses alike, and synchronized
        // serializes that handling across concurrent responses.
        switch (code) {
            default:
            break;
        }
    }

    private static <U> void executeFailure(Throwable t, DataFailureCallback<U> dataFailureCallback) {
        if (dataFailureCallback != null) {
            // An IOException from the call, such as a lost connection or a timeout, is reported as
            // NETWORK_ERROR with the same message as the offline case. Any other throwable gives a
            // null code and the throwable's own message.
            if (t instanceof IOException) {
                dataFailureCallback.failure(ResponseCode.NETWORK_ERROR, MTFSDK.getApplicationContext().getResources().getString(R.string.mtf_net_connect_error), null);
            } else {
                dataFailureCallback.failure(null, t.getMessage(), null);
            }
        }
    }

    /**
     * 执行数据返回处理
     *
     * @param response            网络数据请求响应
     * @param dataSuccessCallback 请求成功数据回调接口
     * @param dataFailureCallback 请求失败数据回调接口
     */
    private static <U> void executeListResponse(Response<BaseListResponse<U>> response, DataSuccessCallback<List<U>> dataSuccessCallback, DataFailureCallback<List<U>> dataFailureCallback) {
        final BaseListResponse<U> result = response.body();
        ResponseBody errorBody = response.errorBody();
        if (response.isSuccessful() && result != null) {
            List<U> data;
            // A missing list wrapper or list becomes an empty list, so the success callback never
            // receives null and the failure callback gets an empty list instead.
            if (result.getListResponse() != null && result.getListResponse().getListData() != null) {
                data = result.getListResponse().getListData();
            } else {
                data = new ArrayList<>();
            }
            // An empty list with SUCCESS still goes to success, so callers must treat an empty
            // list as a valid result.
            if (result.getCode() == ResponseCode.SUCCESS) {
                if (dataSuccessCallback != null) {
                    dataSuccessCallback.success(data);
                }

            } else {
                //请求错误 回调
                if (dataFailureCallback != null) {
                    dataFailureCallback.failure(result.getCode(), result.getMessage(), data);
                }
                executeErrorCode(result.getCode());
            }

        } else {
            if (errorBody != null) {
                try {
                    // The error body is parsed as a plain BaseResponse, not a list response, since
                    // only its code and message are passed on and the data argument is null.
                    BaseResponse baseResponse = GsonUtil.getObjectFromJson(errorBody.string(), BaseResponse.class);
                    if (baseResponse != null) {
                        //请求错误 回调
                        if (dataFailureCallback != null) {
                            dataFailureCallback.failure(baseResponse.getCode(), baseResponse.getMessage(), null);
                        }
                        executeErrorCode(baseResponse.getCode());
                    } else if (dataFailureCallback != null) {
                        dataFailureCallback.failure(null, null, null);
                    }

                } catch (IOException | JsonSyntaxException e) {
                    e.printStackTrace();
                    if (dataFailureCallback != null) {
                        dataFailureCallback.failure(null, null, null);
                    }
                }
            } else {
                if (dataFailureCallback != null) {
                    dataFailureCallback.failure(null, null, null);
                }
            }

        }
    }
}
