// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry here): Taoke (affiliate) parameters.
package com.alibaba.alibcprotocol.param;

public class AlibcTaokeParams {

    private final String pid;

    public AlibcTaokeParams(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }
}
