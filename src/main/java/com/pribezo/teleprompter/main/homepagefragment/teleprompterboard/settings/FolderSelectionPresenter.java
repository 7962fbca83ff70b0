/*
 * Asks the server for one folder's contents and returns the raw JSON to the folder-selection view.
 * The constructor hands itself to the view through onDataLoaded, so the view holds this presenter
 * before it makes any request. loadFolderContents sends the folder id as "pid". Success goes to
 * onItemChanged and failure to onItemRemoved, both with flag 0.
 */
package com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings;

import android.content.Context;

import com.common.cklibrary.utils.JsonUtils;
import com.common.cklibrary.utils.http.ApiClient;
import com.common.cklibrary.utils.http.ResponseCallback;
import com.kymjs.common.StringUtils;
import com.kymjs.rxvolley.client.HttpParams;
import com.pribezo.teleprompter.api.ServerApi;

import java.util.HashMap;
import java.util.Map;

public class FolderSelectionPresenter implements SelectionContract.SelectionPresenter {
    private SelectionContract.SelectionView view;

    public FolderSelectionPresenter(SelectionContract.SelectionView view) {
        this.view = view;
        // Passing the presenter here means that creating it is enough to connect it to the view.
        this.view.onDataLoaded(this);
    }

    @Override
    public void loadFolderContents(Context ctx, String fid) {
        HttpParams httpParams = ApiClient.getInstance().getHttpParams();
        Map<String, Object> params = new HashMap<>();
        params.put("pid", StringUtils.toLong(fid));
        JsonUtils.init();
        httpParams.putJsonParams(JsonUtils.toJson(params));
        ServerApi.listFolderContents(ctx, httpParams, new ResponseCallback<String>(){
            @Override
            public void onSuccess(String json) {
                view.onItemChanged(json, 0);
            }

            @Override
            public void onFailure(String result, int errorNo) {
                view.onItemRemoved(result, 0);
            }
        });
    }
}
