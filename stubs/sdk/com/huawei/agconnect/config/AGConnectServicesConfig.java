/*
 * Stand-in for the Huawei HMS push SDK (Huawei's own repository, not served): only the members the
 * push kit calls. It delivers nothing by itself; the services and receivers take what a caller hands them.
 * Reads the app's assets/agconnect-services.json; a path like "client/app_id" walks its objects.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class AGConnectServicesConfig {
    private final JSONObject root;

    private AGConnectServicesConfig(JSONObject root) {
        this.root = root;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        JSONObject root = new JSONObject();
        try (InputStream in = context.getAssets().open("agconnect-services.json");
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            root = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
        } catch (Exception ignored) {
        }
        return new AGConnectServicesConfig(root);
    }

    public String getString(String path) {
        JSONObject node = root;
        String[] parts = path.split("/");
        for (int i = 0; i < parts.length - 1 && node != null; i++) {
            node = node.optJSONObject(parts[i]);
        }
        return node == null ? null : node.optString(parts[parts.length - 1], null);
    }
}
