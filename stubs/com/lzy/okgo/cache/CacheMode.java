// Stand-in for OkGo's cache modes (com.lzy.okgo, not served): the stand-in keeps no cache, so every mode fetches from the network.
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT
}
