/*
 * Lets the user pick one folder and move a batch of scripts into it, or create a new folder first.
 * The script ids arrive in the launching intent. initData builds the presenter and adapter, and
 * initView configures the list and starts loading. Row taps keep at most one folder flagged, and
 * the move button hands the adapter's data to the presenter, which finds the flagged folder.
 * Responses come back through onResult and onFailure by status, and a successful move posts
 * RxBusHomePageEvent and closes the screen.
 */
package com.pribezo.teleprompter.main.homepagefragment.dialog.taibenfolderlist;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BindView;
import com.common.cklibrary.common.ToastUtils;
import com.common.cklibrary.entity.MsgEvent;
import com.common.cklibrary.utils.JsonUtils;
import com.common.cklibrary.utils.rx.RxBus;
import com.gyf.immersionbar.ImmersionBar;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.adapter.main.homepagefragment.dialog.taibenfolderlist.FolderAdapter;
import com.pribezo.teleprompter.entity.main.homepagefragment.dialog.taibenfolderlist.ListFolderBean;
import com.pribezo.teleprompter.loginregister.LoginActivity;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.List;

/**
 * 台本文件夹列表
 */

public class TaibenFolderListActivity extends BaseActivity implements BGAOnItemChildClickListener, BGAOnRVItemClickListener,
        FolderListContract.View {
    @BindView(id = R.id.img_back, click = true)
    private ImageView backButton;
    @BindView(id = R.id.mRefreshLayout)
    private PullRefreshLayout refreshLayout;
    @BindView(id = R.id.rv_taibenFolderlist)
    private RecyclerView folderRecycler;
    @BindView(id = R.id.et_createNewFolder)
    private EditText folderNameInput;
    @BindView(id = R.id.tv_createFolder, click = true)
    private TextView createFolderButton;
    @BindView(id = R.id.tv_determineMove, click = true)
    private TextView determineMoveButton;

    /**
     * Holds the loaded folders, and the isSelect flags of its items are the selection state that
     * moveToFolder reads.
     */
    private FolderAdapter adapter;
    /**
     * Ids of the scripts to move, read from the intent extra ids and sent unchanged as the move
     * request's ids.
     */
    private List<Long> selectedIds;

    @Override
    public void onRelease() {
        setContentView(R.layout.activity_taibenfolderlist);
    }

    @Override
    public void initData() {
        super.initData();
        ImmersionBar.with(this)
                .navigationBarColor(R.color.colorPrimary)
                .init();
        // The presenter must exist before initView calls through mPresenter; its constructor also
        // stores itself via setPresenter.
        mPresenter = new FolderListPresenter(this);
        adapter = new FolderAdapter(folderRecycler);
        selectedIds = (List<Long>) getIntent().getSerializableExtra("ids");
    }

    @Override
    public void initView() {
        super.initView();

        ((FolderListContract.Presenter) mPresenter).setupRecycler(this, refreshLayout, folderRecycler);
        // The adapter and its listeners are in place before loadFolders runs, so the response has
        // a list to fill.
        folderRecycler.setAdapter(adapter);

        adapter.setOnRVItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        ((FolderListContract.Presenter) mPresenter).loadFolders(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_createFolder:
                ((FolderListContract.Presenter) mPresenter).createFolder(this, folderNameInput.getText().toString());
                break;
            case R.id.tv_determineMove:
                ((FolderListContract.Presenter) mPresenter).moveToFolder(this, adapter.getData(), selectedIds);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // Only the selection icon toggles here. Tapping the flagged row clears every flag, and
        // tapping any other row flags only that row. For example, with flags [0, 1, 0], tapping
        // position 1 gives [0, 0, 0] and tapping position 2 gives [0, 0, 1].
        if (childView.getId() == R.id.img_hpselected) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (position == i && adapter.getItem(i).getIsSelect() == 1) {
                    adapter.getItem(i).setIsSelect(0);
                } else if (position == i) {
                    adapter.getItem(i).setIsSelect(1);
                } else {
                    adapter.getItem(i).setIsSelect(0);
                }
            }
            // A full refresh is needed because other rows may have been unflagged as well.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Same toggle as in onItemChildClick, for a tap on the whole row.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (position == i && adapter.getItem(i).getIsSelect() == 1) {
                adapter.getItem(i).setIsSelect(0);
            } else if (position == i) {
                adapter.getItem(i).setIsSelect(1);
            } else {
                adapter.getItem(i).setIsSelect(0);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setPresenter(FolderListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onResult(String result, int status) {
        onDismiss();
        if (status == 0) {// 获取列表
            // A response that does not parse into a bean with data is routed to onFailure with
            // serverReturnsDataNull, which onFailure then drops silently.
            ListFolderBean listFolderBean = JsonUtils.getInstance().fromJson(result, ListFolderBean.class);
            if (listFolderBean == null || listFolderBean.getData() == null) {
                onFailure(getString(R.string.serverReturnsDataNull), 0);
            } else {
                adapter.clear();
                adapter.setData(listFolderBean.getData());
            }
        } else if (status == 1) {// 新建文件夹
            // Clears the name field and reloads so the new folder appears in the list.
            folderNameInput.setText("");
            ((FolderListContract.Presenter) mPresenter).loadFolders(this);
        } else if (status == 2) {// 移动成功
            // Broadcasts on RxBus so that listeners of this event can react to the move before
            // this screen closes.
            RxBus.getInstance().post(new MsgEvent<String>("RxBusHomePageEvent"));
            finish();
        }
    }

    @Override
    public void onFailure(String msg, int status) {
        onDismiss();
        // The empty-list case from onResult ends here, with no toast and no login redirect.
        if (status == 0 && msg.equals(getString(R.string.serverReturnsDataNull))) {
            return;
        }
        // A message accepted by isAuthError opens LoginActivity with isBack set to 1. Any other
        // message is toasted, including the create and move success texts.
        if (isAuthError(msg)) {// 令牌失效
            Intent intent = new Intent(thisActivity, LoginActivity.class);
            intent.putExtra("isBack", 1);
            jumpActivity(this, intent);
        } else {
            ToastUtils.toast(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.clear();
        }
        adapter = null;
    }
}
