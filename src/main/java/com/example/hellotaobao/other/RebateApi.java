package com.example.hellotaobao.other;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.l;
import okhttp3.q;
import okhttp3.s;

/**
 * 返利后台网络请求工具类
 */
public class RebateApi {

    public static void postPointsRecord(String user,
                                        String typeKey,
                                        String jifen,
                                        String gongxian,
                                        String miaoshu,
                                        Callback callback) {
        q client = new q.b_2()
                .a(6, TimeUnit.SECONDS)
                .c(false)
                .a();
        l body = new l.a_2()
                .a("user", user)
                .a("leixing", typeKey)
                .a("jifen", jifen)
                .a("gongxian", gongxian)
                .a("miaoshu", miaoshu)
                .a();
        client.a(new s.a_2()
                .b("https://www.rebate.example/index.php/Home/Order/jifenzeng")
                .b(body)
                .a()).a(callback);
    }

    public static void fetchPhoneNumber(String shoujitoken, Callback callback) {
        q client = new q.b_2()
                .a(6, TimeUnit.SECONDS)
                .c(false)
                .a();
        l body = new l.a_2()
                .a("shoujitoken", shoujitoken)
                .a();
        client.a(new s.a_2()
                .b("https://www.rebate.example/index.php/Home/my/getshouji")
                .b(body)
                .a()).a(callback);
    }

    public static void fetchUrl(String url, Callback callback) {
        new q.b_2()
                .a(3, TimeUnit.SECONDS)
                .c(false)
                .a()
                .a(new s.a_2()
                        .b(url)
                        .a()).a(callback);
    }

    public static void postUserPhone(String shouji,
                                     String name,
                                     String fuid,
                                     Callback callback) {
        q client = new q.b_2()
                .a(6, TimeUnit.SECONDS)
                .c(false)
                .a();
        l body = new l.a_2()
                .a("user", shouji)
                .a("name", name)
                .a("duizhang", fuid)
                .a();
        client.a(new s.a_2()
                .b("https://www.rebate.example/index.php/Home/Order/usershouji")
                .b(body)
                .a()).a(callback);
    }

    public static void postToUrl(String user,
                                 String id,
                                 String qian,
                                 String url,
                                 Callback callback) {
        q client = new q.b_2()
                .a(6, TimeUnit.SECONDS)
                .c(false)
                .a();
        l body = new l.a_2()
                .a("user", user)
                .a("id", id)
                .a("qian", qian)
                .a();
        client.a(new s.a_2()
                .b(url)
                .b(body)
                .a()).a(callback);
    }

    public static void postShoujiPoints(String shouji,
                                        Callback callback) {
        q client = new q.b_2()
                .a(6, TimeUnit.SECONDS)
                .c(false)
                .a();
        l body = new l.a_2()
                .a("shouji", shouji)
                .a();
        client.a(new s.a_2()
                .b("https://www.rebate.example/index.php/Home/Order/jifenzong")
                .b(body)
                .a()).a(callback);
    }

    public static void checkRebateUpdate(Callback callback) {
        new q.b_2()
                .a(6, TimeUnit.SECONDS)
                .c(false)
                .a()
                .a(new s.a_2()
                        .b("https://admin.rebate.example/index.php/Home/Admin/gengxin_fanli")
                        .a()).a(callback);
    }
}
