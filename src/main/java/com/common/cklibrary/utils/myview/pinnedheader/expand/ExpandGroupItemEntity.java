/*
 * Pairs one group value with its list of children and an expanded flag that decides whether the
 * children get adapter rows.
 */
package com.common.cklibrary.utils.myview.pinnedheader.expand;

import java.io.Serializable;
import java.util.List;

/**
 * RecyclerView.Adapter 支持 Group 结构
 * 用法 继承 ExpandGroupAdapter adapter时候 setData的G C需一一对应
 */

public class ExpandGroupItemEntity<G, S> implements Serializable {
    private G group;
    /**
     * A null list counts as zero children. expanded defaults to false, so a new group shows only
     * its header row.
     */
    private List<S> children;
    /**
     * 是否展开子项
     */
    private boolean expanded;

    public G getGroup() {
        return group;
    }

    public void setGroup(G group) {
        this.group = group;
    }

    public List<S> getChildren() {
        return children;
    }

    public void setChildren(List<S> children) {
        this.children = children;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
