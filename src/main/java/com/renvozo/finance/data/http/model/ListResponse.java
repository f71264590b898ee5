/*
 * Gson target for a list payload; getListData is null when the reply has no list field.
 */
package com.renvozo.finance.data.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The data part of a list reply: {"list": [...]}.
 */
public class ListResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("list")
    private List<T> listData;

    public List<T> getListData() {
        return listData;
    }
}
