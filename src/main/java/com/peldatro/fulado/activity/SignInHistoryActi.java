/*
 * Fetches the user's sign-in history through RequestManager and shows it in a ListView, or an
 * empty-state text when the list is empty. loadRecords starts the request and shows a progress
 * dialog. showRecords is the static entry that turns a filled records list into visible rows, and
 * onRetry repeats the load.
 */
package com.peldatro.fulado.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.a.a.task.TaskHandler;
import com.peldatro.fulado.R;
import com.peldatro.fulado.adapter.SignInHistoryAdapter;
import com.peldatro.fulado.config.RequestManager;

import java.util.List;

/**
 * 签到记录
 * 
 */
public class SignInHistoryActi extends BaseActivity {

    ListView                 listView;

    SignInHistoryAdapter     adapter;

    List                     records;

    private TaskHandler      requestCallback;
    int                      requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftLayoutVisibility(View.VISIBLE);
        setTitleText(R.string.signin_history);
        setContentView(R.layout.page_signin_history);

        listView = (ListView) findViewById(R.id.listview_signin_history);

        loadRecords();
    }

    /**
     * The callback is created once and reused on retries. Each new request id replaces requestId
     * and is registered through addRequestId before the progress dialog appears.
     */
    private void loadRecords() {
        RequestManager requestManager = RequestManager.getInstance(this);

        if (requestCallback == null) {
            requestCallback = new SignInHistoryCallback(this, this);
        }
        requestId = requestManager.loadSignInHistory(requestCallback);
        addRequestId(requestId);

        showProgressDialog(R.string.get_sign_in_history_ing);
    }

    /**
     * 显示签到记录，无记录时显示空提示
     */
    static void showRecords(SignInHistoryActi acti) {
        // records must already be set before this runs. An empty list hides the ListView and shows
        // the empty-state text; otherwise a fresh adapter is built over the list.
        if (acti.records.size() == 0) {
            acti.findViewById(R.id.tv_signin_history_empty).setVisibility(View.VISIBLE);
            acti.listView.setVisibility(View.GONE);
        } else {
            acti.adapter = new SignInHistoryAdapter(acti, acti.records);
            acti.listView.setAdapter(acti.adapter);
        }
    }

    @Override
    protected final void onRetry() {
        super.onRetry();

        loadRecords();
    }

}
