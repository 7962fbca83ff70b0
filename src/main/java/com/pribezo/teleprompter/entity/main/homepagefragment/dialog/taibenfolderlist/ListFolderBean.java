/*
 * Maps the folder list reply, whose data is a plain list of FolderBean entries with no wrapping
 * object.
 */
package com.pribezo.teleprompter.entity.main.homepagefragment.dialog.taibenfolderlist;

import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import java.util.List;

/**
 * 文件夹列表
 */
public class ListFolderBean {
    private List<FolderBean> data;

    public List<FolderBean> getData() {
        return data;
    }
}
