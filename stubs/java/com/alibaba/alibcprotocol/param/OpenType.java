// Stand-in for the Alibaba Baichuan trade SDK (not served by any registry here): how a Taobao page is opened.
package com.alibaba.alibcprotocol.param;

public enum OpenType {
    Auto, Native
}
