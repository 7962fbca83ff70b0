/*
 * Maps the contents of one folder as a plain list of FolderBean scripts under data, shaped like
 * the folder list reply.
 */
package com.pribezo.teleprompter.entity.main.homepagefragment.taibenfolderdetails;

import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import java.util.List;

/**
 * 文件夹内的台本
 */
public class TaibenFolderDetailsBean {
    private List<FolderBean> data;

    public List<FolderBean> getData() {
        return data;
    }
}
