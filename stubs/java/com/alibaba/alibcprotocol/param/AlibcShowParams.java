// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry here): display options for opening a Taobao page.
package com.alibaba.alibcprotocol.param;

public class AlibcShowParams {

    private String backUrl;
    private OpenType openType = OpenType.Auto;
    private AlibcDegradeType degradeType = AlibcDegradeType.NONE;

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setOpenType(OpenType openType) {
        this.openType = openType;
    }

    public OpenType getOpenType() {
        return openType;
    }

    public void setDegradeType(AlibcDegradeType degradeType) {
        this.degradeType = degradeType;
    }

    public AlibcDegradeType getDegradeType() {
        return degradeType;
    }
}
