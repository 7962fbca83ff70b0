/*
 * Maps the banner list reply as a list of entries. Each entry is an image address plus a url field
 * that carries an action code such as "1" or "2" rather than a web address.
 */
package com.pribezo.teleprompter.entity.main.homepagefragment;

import java.util.List;

/**
 * 轮播图
 */
public class RotationImgListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String imageUrl;
        private String url; //动作代码 "1"/"2"

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }
    }
}
