/*
 * Declares how screens open from an Activity: by Intent, by target class, by class plus Bundle, or
 * for a result with a request code; jumpActivity repeats the Intent, class and class-plus-Bundle
 * forms.
 */
package com.common.cklibrary.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface ActivityNavigator {

    void startActivity(Activity context, Intent intent);

    void startActivity(Activity context, Class<?> cls);

    //用于activity启动跳转，增加requestcode参数
    void startActivityForResult(Activity context, Class<?> cls, int requestCode);

    void startActivity(Activity context, Class<?> cls, Bundle bundle);

    void jumpActivity(Activity activity, Intent intent);

    void jumpActivity(Activity context, Class<?> cls);

    void jumpActivity(Activity context, Class<?> cls, Bundle bundle);

}
