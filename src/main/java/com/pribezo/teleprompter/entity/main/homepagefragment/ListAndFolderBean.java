/*
 * Wraps the home list reply. data splits the top level into a folder list and a script list, and
 * both use FolderBean, so one entry type serves both groups.
 */
package com.pribezo.teleprompter.entity.main.homepagefragment;

import java.util.List;

/**
 * 首页列表：顶层的文件夹和台本
 */
public class ListAndFolderBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<FolderBean> folder; //文件夹
        private List<FolderBean> list; //台本

        public List<FolderBean> getFolder() {
            return folder;
        }

        public List<FolderBean> getList() {
            return list;
        }
    }
}
