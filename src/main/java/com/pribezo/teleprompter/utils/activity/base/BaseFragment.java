package com.pribezo.teleprompter.utils.activity.base;

import com.common.cklibrary.common.BaseSupportFragment;

/**
 * 应用内 Fragment 的基类
 */
public abstract class BaseFragment extends BaseSupportFragment {
}
