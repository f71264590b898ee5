/*
 * As an RxJava map step, unwraps a ResponseData envelope and emits only its data. A null data
 * makes RxJava 2 signal an error, because map may not emit null.
 */
package com.renvozo.skin.doctor.rx;

import com.renvozo.skin.doctor.data.model.ResponseData;

import io.reactivex.functions.Function;

/**
 * Description: RxJava2 map数据转换
 */
public class ResponseDataFunc<D> implements Function<ResponseData<D>, D> {

    @Override
    public D apply(ResponseData<D> userResponseData) throws Exception {
        return userResponseData.getData();
    }
}
