// Stand-in for the Alibaba Baichuan login SDK (not served by any registry here): Taobao sign-in that succeeds at once with a fixed account.
package com.alibaba.alibclogin;

import com.alibaba.alibcprotocol.callback.AlibcLoginCallback;

public class AlibcLogin {

    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private static final String STAND_IN_OPEN_ID = "standin-open-id-0001";
    private static final String STAND_IN_NICK = "淘宝用户";

    private boolean loggedIn;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void showLogin(AlibcLoginCallback callback) {
        loggedIn = true;
        if (callback != null) {
            callback.onSuccess(STAND_IN_OPEN_ID, STAND_IN_NICK);
        }
    }

    public boolean isLogin() {
        return loggedIn;
    }
}
