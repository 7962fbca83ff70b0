/*
 * Shows a folder list for selection inside a settings dialog, keeps one folder marked as selected,
 * and reports new picks to a FolderListener. The list comes from JSON cached in preferences when
 * "isShow" is 2, or otherwise from the beans passed to updateFolders. The FolderSelectionPresenter
 * created in initData fetches a folder's contents, and its callbacks reach showFolders or
 * showError through onItemChanged and onItemRemoved. showFolders caches each non-empty result, so
 * a later initView reuses it. The id field holds the last folder reported, so a second tap on the
 * same folder is not reported again.
 */
package com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BindView;
import com.common.cklibrary.common.StorageConfig;
import com.common.cklibrary.common.ToastUtils;
import com.common.cklibrary.utils.JsonUtils;
import com.kymjs.common.PreferenceHelper;
import com.kymjs.common.StringUtils;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.adapter.main.homepagefragment.teleprompterboard.switchtaiben.SwitchTaibenAdapter;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.entity.main.homepagefragment.taibenfolderdetails.TaibenFolderDetailsBean;
import com.pribezo.teleprompter.loginregister.LoginActivity;
import com.pribezo.teleprompter.utils.activity.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹选择列表
 */
@SuppressLint("ValidFragment")
public class SwitchTaibenFragment extends BaseFragment implements BGAOnItemChildClickListener, SelectionContract.SelectionView {

    //选择文件夹数据
    private List<FolderBean> data;
    //适配器实例
    private SwitchTaibenAdapter adapter;
    //当前选择集ID（从稿本列表拿）
    private String id = "";
    /**
     * Set in createView; showFolders and showError both use it, so they work only after the view
     * is created.
     */
    private BaseActivity thisActivity;
    //稿本列表控件
    @BindView(id = R.id.rv_taiben)
    private RecyclerView recyclerView;

    /**
     * showFolders makes dialog.backImage visible, so this must not be null by the time results
     * arrive.
     */
    private TeleprompterSettingsDialog dialog;

    /**
     * The presenter arrives as an Object and is cast, so it must be a SelectionPresenter.
     */
    @Override
    public void onDataLoaded(Object presenter) {
        setPresenter((SelectionContract.SelectionPresenter) presenter);
    }

    @Override
    public void onItemChanged(Object bean, int flag) {
        // Any result that is not a String fails on the cast before showFolders runs.
        showFolders((String) bean, flag);
    }

    @Override
    public void onItemRemoved(Object error, int flag) {
        showError((String) error, flag);
    }

    public interface FolderListener {
        void onFolderSelected(SwitchTaibenFragment fragment, FolderBean item);
    }

    /**
     * The folder marked as selected; updateFolders sets it from the caller, and a tap on a type-0
     * item sets it too.
     */
    private FolderBean currentFolder;
    private FolderListener listener;

    /**
     * Both arguments are stored as given; listener is called on every new selection, and it can be
     * replaced later through setFolderListener.
     */
    public SwitchTaibenFragment(TeleprompterSettingsDialog dialog, FolderListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisActivity = (BaseActivity) getActivity();
        return View.inflate(thisActivity, R.layout.fragment_switchtaiben, null);
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter's constructor has already stored itself in extra through onDataLoaded, so
        // this line stores the same object again.
        this.extra = new FolderSelectionPresenter(this);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        //RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        //创建布局管理器
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置RecyclerView 布局管理器
        recyclerView.setLayoutManager(layoutManager);

        //设置适配器
        adapter = new SwitchTaibenAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        //设置多类型点击监听器
        adapter.setOnItemChildClickListener(this);

        //已缓存选择文件夹数据时，直接显示缓存中的json数据
        if (PreferenceHelper.readInt(thisActivity, StorageConfig.FILENAME, "isShow", 0) == 2) {
            //文件夹选择列表已经缓存了选择文件夹列表（获取缓存）
            showFolders(PreferenceHelper.readString(thisActivity, StorageConfig.FILENAME, "SwitchTaibenFragmentData"), 0);
        } else {
            //文件夹选择列表没有缓存选择文件夹列表
            //当前选择集ID（从稿本列表拿）
            // currentFolder comes from updateFolders and may be null, which leaves id as it is.
            if (currentFolder != null) {
                // Seeding id from the current folder means that tapping that same folder later
                // does not call the listener.
                id = currentFolder.getId();
            }
            // Any call to updateFolders made before initView only saved its arguments, because the
            // adapter was still null; this line applies them again now that the adapter exists.
            updateFolders(currentFolder, data);
        }
    }

    @Override
    public void onItemChildClick(ViewGroup viewGroup, View view, int position) {
        //前往选择
        if (adapter.getItem(position).getType() == 0 && view.getId() == R.id.tv_inUse) {  //标签被点击
            // Only the tapped row ends up selected. For example, with 4 items and a tap at
            // position 2, rows 0, 1 and 3 get isSelect 0, and row 2 gets 1 and becomes
            // currentFolder.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(position).getType() == 0 && position == i) {
                    currentFolder = adapter.getItem(position);
                    adapter.getItem(position).setIsSelect(1);
                } else {
                    adapter.getItem(i).setIsSelect(0);
                }
            }
            adapter.notifyDataSetChanged();

            //假如界面中焦点集ID和当前选择及ID一样
            if (id.equals(currentFolder.getId())) {
                // A tap on the folder already reported still refreshes the highlight but skips the
                // listener.
                return;
            }
            //更新当前选择集ID（从稿本列表拿）
            id = currentFolder.getId();
            //通知选择的文件夹
            listener.onFolderSelected(this, currentFolder);
        }
        //打开文件夹
        else if (adapter.getItem(position).getType() == 1 && view.getId() == R.id.img_hpswtaibenclip) {
            // A num of 0 or below shows a toast and sends no request; otherwise the presenter
            // loads this folder's contents by its id.
            if (StringUtils.toInt(adapter.getItem(position).getNum()) <= 0) {
                ToastUtils.toast(getString(R.string.folderEmpty));
                return;
            }

            //请求文件夹内的稿本
            ((SelectionContract.SelectionPresenter) extra).loadFolderContents(this.getContext(), adapter.getItem(position).getId());
        }
    }

    /**
     * 控制页面的显示，加载FolderListPresenter的时候，才加载页面数据
     *
     * @param currentFolder 代表上一个选择集（可为null）
     * @param data          代表数据
     */
    public void updateFolders(FolderBean currentFolder, List<FolderBean> data) {
        // Both fields are stored even when data is empty or the adapter is not ready, and initView
        // reads them later.
        this.currentFolder = currentFolder;
        this.data = data;
        if (data != null && data.size() > 0) {
            if (adapter == null) return;
            for (int i = 0; i < data.size(); i++) {
                //初始化数据
                data.get(i).setIsSelect(0);
                //判断上一个选择集是否为空，如不为空，修改为选中状态
                if (currentFolder != null) {
                    //进行id比对，如果有，修改选中状态
                    if (data.get(i).getId().equals(currentFolder.getId())) {
                        // An item is selected when its id matches the current folder's id or its
                        // pid. For example, if the current folder has id "7" and pid "3", the
                        // items with ids 7 and 3 are both marked.
                        data.get(i).setIsSelect(1);
                    }
                    //进行pid比对，如果有，修改选中状态
                    if (data.get(i).getId().equals(currentFolder.getPid())) {
                        data.get(i).setIsSelect(1);
                    }
                }
            }
            //清空data后再赋值
            adapter.clear();
            // The adapter gets a new list holding the same bean objects, so the isSelect values
            // set above are shared with the caller's beans.
            adapter.setData(new ArrayList<>(data));
        }
    }

    public void setPresenter(SelectionContract.SelectionPresenter presenter) {
        this.extra = presenter;
    }

    /**
     * 显示获取到的选择集数据
     *
     * @param result 要显示的数据的json字符串
     * @param flag   标识
     */
    public void showFolders(String result, int flag) {
        // The back image of the dialog is shown for every result, including the empty case handled
        // below.
        onDismiss();
        dialog.backImage.setVisibility(View.VISIBLE);
        //Json转化为Bean对象
        JsonUtils.init();
        //对结构进行相关处理进行判断
        TaibenFolderDetailsBean bean = JsonUtils.fromJson(result, TaibenFolderDetailsBean.class);
        // A JSON string that fails to parse, has no data, or has an empty list goes to showError
        // with the noTaiben text, and the cache stays as it was.
        if (bean == null || bean.getData() == null || !(bean.getData().size() > 0)) {
            showError(getString(R.string.noTaiben), 0);
            return;
        }
        // Setting "isShow" to 2 together with the JSON is what makes initView take the cached
        // branch next time.
        PreferenceHelper.write(thisActivity, StorageConfig.FILENAME, "isShow", 2);
        //缓存选择集json
        PreferenceHelper.write(thisActivity, StorageConfig.FILENAME, "SwitchTaibenFragmentData", result);
        //清空data后再赋值
        adapter.clear();
        //设置焦点
        for (int i = 0; i < bean.getData().size(); i++) {
            //初始化数据
            bean.getData().get(i).setIsSelect(0);
            //判断上一个选择集是否为空，如不为空，修改为选中状态
            if (currentFolder != null) {
                //进行id比对，如果有，修改选中状态
                if (bean.getData().get(i).getId().equals(currentFolder.getId())) {
                    // Unlike updateFolders, only the id is compared here; a matching pid does not
                    // mark an item.
                    bean.getData().get(i).setIsSelect(1);
                }
            }
        }
        adapter.setData(bean.getData());
    }


    /**
     * 显示错误信息
     *
     * @param error 要显示的错误信息
     * @param flag  加载数据的类型
     */
    public void showError(String error, int flag) {
        onDismiss();
        // When isAuthError reports the error, LoginActivity opens with isBack set to 1 instead of
        // a toast.
        if (thisActivity.isAuthError(error)) {
            //token过期,跳转到登录页面
            Intent intent = new Intent(thisActivity, LoginActivity.class);
            intent.putExtra("isBack", 1);
            thisActivity.startActivity(intent);
        } else {
            ToastUtils.toast(error);
        }
    }

    public void setFolderListener(FolderListener listener) {
        this.listener = listener;
    }
}
