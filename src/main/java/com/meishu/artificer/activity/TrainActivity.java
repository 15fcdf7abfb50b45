/*
 * Shows a pull-to-refresh list of training entries fetched from the server. initData connects the
 * adapter to the shared trainList and triggers the first load. Every load appends the server's obj
 * items to that list and refreshes the adapter. Pulling down clears the list before reloading,
 * pulling up reloads without clearing, and both success and error end the refresh indicator.
 */
package com.meishu.artificer.activity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meishu.artificer.R;
import com.meishu.artificer.adapter.TrainAdapter;
import com.meishu.artificer.base.BaseActivity;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.httpbean.TrainsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainActivity extends BaseActivity {


    @BindView(R.id.trainListView)
    PullToRefreshListView trainListView;

    private TrainAdapter adapter;
    /**
     * Owned by this activity and shared with TrainAdapter by reference, so changes made here show
     * after notifyDataSetChanged.
     */
    private List<TrainsBean.ObjBean> trainList = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_train);
        ButterKnife.bind(this);
        setHeadTitle("参与培训");

    }

    @Override
    protected void initData() {
        adapter = new TrainAdapter(trainList, this);
        trainListView.setAdapter(adapter);
        // The onPullDownToRefresh and onPullUpToRefresh overrides below handle the gestures on
        // this list.
        setupPullToRefresh(trainListView);
        loadTrainList();
    }

    private void loadTrainList() {
        Map<String, String> params = new HashMap<>();
        params.put("token", getLoginUser().getToken());
        HttpHelper.sendRequest(this, "https://www.salon-app.example/salon/api/technician/queryTrainList", "queryTrainList", params, new ResponseHandler(this) {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                // When res is not 1 the list is left unchanged, but the refresh indicator is still
                // ended.
                int res = jsonObject.optInt("res");
                if (res == 1) {
                    TrainsBean bean = TrainsBean.objectFromData(response);
                    // Items are appended, not replaced; for example, two loads of 5 items without
                    // a clear leave 10 rows.
                    trainList.addAll(bean.getObj());
                    adapter.notifyDataSetChanged();
                }
                // Called on success here and on failure in onError, so the list never stays in its
                // refreshing state.
                trainListView.onRefreshComplete();
            }

            @Override
            public void onError(VolleyError error) {
                trainListView.onRefreshComplete();
            }
        });
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadTrainList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Clearing first makes a pull-down show only the freshly loaded items.
        trainList.clear();
        loadTrainList();
    }
}
