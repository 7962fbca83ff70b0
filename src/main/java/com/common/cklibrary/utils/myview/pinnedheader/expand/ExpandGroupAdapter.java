/*
 * Flattens a list of groups into RecyclerView positions: each group takes one row, followed by its
 * children only while it is expanded. getItemViewType walks the groups to classify a position.
 * getItemCount both totals the rows and refills indexMap with each row's group and child index, so
 * the map is only current after a count pass.
 */
package com.common.cklibrary.utils.myview.pinnedheader.expand;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import java.util.List;

/**
 * RecyclerView.Adapter 支持 Group 结构
 * I、G 组类型(父节点类型)
 * II、C 组下Item类型(子节点类型)
 * III、VH extend ViewHolder(RecyclerView.Adapter)
 */

public abstract class ExpandGroupAdapter<G, C, VH extends RecyclerView.ViewHolder> extends ExpandableAdapter<VH> {

    protected static final int TYPE_GROUP = 0;
    protected static final int TYPE_CHILD = 1;
    protected List<ExpandGroupItemEntity<G, C>> groups;
    /**
     * 在实际位置索引中描述 在子数据中所属的组索引以及所属组的子项数量
     * <p>
     * key:  index
     * value: ExpandGroupIndexEntity's groupIndex
     * ExpandGroupIndexEntity's childIndex
     * ExpandGroupIndexEntity's childCount
     */
    protected SparseArray<ExpandGroupIndexEntity> indexMap;

    public ExpandGroupAdapter() {
        this(null);
    }

    public ExpandGroupAdapter(List<ExpandGroupItemEntity<G, C>> groups) {
        this.groups = groups;
        indexMap = new SparseArray<>();
    }

    /**
     * Clears the old map so keys from a longer previous layout do not linger. The count pass that
     * follows the notify rebuilds it.
     */
    public void setData(List<ExpandGroupItemEntity<G, C>> groups) {
        this.groups = groups;
        //clear
        indexMap.clear();
        notifyDataSetChanged();
    }

    public List<ExpandGroupItemEntity<G, C>> getGroups() {
        return groups;
    }

    @Override
    public boolean isGroupHeader(int position) {
        return getItemViewType(position) == TYPE_GROUP;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, A expanded with 2 children, B collapsed and C expanded with 1 give A, a0,
        // a1, B, C, c0. For position 3 the counter is 3 after A, then reaches 4 at B, so B returns
        // TYPE_GROUP. Positions past the last row throw.
        int groupCount = 0;
        for (ExpandGroupItemEntity<G, C> entity : groups) {
            groupCount++;
            if (position == groupCount - 1) {
                return TYPE_GROUP;
            }
            if (entity.getChildren() != null) {
                if (entity.isExpanded()) {
                    groupCount += entity.getChildren().size();
                }
            }
            if (position < groupCount) {
                return TYPE_CHILD;
            }
        }
        throw new IllegalArgumentException("getItemViewType exception");
    }

    @Override
    public int getItemCount() {
        if (groups == null || groups.isEmpty()) {
            return 0;
        }
        int totalCount = 0;
        for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
            ExpandGroupItemEntity<G, C> entity = groups.get(groupIndex);
            totalCount++;
            // Group rows store child index -1. childCount is the full children size even when the
            // group is collapsed, so B above records its whole list.
            indexMap.put(totalCount - 1, new ExpandGroupIndexEntity(groupIndex, -1, entity.getChildren() == null ? 0 : entity.getChildren().size()));
            int childCount = 0;
            if (entity.getChildren() != null && entity.isExpanded()) {
                childCount = entity.getChildren().size();
            }
            int currCount = totalCount + childCount;
            for (int childIndex = totalCount; childIndex < currCount; childIndex++) {
                indexMap.put(childIndex, new ExpandGroupIndexEntity(groupIndex, childIndex - totalCount, entity.getChildren() == null ? 0 : entity.getChildren().size()));
            }
            totalCount = currCount;
        }
        return totalCount;
    }
}
