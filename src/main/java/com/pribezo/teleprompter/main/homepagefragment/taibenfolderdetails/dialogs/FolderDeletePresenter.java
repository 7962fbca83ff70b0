/*
 * Presenter that removes one item from its folder by posting the item's id with pid 0 to
 * ServerApi.setTaibenFolder, then reports the outcome to the view.
 */
package com.pribezo.teleprompter.main.homepagefragment.taibenfolderdetails.dialogs;

import android.content.Context;

import com.common.cklibrary.utils.JsonUtils;
import com.common.cklibrary.utils.http.ApiClient;
import com.common.cklibrary.utils.http.ResponseCallback;
import com.kymjs.common.StringUtils;
import com.kymjs.rxvolley.client.HttpParams;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.api.ServerApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 移出文件夹（pid置为0）
 */

public class FolderDeletePresenter implements FolderContract.FolderPresenter{
    private FolderContract.FolderView view;

    public FolderDeletePresenter(FolderContract.FolderView view) {
       this.view=view;
       // Registering itself here means that constructing the presenter is enough to connect it to
       // the view.
       this.view.setPresenter(this);
    }

    @Override
    public void removeFromFolder(final Context mContext,String id) {
        HttpParams params = ApiClient.getInstance().getHttpParams();
        Map<String, Object> mapString = new HashMap<>();
        // The id arrives as a String and is sent as a number.
        mapString.put("id", StringUtils.toLong(id));
        mapString.put("pid", 0 );
        params.putJsonParams(JsonUtils.getInstance().toJson(mapString));
        ServerApi.setTaibenFolder(mContext, params, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // The success text goes through onRemoveFailure, which shows it as a toast, before
                // onRemoveSuccess closes the dialog.
                view.onRemoveFailure(mContext.getString(R.string.removeSuccess), 0);
                view.onRemoveSuccess(response,0);
            }

            @Override
            public void onFailure(String message, int code) {
                // The code given to the view is always 0, whatever code the failure carried.
                view.onRemoveFailure(message, 0);
            }
        });
    }
}
