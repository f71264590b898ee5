/*
 * Passes the request through unchanged, then reads the "Ab-Current-List" response header as
 * comma-separated integers. It marks each id true in a SparseBooleanArray and hands that to
 * ABTestingManager with the application context. The response is returned whether or not the
 * header parses.
 */
package com.renvozo.grace.http.utils.Interceptor;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.renvozo.library.abtesting.ABTestingManager;
import com.renvozo.library.application.BaseApplication;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class InterceptorAbcode implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Any parse or storage failure is only printed, so the interceptor never turns it into a
        // request failure.
        try {
            if (response != null) {
                String abcode = response.header("Ab-Current-List");
                if (!TextUtils.isEmpty(abcode)) {
                    String[] split = abcode.split(",");
                    SparseBooleanArray sabcode = new SparseBooleanArray();
                    for (int i = 0; i < split.length; i++) {
                        // Integer.parseInt throws on an item such as " 2" from "1, 2". The catch
                        // then skips the whole header, and nothing is stored.
                        sabcode.append(Integer.parseInt(split[i]), true);
                    }
                    ABTestingManager.setIsInABTesting(BaseApplication.getApplication().getApplicationContext(), sabcode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }
}
