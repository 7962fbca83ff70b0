/*
 * Callbacks a list owner receives when one item changes, one is removed at a position, or the
 * whole data set loads.
 */
package com.common.cklibrary.common;

/**
 * 约定好三个基础方法:
 * 条目变更, 条目移除, 数据加载成功
 */
public interface ItemListener<T, E> extends MessageListener {

    public void onItemChanged(E item, int position);

    public void onItemRemoved(E item, int position);

    public void onDataLoaded(T items);

}
