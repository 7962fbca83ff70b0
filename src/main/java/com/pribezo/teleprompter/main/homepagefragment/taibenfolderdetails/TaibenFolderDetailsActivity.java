/*
 * Lists the scripts inside one folder, whose id comes from the pid extra. FolderSelectionPresenter
 * loads the contents and answers through onItemChanged with JSON, which replaces the adapter data,
 * or through onItemRemoved with an error message. A FloatingFolderDialog bound to the same pid is
 * shown when the screen opens. Tapping a row's img_hpspot view opens FolderOptionsDialog for that
 * row, and a RxBusHomePageEvent message reloads the list.
 */
package com.pribezo.teleprompter.main.homepagefragment.taibenfolderdetails;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BindView;
import com.common.cklibrary.common.ToastUtils;
import com.common.cklibrary.entity.MsgEvent;
import com.common.cklibrary.utils.JsonUtils;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.adapter.main.homepagefragment.taibenfolderdetails.TaibenFolderDetailsAdapter;
import com.pribezo.teleprompter.entity.main.homepagefragment.taibenfolderdetails.TaibenFolderDetailsBean;
import com.pribezo.teleprompter.loginregister.LoginActivity;
import com.pribezo.teleprompter.main.homepagefragment.taibenfolderdetails.dialogs.FloatingFolderDialog;
import com.pribezo.teleprompter.main.homepagefragment.taibenfolderdetails.dialogs.FolderOptionsDialog;
import com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings.FolderSelectionPresenter;
import com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings.SelectionContract;

/**
 * 文件夹详情：文件夹内的台本，每行的更多按钮打开选项，右下角悬浮按钮新建台本
 */
public class TaibenFolderDetailsActivity extends BaseActivity implements SelectionContract.SelectionView,
        BGAOnItemChildClickListener {
    @BindView(id = R.id.img_back, click = true)
    private ImageView backButton;
    @BindView(id = R.id.rv_folderDetails)
    private RecyclerView taibenRecycler;

    private TaibenFolderDetailsAdapter adapter;
    private FloatingFolderDialog floatingDialog;
    private FolderOptionsDialog optionsDialog;
    private String pid;//文件夹id

    @Override
    public void onRelease() {
        setContentView(R.layout.activity_taibenfolderdetails);
    }

    @Override
    public void initData() {
        super.initData();
        pid = getIntent().getStringExtra("pid");
        // mPresenter is set here, before initView calls loadTaibens; onDataLoaded can replace it
        // later.
        mPresenter = new FolderSelectionPresenter(this);
        // The adapter is created in initData so that initView can attach it to the RecyclerView.
        adapter = new TaibenFolderDetailsAdapter(taibenRecycler);
    }

    @Override
    public void initView() {
        super.initView();
        taibenRecycler.setLayoutManager(new LinearLayoutManager(this));
        taibenRecycler.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this);
        floatingDialog = new FloatingFolderDialog(this);
        // The dialog is given the folder id before it is shown.
        floatingDialog.setData(pid);
        floatingDialog.show();
        loadTaibens();
    }

    private void loadTaibens() {
        // Shows a loading message; onItemChanged and onItemRemoved each close it first through
        // onDismiss.
        onMessage(getString(R.string.dataLoad));
        ((SelectionContract.SelectionPresenter) mPresenter).loadFolderContents(this, pid);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        if (childView.getId() == R.id.img_hpspot) {
            if (optionsDialog == null) {
                optionsDialog = new FolderOptionsDialog(this);
            }
            // A single dialog instance is reused; while it is open, taps on other rows do not
            // change its folder.
            if (!optionsDialog.isShowing()) {
                optionsDialog.setFolder(adapter.getItem(position));
                optionsDialog.show();
            }
        }
    }

    @Override
    public void onDataLoaded(Object presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onItemChanged(Object result, int flag) {
        onDismiss();
        // A parse failure or missing data still clears the list, so an empty result shows no rows
        // rather than the old ones.
        TaibenFolderDetailsBean bean = JsonUtils.fromJson((String) result, TaibenFolderDetailsBean.class);
        adapter.clear();
        if (bean != null && bean.getData() != null) {
            adapter.setData(bean.getData());
        }
    }

    @Override
    public void onItemRemoved(Object msg, int flag) {
        onDismiss();
        // Opens login with isBack set to 1; any other message is only shown as a toast.
        if (isAuthError((String) msg)) {// 令牌失效
            Intent intent = new Intent(thisActivity, LoginActivity.class);
            intent.putExtra("isBack", 1);
            jumpActivity(this, intent);
        } else {
            ToastUtils.toast((String) msg);
        }
    }

    /**
     * 移出、删除、新建台本后刷新
     */
    @Override
    public void onMsgEvent(MsgEvent msgEvent) {
        super.onMsgEvent(msgEvent);
        // A reload happens only for messages whose data equals RxBusHomePageEvent; all others
        // reach only the base class.
        if ("RxBusHomePageEvent".equals(msgEvent.getData())) {
            loadTaibens();
        }
    }

    @Override
    protected void onDestroy() {
        // Each dialog is cancelled only if it was created, before super.onDestroy runs.
        if (optionsDialog != null) {
            optionsDialog.cancel();
        }
        if (floatingDialog != null) {
            floatingDialog.cancel();
        }
        super.onDestroy();
    }
}
