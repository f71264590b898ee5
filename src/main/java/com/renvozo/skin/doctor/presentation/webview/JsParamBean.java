/*
 * Serializes a key and value pair to JSON for JS calls. Gson reads the two private fields by
 * reflection, so renaming them changes the JSON keys, and under Gson's defaults a null field is
 * left out.
 */
package com.renvozo.skin.doctor.presentation.webview;

import com.google.gson.Gson;

/**
 * A value handed to the page's JS callback: toString gives the JSON {"key":..,"value":..}.
 */
public class JsParamBean {
    private String key;
    private String value;

    public JsParamBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
