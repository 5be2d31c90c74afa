// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry here): fallback when the Taobao app is missing.
package com.alibaba.alibcprotocol.param;

public enum AlibcDegradeType {
    NONE, H5, Download
}
