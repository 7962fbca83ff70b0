/*
 * Shows a full-screen consent dialog whose body text gets clickable links on the user agreement
 * and privacy policy names. onCreate inflates the layout, wires the views through initView, then
 * stretches the window. Each link opens PrivacyStatementActivity with the tapped name as its
 * title. Tapping agree dismisses the dialog and hands control to the subclass through onAgree.
 * Tapping disagree exits the whole app, so there is no way to keep the app running without
 * agreeing.
 */
package com.pribezo.teleprompter.startpage.agreement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.cklibrary.common.ActivityStack;
import com.common.cklibrary.common.BaseDialog;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.main.minefragment.setting.privacystatement.PrivacyStatementActivity;

/**
 * 用户协议与隐私政策确认对话框，同意后回调 {@link #onAgree()}。
 */
public abstract class PrivacyAgreementDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Holds the body text view; setupAgreementText assigns it, and it is assigned again on every
     * refresh.
     */
    private TextView agreementText;

    public PrivacyAgreementDialog(Context context) {
        // The caller's context is reached later as mContext, inherited from BaseDialog, which
        // every string lookup and link handler below uses.
        super(context, R.style.MyDialog4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_useragreementprivacypolicies);
        // initView looks views up by id, so it must run after setContentView has inflated the
        // layout.
        initView();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        // The params object from getAttributes is edited in place; setAttributes is what applies
        // the full-size, centered window.
        window.setAttributes(layoutParams);
        // A stray touch outside cannot close the dialog, so one of the two buttons has to be
        // chosen.
        setCanceledOnTouchOutside(false);
    }

    private void initView(){
        setupAgreementText();
        TextView notAgree = findViewById(R.id.tv_notAgree);
        TextView agree = findViewById(R.id.tv_agree);

        notAgree.setOnClickListener(this);
        agree.setOnClickListener(this);
    }

    /**
     * 设置协议文本
     */
    private void setupAgreementText() {
        String fullText;
        agreementText = findViewById(R.id.tv_makeSureYouReadCarefully);

        // The spans are built from the text the layout already holds, so both names must appear in
        // it verbatim: indexOf and lastIndexOf return -1 for a missing name, and setSpan throws on
        // a negative start.
        fullText = agreementText.getText().toString().trim();
        int userAgreementStart = fullText.indexOf(mContext.getString(R.string.userAgreement));
        int privacyPolicyStart = fullText.indexOf(mContext.getString(R.string.privacyPolicy));
        // lastIndexOf finds the later mention of each name; with a single mention it equals the
        // indexOf result, and the two spans for that name cover the same range.
        int userAgreementSecStart = fullText.lastIndexOf(mContext.getString(R.string.userAgreement));
        int privacyPolicySecStart = fullText.lastIndexOf(mContext.getString(R.string.privacyPolicy));

        SpannableStringBuilder ssb = new SpannableStringBuilder(fullText);

        // Each span pairs a click action with updateDrawState, which sets the link color and drops
        // the default underline; the end is start plus the name's length, so a 4-character name at
        // 12 spans 12 to 16.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUserAgreement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(R.color.fF25A7EDColor));
                ds.setUnderlineText(false);
            }
        }, userAgreementStart, userAgreementStart + mContext.getString(R.string.userAgreement).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(R.color.fF25A7EDColor));
                ds.setUnderlineText(false);
            }
        }, privacyPolicyStart, privacyPolicyStart + mContext.getString(R.string.privacyPolicy).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // 最后一次出现的协议名称使用另一种颜色
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUserAgreement();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(R.color.a7EDColor));
                ds.setUnderlineText(false);
            }
        }, userAgreementSecStart, userAgreementSecStart + mContext.getString(R.string.userAgreement).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(R.color.a7EDColor));
                ds.setUnderlineText(false);
            }
        }, privacyPolicySecStart, privacyPolicySecStart + mContext.getString(R.string.privacyPolicy).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        agreementText.setText(ssb);
        // LinkMovementMethod routes taps on the text to the ClickableSpan onClick handlers;
        // without it the spans would only change color.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Both openers launch the same activity and differ only in the "title" extra, which carries
     * the displayed name of the chosen document.
     */
    private void openUserAgreement() {
        Intent intent = new Intent(mContext, PrivacyStatementActivity.class);
        intent.putExtra("title", mContext.getString(R.string.userAgreement));
        mContext.startActivity(intent);
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent(mContext, PrivacyStatementActivity.class);
        intent.putExtra("title", mContext.getString(R.string.privacyPolicy));
        mContext.startActivity(intent);
    }

    public abstract void onAgree();

    @Override
    public void onClick(View v) {
        // BaseDialog's handling runs first; agree then dismisses before calling onAgree, while
        // disagree leaves through exitApp without dismissing.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_agree:
                dismiss();
                onAgree();
                break;
            case R.id.tv_notAgree:
                ActivityStack.getInstance().exitApp(mContext);
                break;
        }
    }

    /**
     * Re-runs initView, which re-reads the current text, rebuilds all four spans over it and
     * re-attaches both button listeners.
     */
    public void refresh(){
        initView();
    }
}
