/*
 * Callback pair: one delivers a text content string, the other a dismiss notice.
 */
package com.common.cklibrary.common;

/**
 * 消息回调接口
 */
public interface MessageListener {
    void onMessage(String content);

    void onDismiss();
}
