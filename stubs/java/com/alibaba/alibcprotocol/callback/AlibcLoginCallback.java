// Stand-in for the Alibaba Baichuan login SDK (not served by any registry here): result of Taobao sign-in.
package com.alibaba.alibcprotocol.callback;

public interface AlibcLoginCallback {
    void onSuccess(String openId, String nick);

    void onFailure(int code, String msg);
}
