/*
 * Maps one page of the video tutorial list. data gives the current page number, the total page
 * count and the entries, each with a title, a video address and a cover image. Comparing currPage
 * with totalPage tells whether another page exists: for example, currPage 2 with totalPage 3
 * leaves one more page to load.
 */
package com.pribezo.teleprompter.entity.main.homepagefragment.videotutorial;

import java.util.List;

/**
 * 视频教程分页列表
 */
public class VideoTutorialBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int currPage;
        private int totalPage;
        private List<ListBean> list;

        public int getCurrPage() {
            return currPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String title;
            private String videoUrl;
            private String coverUrl; //封面图

            public String getTitle() {
                return title;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public String getCoverUrl() {
                return coverUrl;
            }
        }
    }
}
