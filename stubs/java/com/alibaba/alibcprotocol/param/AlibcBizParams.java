// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry here): business parameters (item id, extras).
package com.alibaba.alibcprotocol.param;

import java.util.Map;

public class AlibcBizParams {

    private String id;
    private Map<String, String> extParams;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setExtParams(Map<String, String> extParams) {
        this.extParams = extParams;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }
}
