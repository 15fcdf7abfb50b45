/*
 * Lists a technician's orders in one of two modes, orders open for grabbing and orders already
 * taken, together with today's order count and income. Every onResume, tab switch, pull refresh or
 * adapter state change clears orders and reloads the list; onResume also reloads the counts. Both
 * requests go through requestOrders, whose action string selects how the reply is parsed. The
 * adapter reports navigation, call and state-change events back through the listener methods at
 * the end. A DispatchManager is started in initView and stopped in onDestroy.
 */
package com.meishu.artificer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meishu.artificer.R;
import com.meishu.artificer.adapter.MyOrderAdapter;
import com.meishu.artificer.manager.DispatchManager;
import com.meishu.artificer.base.CallPhoneActivity;
import com.meishu.artificer.geometry.Point;
import com.meishu.artificer.order.MapNavigator;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.httpbean.OrderListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单界面
 */

public class MyOrderActivity
        extends CallPhoneActivity
        implements AdapterView.OnItemClickListener,
        MyOrderAdapter.OrderActionListener {

    @BindView(R.id.dayOrderCount)
    TextView dayOrderCount;
    @BindView(R.id.dayOrderIncome)
    TextView dayOrderIncome;
    @BindView(R.id.notDone)
    TextView notDone;
    @BindView(R.id.done)
    TextView done;
    @BindView(R.id.myOrderList)
    PullToRefreshListView myOrderList;
    @BindView(R.id.left_view)
    View leftView;
    @BindView(R.id.grabing)
    RelativeLayout grabing;
    @BindView(R.id.right_view)
    View rightView;
    @BindView(R.id.rob_right)
    RelativeLayout robRight;

    private boolean grabMode = true;//true 抢单模式 ,false 已接订单模式
    private MyOrderAdapter adapter;
    /**
     * Shared with the adapter and cleared before every list reload, so a reply replaces the rows
     * shown instead of adding to them.
     */
    private List<OrderListBean.ObjBean> orders = new ArrayList<>();
    private DispatchManager locationHelper;


    @Override
    protected void initView() {

        setContentView(R.layout.activity_my_order);

        ButterKnife.bind(this);
        // The launching intent picks the starting mode; without a "state" extra the grab list is
        // shown.
        grabMode = getIntent().getBooleanExtra("state", true);

        // Obtained with the application context and started here; onDestroy stops it.
        locationHelper = DispatchManager.getInstance(getApplicationContext());
        locationHelper.start();

        setHeadTitle("我的订单");
    }

    @Override
    protected void initData() {

        adapter = new MyOrderAdapter(orders, MyOrderActivity.this);
        adapter.setListener(this);
        myOrderList.setAdapter(adapter);
        setupPullToRefresh(myOrderList);
        myOrderList.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so both the counts and the list are fetched again;
        // clearing first keeps the reply from being appended to old rows.
        orders.clear();
        updateTabs();
        loadOrderCount();
        loadOrders();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pulling up and pulling down do the same thing: the whole list is fetched again, with no
        // paging.
        super.onPullUpToRefresh(refreshView);
        orders.clear();
        loadOrders();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        super.onPullDownToRefresh(refreshView);
        orders.clear();
        loadOrders();
    }


    public void loadOrderCount() {

        Map<String, String> paramMap = new HashMap<>();
        // Only the token is sent; the reply is handled by the queryTechOrderCount branch of
        // requestOrders.
        paramMap.put("token", getLoginUser().getToken());
        requestOrders("queryTechOrderCount",
                "https://www.service.example/app/api/technician/queryTechOrderCount",
                paramMap);
    }


    /**
     * 获取订单列表
     */
    public synchronized void loadOrders() {

        Map<String, String> paramMap = new HashMap<>();

        if (grabMode)
            paramMap.put("state", "3");//待抢单
        else
            paramMap.put("state", "4");//已抢单

        paramMap.put("token", getLoginUser().getToken());
        // The action name must match a case in requestOrders; a reply whose action matches no case
        // only ends the refresh.
        requestOrders("getTechOrderList",
                "https://www.service.example/app/api/technician/getTechOrderList",
                paramMap);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // List positions run one ahead of orders, so position 1 opens orders[0]; the details
        // screen also receives the current mode as isgrab.
        String order_id = orders.get(position - 1).getOrder_id();

        startActivity(new Intent(MyOrderActivity.this, OrderDetailsActivity.class)
                .putExtra("order_id", order_id)
                .putExtra("isgrab", grabMode));
    }


    @OnClick({R.id.grabing, R.id.rob_right})
    public void onViewClicked(View view) {

        switch (view.getId()) {

            case R.id.grabing:

                // Each tab acts only when switching from the other mode, so tapping the active tab
                // sends no request.
                if (!grabMode) {

                    orders.clear();
                    grabMode = true;
                    updateTabs();
                    loadOrders();
                }

                break;


            case R.id.rob_right:

                if (grabMode) {

                    grabMode = false;
                    orders.clear();
                    updateTabs();
                    loadOrders();
                }

                break;
        }
    }


    /**
     * The active tab's text takes color51 and its indicator view is shown; the other tab takes
     * color136 and its indicator is hidden.
     */
    private void updateTabs() {

        if (grabMode) {
            notDone.setTextColor(getResources().getColor(R.color.color51));
            done.setTextColor(getResources().getColor(R.color.color136));
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.INVISIBLE);

        } else {
            notDone.setTextColor(getResources().getColor(R.color.color136));
            done.setTextColor(getResources().getColor(R.color.color51));
            leftView.setVisibility(View.INVISIBLE);
            rightView.setVisibility(View.VISIBLE);
        }
    }


    private synchronized void requestOrders(final String action, String url,
                                            Map<String, String> paramMap) {

        HttpHelper.sendRequest(this, url, action, paramMap, new ResponseHandler(this) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String response) throws JSONException {

                JSONObject jsonObject = new JSONObject(response);
                int res = jsonObject.optInt("res");

                // Only res == 1 updates the screen. Any other value reaches just the
                // onRefreshComplete() call below.
                if (res == 1) {

                    switch (action) {
                        case "queryTechOrderCount":

                            // A reply with res 1 is expected to carry an obj object holding amount
                            // and count.
                            JSONObject obj = jsonObject.optJSONObject("obj");

                            String amount = obj.optString("amount");

                            // An empty amount or the literal text "null" is shown as 0.00, and a
                            // missing count shows as 0 through optInt's default.
                            if (amount == null || amount.equals("") || amount.equals("null"))
                                amount = "0.00";

                            int count = obj.optInt("count");

                            dayOrderCount.setText(count + "");
                            dayOrderIncome.setText(amount);

                            break;

                        case "getTechOrderList":

                            // The whole reply is parsed again with Gson. Each item is tagged with
                            // the current mode through setShowState before it is added, and a
                            // missing or empty obj list still refreshes the adapter.
                            Gson gson = new Gson();
                            OrderListBean bean =
                                    gson.fromJson(response, OrderListBean.class);

                            if (bean.getObj() != null && bean.getObj().size() > 0) {

                                List<OrderListBean.ObjBean> orderList = bean.getObj();
                                int size = orderList.size();

                                for (int i = 0; i < size; i++) {
                                    orderList.get(i).setShowState(grabMode);
                                    orders.add(orderList.get(i));
                                }
                            }

                            adapter.notifyDataSetChanged();

                            break;
                    }

                }

                // Ends the pull-to-refresh animation for every successful reply, whatever res
                // holds; onError does the same for failed requests.
                myOrderList.onRefreshComplete();
            }

            @Override
            public void onError(VolleyError error) {

                myOrderList.onRefreshComplete();
            }
        });
    }

    /**
     * 显示地图选择器
     */
    public void showMapChooser(final String address, final Point point) {

        // A bottom sheet lists three map apps; the tapped name, the point's x and y as strings and
        // the address go to MapNavigator.navigate.
        BottomSheetDialog dialog = new BottomSheetDialog(this);

        ListView listView = (ListView) LayoutInflater.from(this).inflate(R.layout.list_view, null);

        final List<String> typeNames = new ArrayList<>();
        typeNames.add("高德地图");
        typeNames.add("百度地图");
        typeNames.add("腾讯地图");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_list, R.id.list_item, typeNames);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                new MapNavigator(MyOrderActivity.this)
                        .navigate(typeNames.get(position), point.x + "", point.y + "", address);
            }
        });

        dialog.setContentView(listView);
        dialog.show();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        locationHelper.stop();
    }


    /**
     * Called by the adapter to switch to the given mode and reload the list; the order counts are
     * not reloaded here.
     */
    @Override
    public void onStateUpdated(boolean grabMode) {

        this.grabMode = grabMode;
        updateTabs();
        orders.clear();
        loadOrders();
    }

    @Override
    public void onNavigate(String address, Point location) {
        showMapChooser(address, location);
    }

    @Override
    public void onCallClicked(String orderId) {
        // Hands the order id to callPhone, inherited from CallPhoneActivity.
        callPhone(orderId);
    }
}
