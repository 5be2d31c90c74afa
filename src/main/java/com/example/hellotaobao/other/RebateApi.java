/*
 * Static helpers that send requests to the rebate backend with OkHttp. Each method builds a fresh
 * client with a short connect timeout and no retry on connection failure. It then either posts
 * form fields or issues a GET, and enqueues the call, so it returns at once. The given Callback
 * receives the result later on an OkHttp background thread, so callers must switch to the main
 * thread before touching views. The callback is also responsible for closing the response.
 */
package com.example.hellotaobao.other;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 返利后台网络请求工具类
 */
public class RebateApi {

    /**
     * Records points for a user. The five strings are sent as the form fields user, leixing,
     * jifen, gongxian and miaoshu; the callers in TaobaoActions pass "10" as jifen.
     */
    public static void postPointsRecord(String user,
                                        String typeKey,
                                        String jifen,
                                        String gongxian,
                                        String miaoshu,
                                        Callback callback) {
        // A new client per call means requests share no connection pool or dispatcher. The
        // 6-second limit covers only connecting, not reading the reply.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(6, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        FormBody body = new FormBody.Builder()
                .add("user", user)
                .add("leixing", typeKey)
                .add("jifen", jifen)
                .add("gongxian", gongxian)
                .add("miaoshu", miaoshu)
                .build();
        // enqueue runs the request asynchronously. The callback must close the response, either
        // through close() or by reading the body with string(), as the callers in TaobaoActions
        // do.
        client.newCall(new Request.Builder()
                .url("https://www.rebate.example/index.php/Home/Order/jifenzeng")
                .post(body)
                .build()).enqueue(callback);
    }

    /**
     * Posts a token as the single form field shoujitoken to the getshouji endpoint.
     */
    public static void fetchPhoneNumber(String shoujitoken, Callback callback) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(6, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        FormBody body = new FormBody.Builder()
                .add("shoujitoken", shoujitoken)
                .build();
        client.newCall(new Request.Builder()
                .url("https://www.rebate.example/index.php/Home/my/getshouji")
                .post(body)
                .build()).enqueue(callback);
    }

    /**
     * A plain GET of a caller-supplied URL with a shorter 3-second connect timeout.
     * bindTaobaoAccount uses it for the URL built from an authorization code.
     */
    public static void fetchUrl(String url, Callback callback) {
        new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build()
                .newCall(new Request.Builder()
                        .url(url)
                        .build()).enqueue(callback);
    }

    /**
     * Sends the phone number as the field user and fuid as the field duizhang; saveLoginResult
     * passes an empty name.
     */
    public static void postUserPhone(String shouji,
                                     String name,
                                     String fuid,
                                     Callback callback) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(6, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        FormBody body = new FormBody.Builder()
                .add("user", shouji)
                .add("name", name)
                .add("duizhang", fuid)
                .build();
        client.newCall(new Request.Builder()
                .url("https://www.rebate.example/index.php/Home/Order/usershouji")
                .post(body)
                .build()).enqueue(callback);
    }

    /**
     * Posts user, id and qian to whatever URL the caller gives rather than a fixed endpoint.
     */
    public static void postToUrl(String user,
                                 String id,
                                 String qian,
                                 String url,
                                 Callback callback) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(6, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        FormBody body = new FormBody.Builder()
                .add("user", user)
                .add("id", id)
                .add("qian", qian)
                .build();
        client.newCall(new Request.Builder()
                .url(url)
                .post(body)
                .build()).enqueue(callback);
    }

    /**
     * Posts a phone number as the field shouji to the jifenzong endpoint.
     */
    public static void postShoujiPoints(String shouji,
                                        Callback callback) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(6, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build();
        FormBody body = new FormBody.Builder()
                .add("shouji", shouji)
                .build();
        client.newCall(new Request.Builder()
                .url("https://www.rebate.example/index.php/Home/Order/jifenzong")
                .post(body)
                .build()).enqueue(callback);
    }

    /**
     * A GET with no parameters against the admin host, using the 6-second connect timeout.
     */
    public static void checkRebateUpdate(Callback callback) {
        new OkHttpClient.Builder()
                .connectTimeout(6, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .build()
                .newCall(new Request.Builder()
                        .url("https://admin.rebate.example/index.php/Home/Admin/gengxin_fanli")
                        .build()).enqueue(callback);
    }
}
