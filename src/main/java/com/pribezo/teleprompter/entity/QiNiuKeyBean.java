/*
 * Holds the parsed reply to the upload-token request: the data object carries the upload token and
 * the domain used to reach uploaded files.
 */
package com.pribezo.teleprompter.entity;

/**
 * 七牛上传凭证
 */
public class QiNiuKeyBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String auth_token; //上传凭证
        private String host; //文件访问域名

        public String getAuth_token() {
            return auth_token;
        }

        public String getHost() {
            return host;
        }
    }
}
