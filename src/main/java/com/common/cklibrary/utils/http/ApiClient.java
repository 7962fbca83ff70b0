/*
 * A singleton that gives each request its own fresh HttpParams, so parameters from one request
 * never leak into another.
 */
package com.common.cklibrary.utils.http;

import com.kymjs.rxvolley.client.HttpParams;

/**
 * 请求参数
 */
public class ApiClient {

    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * 每次请求用新的参数对象
     */
    public HttpParams getHttpParams() {
        return new HttpParams();
    }
}
