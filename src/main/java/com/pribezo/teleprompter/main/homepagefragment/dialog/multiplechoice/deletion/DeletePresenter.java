/*
 * Sends a batch delete of script ids to the server and passes the outcome to the dialog view. The
 * constructor registers itself with the view through setPresenter, so creating it wires both
 * sides. The request body is a JSON object whose ids field holds the given list.
 */
package com.pribezo.teleprompter.main.homepagefragment.dialog.multiplechoice.deletion;

import android.content.Context;

import com.common.cklibrary.utils.JsonUtils;
import com.common.cklibrary.utils.http.ApiClient;
import com.common.cklibrary.utils.http.ResponseCallback;
import com.kymjs.rxvolley.client.HttpParams;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.api.ServerApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeletePresenter implements MultipleChoiceContract.Presenter {
    private MultipleChoiceContract.View view;

    public DeletePresenter(MultipleChoiceContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void deleteTaiben(final Context context, List<Long> list, int type) {
        HttpParams httpParams = ApiClient.getInstance().getHttpParams();
        Map<String, Object> map = new HashMap<>();
        map.put("ids", list);
        httpParams.putJsonParams(JsonUtils.getInstance().toJson(map));
        ServerApi.delete(context, httpParams, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // On success the localized success text goes through onFailure first, so the view
                // toasts it, and then onResult closes the dialog.
                view.onFailure(context.getString(R.string.deleteSuccess), 0);
                view.onResult(response,0);
            }

            @Override
            public void onFailure(String msg, int errorNo) {
                view.onFailure(msg, 0);
            }
        });

    }
}
