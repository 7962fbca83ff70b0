/*
 * Holds, for one flattened adapter position, which group it belongs to, which child of that group
 * it is, and how many children the group has. ExpandGroupAdapter creates one per row in its count
 * pass.
 */
package com.common.cklibrary.utils.myview.pinnedheader.expand;

import java.io.Serializable;

/**
 * RecyclerView.Adapter 支持 Group 结构的总position索引
 * 1、描述绑定当前position索引是属于那个组位置
 * 2、属于哪个组中的那个index
 */

public class ExpandGroupIndexEntity implements Serializable {
    /**
     * 属于哪个组  groups对应的position
     */
    private int groupIndex;
    /**
     * 属于哪个子项 groups.getChildren()对应的position
     */
    private int childIndex;
    /**
     * 所属组的子项数量
     */
    private int childCount;

    /**
     * A childIndex of -1 marks the group's own header row.
     */
    public ExpandGroupIndexEntity(int groupIndex, int childIndex,int childCount) {
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
        this.childCount = childCount;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public int getChildIndex() {
        return childIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }
}
