// Plain stand-in for the Baidu map SDK (com.baidu.mapapi), a host/device service no registry serves: the outcome of a search.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public ERRORNO error;

    public enum ERRORNO {
        NO_ERROR
    }
}
