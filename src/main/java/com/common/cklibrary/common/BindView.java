/*
 * Field annotation kept at runtime so that reflection can read it; it supplies a view id and
 * whether to bind a click listener.
 */
package com.common.cklibrary.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView {
    /**
     * view的ID
     */
    int id();

    /**
     * 是否绑定OnClick事件
     */
    boolean click() default false;
}
