/*
 * Builds OkHttp calls against a fixed analytics base address and returns them unexecuted, so the
 * caller decides whether to execute or enqueue them. getApi routes through a lazily created shared
 * instance to createHttpApi, which makes a new client per call. POST sends the parameters as a
 * JSON body and copies packageName and deviceType into the query string. GET sends every parameter
 * as a query parameter.
 */
package com.priletec.analytics;

import android.util.Log;

import java.net.Proxy;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class HttpManager {

    public static HttpManager instance = null;
    public final static MediaType JSON = MediaType.parse("application/json; charset=utf-8"); // Mime 类型;


    /**
     * 创建服务
     *
     * @param methodType get/post
     * @param url        请求协议名
     * @param p_req      请求参数
     * @return Call
     */
    private Call createHttpApi(String methodType, String url, Map<String, String> p_req) {

        // Each call gets a new client with 30-second connect, read and write timeouts and retry on
        // connection failure. NO_PROXY makes requests ignore any system proxy.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        builder.proxy(Proxy.NO_PROXY); // 禁用代理

        Request request = null;
        try {

            JSONObject jsonParams = new JSONObject();//首先将map的值放入到JSONObject中
            // methodType is matched case-sensitively against "post" and "get".
            if (methodType.equals("post")) {//post方式
                // Copying into a TreeMap iterates the keys in sorted order, and packageName and
                // deviceType are captured as they pass. For example, {deviceType=phone,
                // packageName=p, x=1} gives the query "?packageName=p&deviceType=phone" and puts
                // all three keys in the body. A missing key leaves its query value empty.
                TreeMap<String, String> map = new TreeMap<>(p_req);
                String packageName = "";
                String deviceType = "";
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    if (entry.getKey().equals("packageName")){
                        packageName = entry.getValue();
                    }
                    if (entry.getKey().equals("deviceType")){
                        deviceType = entry.getValue();
                    }
                    jsonParams.put(entry.getKey(), entry.getValue());
                }
                RequestBody body = RequestBody.create(JSON, jsonParams.toString());

                String url2 ="https://api.analytics.example/" + url+"?packageName="+packageName+"&deviceType="+deviceType;
                Log.e("adjust","adjust data url==="+url2);

                request = new Request.Builder()
                        .url(url2)
                        .post(body)
                        .build();
            } else if (methodType.equals("get")) {//get方式
                String url2 = "https://api.analytics.example/" + url;
                Request.Builder requestBuilder = new Request.Builder();
                // Parses the base URL once so that addQueryParameter can encode each key and
                // value.
                HttpUrl.Builder httpBuilder = requestBuilder.url(url2).build().url().newBuilder();
                for (Map.Entry<String,String> entry : p_req.entrySet()){
                    httpBuilder.addQueryParameter(entry.getKey(),entry.getValue());//封装url参数
                }
                requestBuilder.url(httpBuilder.build());
                request = requestBuilder.build();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.build().newCall(request);

    }

    public static HttpManager getSingleInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }

        return instance;

    }

    /**
     * 请求方式
     *
     * @param methodType get/post
     * @param methodInfo 请求协议名
     * @param pReq       请求参数
     * @return Call 返回值
     */
    public Call getApi(String methodType, String methodInfo, Map<String, String> pReq) {
        // Always runs on the shared instance, whichever instance getApi is called on.
        return getSingleInstance().createHttpApi(methodType, methodInfo, pReq);
    }
}
