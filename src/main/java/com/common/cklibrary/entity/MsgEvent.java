/*
 * Wraps one payload for posting on RxBus; data is fixed at construction.
 */
package com.common.cklibrary.entity;

/**
 * RxBus 上传递的消息
 */
public class MsgEvent<T> {

    private T data;

    public MsgEvent(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
