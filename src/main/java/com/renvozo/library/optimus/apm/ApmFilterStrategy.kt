/*
 * Decides whether an APM log of a given type should be dropped, using a sampling strategy kept on
 * the ApmContext. If the context already holds a strategy, only its stored switch and extra map
 * are checked. Otherwise the strategy is fetched with a blocking GET, and the JSON and the keys of
 * its "extra" object are stored on the context before the same check is made. A fetch from the
 * main thread is refused. Any failure is caught, logged and treated as "do not filter".
 */
package com.renvozo.library.optimus.apm

import android.os.Looper
import android.text.TextUtils
import com.renvozo.grace.http.HttpClient
import com.renvozo.grace.http.HttpRequest
import com.renvozo.library.optimus.apm.utils.ApmLogger
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class ApmFilterStrategy {

    companion object {
        /**线上的地址*/
        private const val STRATEGY_URI = "https://strategy.vendor.example/switcher/apm"

        /**测试的地址*/
        private const val STRATEGY_TEST_URI = "http://prestrategy.vendor.example/switcher/apm"

        /**
         * Returns true only when the strategy's "switch" is true and its "extra" keys include
         * logType. A null context or an empty logType gives false.
         */
        @JvmStatic
        fun checkStrategyFilter(apmContext: ApmContext?, logType: String?): Boolean{
            if (ApmLogger.isLogOpen()) ApmLogger.d("checkStrategyFilter() call: logType= ${logType}")

            if (apmContext == null || TextUtils.isEmpty(logType)) {
                if(ApmLogger.isLogOpen())ApmLogger.d("checkStrategyFilter(): have null params")
                return false
            }
            try {
                // Once a strategy is stored, no further request is made through this context. A
                // stored strategy without an extra map, for example after a response with a
                // nonzero err_code, always yields false here.
                var strategyObj: JSONObject? = apmContext.getStrategyObj()              //获取上次请求的策略结果
                if (ApmLogger.isLogOpen()) ApmLogger.d("checkStrategyFilter(): strategyObj=$strategyObj")
                if(strategyObj != null){
                    val switchValue = strategyObj.optBoolean("switch", false) //判断子开关
                    val extraMap:ConcurrentHashMap<String,String>? = apmContext.getExtraMap()
                    if (extraMap != null && switchValue) {
                        if (extraMap.containsKey(logType)) {
                            if (ApmLogger.isLogOpen()) ApmLogger.d("checkStrategyFilter(): apm in filter strategy, canceled 2.")
                            return true
                        }
                    }
                }else{
                    //请求网络
                    if (Thread.currentThread() == Looper.getMainLooper().thread) {
                        if(ApmLogger.isLogOpen())ApmLogger.e("Don't execute it on the main-thread")
                        throw Exception("Don't execute it on the main-thread") //主线程抛出异常，避免开发者在主线程执行
                    }
                    val httpRequest = HttpRequest("GET")
                    // The test flag takes precedence over the system property override.
                    if(apmContext.isTest){
                        httpRequest.url(STRATEGY_TEST_URI)
                    }else{
                        httpRequest.url(System.getProperty("stub.apm.url")?.let { "$it/switcher/apm" } ?: STRATEGY_URI)
                    }

                    if(!TextUtils.isEmpty(apmContext.packageName)){
                        httpRequest.addUrlParam("app", apmContext.packageName)
                    }
                    if(!TextUtils.isEmpty(apmContext.gid)){
                        httpRequest.addUrlParam("info", apmContext.gid)
                    }
                    // This call blocks until the response arrives. That is why it is kept off the
                    // main thread.
                    val infoObject = HttpClient.getInstance().requestSync(httpRequest)
                    val okHttpResponse = infoObject.okhttpRespone()
                    val responseBody = okHttpResponse.body()
                    if (responseBody != null) {
                        val responseString = responseBody.string()
                        strategyObj = JSONObject(responseString)
                    }

                    if(strategyObj!= null){
                        if (ApmLogger.isLogOpen()) ApmLogger.d("Strategy Result$strategyObj")
                        val jsonString = strategyObj.toString()
                        // The strategy is stored before err_code is checked. A failed response
                        // therefore also stops later requests and sends them down the cached
                        // branch.
                        if (!TextUtils.isEmpty(jsonString) && jsonString.startsWith("{") && jsonString.endsWith("}")) {
                            apmContext.setStrategyObj(strategyObj)

                            val switchValue = strategyObj.optBoolean("switch")
                            val extraJsonObject: JSONObject? = strategyObj.optJSONObject("extra")
                            val errCode = strategyObj.optInt("err_code")
                            val errorMsg = strategyObj.optString("err_msg")
                            if (ApmLogger.isLogOpen()) ApmLogger.d("checkStrategyFilter():  errCode= ${errCode} , switchValue= ${switchValue} , errorMsg= ${errorMsg}")
                            // Only the keys matter for filtering. Values are copied as strings
                            // into a ConcurrentHashMap, which then replaces the context's extra
                            // map.
                            if (extraJsonObject != null && errCode==0) {
                                if (ApmLogger.isLogOpen()) ApmLogger.d("采样策略获取成功, extra: $extraJsonObject" )
                                val itemsMap:ConcurrentHashMap<String, String> = ConcurrentHashMap()
                                val iterator = extraJsonObject.keys()
                                while(iterator.hasNext()){
                                    val key = iterator.next()
                                    val value = extraJsonObject.getString(key)
                                    itemsMap.put(key, value)
                                }
                                apmContext.setExtraMap(itemsMap)

                                // With switch=true and extra={"net":"1"}, logType "net" returns
                                // true and "crash" returns false.
                                if(switchValue && itemsMap.containsKey(logType)){
                                    if (ApmLogger.isLogOpen()) ApmLogger.d("checkStrategyFilter(): apm in filter strategy, canceled 3.")
                                    return true
                                }
                            }else{
                                if (ApmLogger.isLogOpen()) ApmLogger.w("采样策略获取失败, errCode: ${errCode}  , errorMsg: ${errorMsg}" )
                            }
                        }
                    }
                }
            }catch (e: Exception){
                // Network, parsing and main-thread errors all end here and fall through to false,
                // so the log is kept.
                e.printStackTrace()
            }
            return false
        }
    }
}
