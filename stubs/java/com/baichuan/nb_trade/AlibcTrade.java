// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry here): opens a Taobao item or the cart in the Taobao app or the browser.
package com.baichuan.nb_trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.alibcprotocol.callback.AlibcTradeCallback;
import com.alibaba.alibcprotocol.param.AlibcBizParams;
import com.alibaba.alibcprotocol.param.AlibcShowParams;
import com.alibaba.alibcprotocol.param.AlibcTaokeParams;
import com.alibaba.alibcprotocol.param.OpenType;

import java.util.Map;

public class AlibcTrade {

    private static final String CODE_DETAIL = "suite://bc.suite.basic/bc.template.detail";
    private static final String CODE_CART = "suite://bc.suite.basic/bc.template.cart";

    /**
     * Unlike the SDK, this ignores the pid, the track params, the back URL and the degrade type.
     * Only the open type and the item id shape the URL.
     */
    public static void openByCode(Context context, String code, AlibcBizParams bizParams,
                                  AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                  Map<String, String> trackParams, AlibcTradeCallback callback) {
        boolean useApp = showParams != null && showParams.getOpenType() == OpenType.Native
                && isTaobaoInstalled(context);
        String url;
        if (CODE_DETAIL.equals(code)) {
            String id = bizParams == null ? null : bizParams.getId();
            if (id == null || id.length() == 0) {
                if (callback != null) {
                    callback.onFailure(-1, "商品id为空");
                }
                return;
            }
            url = (useApp ? "taobao://" : "https://") + "item.taobao.com/item.htm?id=" + id;
        } else if (CODE_CART.equals(code)) {
            url = (useApp ? "taobao://" : "https://") + "h5.m.taobao.com/mlapp/cart.html";
        } else {
            if (callback != null) {
                callback.onFailure(-1, "不支持的code");
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onFailure(-2, e.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(0, null);
        }
    }

    private static boolean isTaobaoInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.taobao.taobao", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
