/*
 * Adapter base that lets PinnedHeaderItemDecoration ask whether a position is a group header. The
 * pinned create and bind calls simply forward to the normal adapter methods.
 */
package com.common.cklibrary.utils.myview.pinnedheader.expand;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 可扩展适配器
 */
public abstract class ExpandableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract boolean isGroupHeader(int position);

    public RecyclerView.ViewHolder createPinnedViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(parent, viewType);
    }

    public void bindPinnedViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position);
    }
}
