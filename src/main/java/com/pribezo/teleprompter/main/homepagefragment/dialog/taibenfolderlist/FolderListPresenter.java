/*
 * Drives the folder picker. It configures the RecyclerView and sends the list, create and move
 * requests to the server, handing each response string to the view with a status that tells the
 * operations apart. Create and move check their input first and report a problem through onFailure
 * without sending a request. On their success, the success text also travels through onFailure
 * just before onResult, so the view shows it the same way as an error. The constructor registers
 * itself with the view through setPresenter.
 */
package com.pribezo.teleprompter.main.homepagefragment.dialog.taibenfolderlist;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

import com.common.cklibrary.utils.JsonUtils;
import com.common.cklibrary.utils.http.ApiClient;
import com.common.cklibrary.utils.http.ResponseCallback;
import com.kymjs.common.StringUtils;
import com.kymjs.rxvolley.client.HttpParams;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.api.ServerApi;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.utils.decoration.ItemDecorationBuilder;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderListPresenter implements FolderListContract.Presenter {
    private FolderListContract.View view;

    public FolderListPresenter(FolderListContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * Change animations are turned off with zero duration, so the notifyDataSetChanged after a
     * selection tap redraws rows at once. Rows are laid out vertically with dividers of height 12,
     * no margin and nested scrolling disabled.
     */
    @Override
    public void setupRecycler(Context mContext,PullRefreshLayout mPullRefreshLayout,RecyclerView mRecyclerView){
        // 禁用局部刷新默认动画
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator())
                .setSupportsChangeAnimations(false);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(ItemDecorationBuilder.create().setMargin(0).setDividerHeight(12)
                .build(R.color.f1F1F2Color, false));
        mRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void loadFolders(final Context context) {
        // The view shows this loading message, and its onResult and onFailure both call onDismiss
        // to clear it.
        view.onMessage(context.getString(R.string.dataLoad));
        HttpParams httpParams = ApiClient.getInstance().getHttpParams();
        Map<String, Object> map = new HashMap<>();
        // The list request carries an empty JSON object as its body.
        httpParams.putJsonParams(JsonUtils.getInstance().toJson(map));
        ServerApi.listFolders(context, httpParams, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                view.onResult(response, 0);

            }

            @Override
            public void onFailure(String msg, int errorNo) {
                view.onFailure(msg, 0);
            }
        });
    }

    @Override
    public void createFolder(final Context context, String folderName) {
        // An empty name is rejected here with status 1, and no request is sent.
        if (StringUtils.isEmpty(folderName)) {
            view.onFailure(context.getString(R.string.enterFolderName), 1);
            return;
        }
        HttpParams httpParams = ApiClient.getInstance().getHttpParams();
        Map<String, Object> map = new HashMap<>();
        map.put("title", folderName);
        map.put("type", 1);
        httpParams.putJsonParams(JsonUtils.getInstance().toJson(map));

        ServerApi.addFolder(context, httpParams, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The success text comes first, then the raw response, which makes the activity
                // clear the input and reload the list.
                view.onFailure(context.getString(R.string.successfullyAddedFolder), 1);
                view.onResult(response, 1);
            }

            @Override
            public void onFailure(String msg, int errorNo) {
                view.onFailure(msg, 1);
            }
        });

    }

    @Override
    public void moveToFolder(final Context context, List<FolderBean> list, List<Long> ids) {
        if (list != null && list.size() > 0) {
            String folderId = null;
            // The first folder whose isSelect is 1 becomes the target, and row taps in the
            // activity leave at most one flagged. For example, flags [0, 1, 0] make the second
            // folder's id the pid.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIsSelect() == 1) {
                    folderId = list.get(i).getId();
                    break;
                }
            }
            // No flagged folder means no target, so the selectDesktopFolder message is reported
            // with status 2 and no request is sent.
            if (StringUtils.isEmpty(folderId)) {
                view.onFailure(context.getString(R.string.selectDesktopFolder), 2);
                return;
            }

            HttpParams httpParams = ApiClient.getInstance().getHttpParams();
            Map<String, Object> map = new HashMap<>();
            // The body pairs the target folder id, as pid, with the script ids to move.
            map.put("pid", folderId);
            map.put("ids", ids);
            httpParams.putJsonParams(JsonUtils.getInstance().toJson(map));
            ServerApi.moveTaiben(context, httpParams, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    // As in createFolder, the success text goes through onFailure before onResult.
                    view.onFailure(context.getString(R.string.moveSuccess), 2);
                    view.onResult(response, 2);
                }

                @Override
                public void onFailure(String msg, int errorNo) {
                    view.onFailure(msg, 2);
                }
            });

        } else {
            // A null or empty folder list gets the same message as having no selection.
            view.onFailure(context.getString(R.string.selectDesktopFolder), 2);
        }
    }
}
