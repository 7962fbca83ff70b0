package com.pribezo.teleprompter.main.createtaiben;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.idst.nui.INativeNuiCallback;
import com.common.cklibrary.common.BaseActivity;

/**
 * Contract between the script creation screen and its presenter. Presenter is what the
 * presenter offers, View what the screen offers.
 */
public interface CreateTaibenContract {

    interface Presenter {

        void init(BaseActivity activity, Handler handler, INativeNuiCallback mINativeNuiCallback, TextView tvNameId,
                  LinearLayout linearLayout1, LinearLayout linearLayout2, LinearLayout linearLayout3, EditText editText,
                  ImageView clearImage, TextView hintText, TextView tvVoiceInput, TextView tvCountWord, EditText contentEditText);

        void handleIncomingIntent(BaseActivity activity, Intent intent);

        void showPasteLinkPanel(Activity activity, LinearLayout linearLayout1, LinearLayout linearLayout2, LinearLayout linearLayout3);

        void pasteFromClipboard(Activity activity, LinearLayout linearLayout1, LinearLayout linearLayout2, LinearLayout linearLayout3, EditText linkEdit);

        void parseVideoUrl(Activity activity, String videoLink);

        void convertTextLink(Activity activity, LinearLayout linearLayout1, LinearLayout linearLayout2, LinearLayout linearLayout3, EditText url);

        void onVoiceInputClick(Activity activity);

        void stopVoiceInput(Activity activity);

        void showVoiceResult(Activity activity, EditText editText, String text);

        void onImageSelectClick(Activity activity);

        void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

        void clearText(Context context, EditText editText);

        void showGenerateTextDialog(Context context, String pid, int pos, EditText editText);

        void onDestroy();
    }

    interface View {

        void setPresenter(Presenter presenter);

        /**
         * code 1: the video link could not be parsed; 0: any other message.
         */
        void showMessage(String msg, int code);

        /**
         * code 0: text is the editor's new full text; 1: there was no shared file to import.
         */
        void getSuccess(String text, int code);
    }
}
