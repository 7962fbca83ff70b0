/*
 * Reflection-based view binding. For each field of the object's own class annotated with BindView,
 * the field is set from view.findViewById(id), and when click is set the object becomes that
 * view's click listener. The activity, view and fragment helpers only choose which root view is
 * searched.
 */
package com.common.cklibrary.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

public class ViewInjector {

    /**
     * 绑定View
     *
     * @param obj
     * @param view
     */
    public static void injectViews(Object obj, View view) {
        // getDeclaredFields returns only the object's own class, so annotated fields declared in a
        // superclass are not bound.
        Field[] fields = obj.getClass().getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                BindView viewInjectAnnotation = field.getAnnotation(BindView.class);
                if (viewInjectAnnotation != null) {
                    //获取注解的id值
                    int viewId = viewInjectAnnotation.id();
                    //获取注解click属性值，以便其设置点击事件
                    boolean clickAnnotation = viewInjectAnnotation.click();
                    // Each field is handled in its own try, so one failing field is printed and
                    // the loop moves on to the rest.
                    try {
                        //设置可访问(授权)
                        field.setAccessible(true);
                        //绑定View
                        field.set(obj, view.findViewById(viewId));
                        //click为false时不添加点击事件
                        if (clickAnnotation) {
                            // When click is true, obj must implement View.OnClickListener and the
                            // id must exist in view. Otherwise the exception is caught below; the
                            // field is already bound.
                            view.findViewById(viewId).setOnClickListener((View.OnClickListener) obj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 自动查找view
     *
     * @param activity
     */
    public static void injectActivity(Activity activity) {
        // Searches the whole decor view, so any id in the window can be bound.
        injectViews(activity, activity.getWindow().getDecorView());
    }


    /**
     * 自动查找view
     *
     * @param view
     */
    public static void injectView(View view) {
        // Binds the activity hosting view, not view itself. Any context that is not an Activity
        // makes it throw.
        Context context = view.getContext();
        if (context instanceof Activity) {
            ViewInjector.injectActivity((Activity) context);
        } else {
            throw new RuntimeException("view must into Activity");
        }
    }

    public static void injectFragment(Fragment fragment) {
        // The fragment must be attached, since ids are looked up in its activity's whole window
        // rather than only the fragment's layout.
        injectViews(fragment, fragment.getActivity().getWindow().getDecorView());
    }

}
