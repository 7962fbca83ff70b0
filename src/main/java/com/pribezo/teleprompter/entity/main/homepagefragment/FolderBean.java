/*
 * Models one entry of the script list, either a script or a folder, told apart by type. Every
 * field has a getter and a setter, so both JSON parsing and local code can fill it. Implementing
 * Serializable lets an entry be passed inside an Intent or Bundle. isSelect holds a local
 * selection flag of 0 or 1 alongside the server fields.
 */
package com.pribezo.teleprompter.entity.main.homepagefragment;

import java.io.Serializable;

/**
 * 台本或文件夹
 */
public class FolderBean implements Serializable {
    private String id;
    private String pid; //所在文件夹的 id，0 为顶层
    private int type; //0 台本，1 文件夹
    private String title;
    private String content;
    /**
     * Kept as a String, so any counting or comparison must parse it first, e.g. "3" to 3.
     */
    private String num; //文件夹内的台本数
    private String updateTime; //yyyy-MM-dd HH:mm:ss
    private int isSelect; //本地选中状态 0/1

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
