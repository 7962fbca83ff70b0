package com.common.cklibrary.common;

/**
 * 支持刷新(下拉刷新,上拉加载)
 */
public interface Refreshable {
}
