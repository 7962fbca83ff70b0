/*
 * Keeps one process-wide stack of LifecycleView screens, oldest at the bottom and newest on top,
 * so they can be looked up or finished. The stack is created by the first pushActivity, so the
 * other methods expect at least one push before they run. Entries are cast to Activity when
 * returned or finished, so each pushed object must also be an Activity.
 */
package com.common.cklibrary.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;
import java.util.Stack;

/**
 * activity堆栈管理类，管理所有activity的生命周期
 *
 */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();
    /**
     * Static, so every reference to the singleton shares this stack; it stays null until the first
     * pushActivity.
     */
    private static Stack<LifecycleView> activityStack;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return instance;
    }

    public int getCount() {
        return activityStack.size();
    }

    /*
     *入栈
     */
    public void pushActivity(LifecycleView activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /*
     *获取栈顶（最后压栈）的Activity
     */
    public Activity getCurrentActivity() {
        if (activityStack == null) {
            throw new NullPointerException("Activity stack is Null,your Activity must extend KJAppCompatActivity");
        }
        if (activityStack.isEmpty()) {
            return null;
        }
        return (Activity) activityStack.lastElement();
    }

    /*
     *获取第一个压栈的Activity（运行状态）与getCurrentActivity相反
     */
    public Activity getBottomActivity() {
        if (activityStack == null) {
            throw new NullPointerException("Activity stack is Null,your Activity must extend KJAppCompatActivity");
        }
        if (activityStack.isEmpty()) {
            return null;
        }
        return (Activity) activityStack.firstElement();
    }

    /*
     *根据class对象来查找对应的Activity对象
     */
    public Activity findActivity(Class<?> cls) {
        LifecycleView findAc = null;
        for (LifecycleView ac : activityStack) {
            // Exact class match, so a subclass of cls is not found. The search runs from the
            // bottom, so the oldest match wins, and the result is null when nothing matches.
            if (ac.getClass().equals(cls)) {
                findAc = ac;
                break;
            }
        }
        return (Activity) findAc;
    }

    /*
     *结束掉当前压入的Activity（带销毁操作）
     */
    public void finishCurrentActivity() {
        Activity activity = (Activity) activityStack.lastElement();
        finishActivity(activity);
    }

    /**
     * 关闭指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    //关闭第一个指定类型的Activity
    public void finishActivityByClass(Class<?> cls) {
        for (int i = 0; i < activityStack.size(); i++) {
            if (activityStack.get(i) != null
                    && activityStack.get(i).getClass().equals(cls)) {
                finishActivity((Activity) activityStack.get(i));
                break;
            }
        }
    }

    //该方法的作用是保留指定Activity对象，其余的全部销毁。
    public void finishOtherActivities(Class<?> cls) {
        for (int i = 0; i < activityStack.size(); i++) {
            if (activityStack.get(i) != null
                    && !activityStack.get(i).getClass().equals(cls)) {
                finishActivity((Activity) activityStack.get(i));
                // finishActivity removed index i and shifted later entries down, so stepping back
                // re-checks that slot. For [A, B, C] keeping B: A goes, B is kept at index 0, C
                // goes, leaving [B].
                i--;
            }
        }
    }

    //从栈顶Activity启动指定页面，关闭除保留类型外的其余Activity
    public void restartWithActivity(Class<?> main, Class<?> login) {
        for (int i = 0; i < activityStack.size(); i++) {
            // Earlier entries are finished unless they are of the login class, but they stay in
            // the stack so indices do not shift. At the top entry the stack is cleared, which sets
            // size to 0 and ends the loop. For [Login, Home, Detail]: Home finishes, Detail starts
            // main and finishes, and Login keeps running but is no longer tracked.
            if (i == activityStack.size() - 1) {
                Activity activity = (Activity) activityStack.get(i);
                activityStack.clear();
                Intent intent = new Intent(activity, main);
                activity.startActivity(intent);
                activity.finish();
            } else if (activityStack.get(i) != null
                    && !activityStack.get(i).getClass().equals(login)) {
                ((Activity) activityStack.get(i)).finish();
            }
        }
    }

    //结束所有Activity节点
    public void finishAllActivities() {
        // Size is read once, and finish here does not remove entries, so indices stay valid until
        // the single clear at the end.
        int l = activityStack.size();
        for (int i = 0; i < l; i++) {
            if (activityStack.get(i) != null) {
                ((Activity) activityStack.get(i)).finish();
            }
        }
        activityStack.clear();
    }

    //退出整个App
    public void exitApp(Context c) {
        try {
            finishAllActivities();
            // Exits with code 0 after finishing screens, or with -1 if finishing threw first.
            Runtime.getRuntime().exit(0);
        } catch (Exception e) {
            Runtime.getRuntime().exit(-1);
        }
    }
}
