/*
 * Shows a technician's order list on the home screen, switching between orders to grab (state 2)
 * and orders to finish (state 3), and keeps the server told of the work/rest toggle and the device
 * position. refresh() is the hub: it empties orders, redraws the tabs, then posts the list request
 * and a coordinate upload. post() routes every reply by action name back into orders, the stored
 * user and the shared OrderState. A thread started in initData sends a handler message every 25 s
 * so uploads run on the main thread, and push messages arriving in onParams switch modes and call
 * refresh again.
 */
package com.meishu.artificer.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meishu.artificer.R;
import com.meishu.artificer.adapter.HomeOrderAdapter;
import com.meishu.artificer.anim.SleepAnim;
import com.meishu.artificer.manager.DispatchManager;
import com.meishu.artificer.base.LocationActivity;
import com.meishu.artificer.order.MapNavigator;
import com.meishu.artificer.order.OrderState;
import com.meishu.artificer.order.VersionChecker;
import com.meishu.artificer.callback.ParamsCallback;
import com.meishu.artificer.dialog.OneButtonDialog;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.httpbean.OrderListBean;
import com.meishu.artificer.httpbean.User;
import com.meishu.artificer.listener.OnMyDrawListener;
import com.meishu.artificer.geometry.Point;
import com.meishu.artificer.myapplication.MyApplication;
import com.meishu.artificer.utils.SaveManager;
import com.meishu.artificer.view.My;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends LocationActivity implements AdapterView.OnItemClickListener, HomeOrderAdapter.OrderActionListener, ParamsCallback, Runnable {
    private static final String TAG = "HomePageActivity";
    @BindView(R.id.linear_portrait)
    TextView linearPortrait;
    @BindView(R.id.grabSingle)
    TextView grabSingle;
    @BindView(R.id.rest)
    TextView rest;
    @BindView(R.id.message)
    ImageView message;
    @BindView(R.id.robbing)
    TextView robbing;
    @BindView(R.id.left_view)
    View leftView;
    @BindView(R.id.grabing)
    RelativeLayout robLeft;
    @BindView(R.id.got)
    TextView got;
    @BindView(R.id.right_view)
    View rightView;
    @BindView(R.id.rob_right)
    RelativeLayout robRight;
    @BindView(R.id.orderList)
    PullToRefreshListView listView;
    @BindView(R.id.content_frame)
    FrameLayout contentFrame;
    @BindView(R.id.the_left_view)
    My theLeft;
    @BindView(R.id.mDrawerLayout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.sleep_anim)
    SleepAnim sleepAnim;
    private ToggleButton toggleButton;
    /**
     * Obtained from getInstance and started in initView; onDestroy stops it, so it runs for the
     * activity's lifetime.
     */
    private DispatchManager locationHelper;
    private Thread uploadThread;
    private boolean grabMode = true;//抢单与去完成 true为抢单  false为去完成 默认true
    private boolean working = true;//收工还是工作 true为工作转态 false 为收工状态
    /**
     * The adapter is given this same list in initData, so it is only cleared in refresh and
     * appended to in post, never replaced; onItemClick indexes it too.
     */
    private List<OrderListBean.ObjBean> orders = null;//订单数据
    private HomeOrderAdapter orderAdapter;//订单适配器
    /**
     * Static, so the value is shared by every instance and kept after this activity ends; only the
     * finish-mode reply in post updates it.
     */
    public static String appointment = "0";// 当前订单的预约模式

    /**
     * 处理坐标上传消息
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            uploadCoordinate();
        }
    };

    @Override
    protected void onResume() {
        // Reads toggleButton, which initView assigns, so initView must already have run. Work
        // state "0" means working with the toggle unchecked, "1" means resting with it checked;
        // any other value leaves working and the toggle as they were. setChecked fires the
        // listener set in initData only when the checked state really changes, and that listener
        // then posts changeTechnicianState with the same state.
        super.onResume();
        Log.i(TAG, "runnnnnnnnn1: " + Thread.currentThread().getName());
        String work_state = getLoginUser().getWork_state();
        Log.i(TAG, "onResume: " + work_state);
        if ("0".equals(work_state)) {
            Log.i(TAG, "onResume: 工作");
            working = true;
            toggleButton.setChecked(false);
        } else if ("1".equals(work_state)) {
            Log.i(TAG, "onResume: 休息");
            working = false;
            toggleButton.setChecked(true);
        }
        grabMode = true;//进入时恢复抢单
        // Reloads the list for the restored mode and sends a position at once rather than waiting
        // for the 25 s loop.
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the start and the addListener made in initView, so onParams is no longer called
        // for this activity.
        locationHelper.stop();
        MyApplication.getInstance().removeListener(this);
        // wakes the upload loop, which ends now that this activity is destroyed
        uploadThread.interrupt();
    }

    @Override
    protected void initView() {
        // initWindow runs before setContentView, and ButterKnife.bind must follow setContentView
        // so the bound views exist.
        initWindow();
        setContentView(R.layout.activity_home_page);
        ButterKnife.bind(this);
        // The toggle is looked up directly rather than bound; onResume and updateWorkToggle depend
        // on it.
        toggleButton = findViewById(R.id.tb);
        // Registers this activity as a ParamsCallback so push data reaches onParams; onDestroy
        // removes it.
        MyApplication.getInstance().addListener(this);//添加监听
        VersionChecker.checkForUpdate(this);
        locationHelper = DispatchManager.getInstance(getApplicationContext());
        locationHelper.start();
        theLeft.setDrawerLayout(mDrawerLayout);//设置左侧抽屉
    }

    @Override
    protected void initData() {
        // orders is created before the adapter so both hold the same list object.
        orders = new ArrayList<>();
        orderAdapter = new HomeOrderAdapter(HomePageActivity.this, orders);
        orderAdapter.setListener(this);
        listView.setAdapter(orderAdapter);
        setupPullToRefresh(listView);//设置下拉刷新
        listView.setOnItemClickListener(this);
        // Starts the loop in run(). The loop ends when notificationsEnabled turns false or this
        // activity is destroyed.
        uploadThread = new Thread(this);
        uploadThread.start();//开启定位信息上传
        mDrawerLayout.addDrawerListener(new OnMyDrawListener(this, theLeft));//添加抽屉监听
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means resting: working is set to the inverse of isChecked before
                // changeWorkState reads it to pick work_state.
                working = !isChecked;
                changeWorkState();//改变工作状态...改完成后再执行具体的变化
            }
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // pageNo is a base-class field; it is reset before the full reload.
        pageNo = 0;//清空
        refresh();
    }

    /**
     * Highlights the active tab: in grab mode robbing is dark and leftView's marker shows while
     * got is greyed with color136 and rightView hidden; finish mode swaps them. refresh calls it
     * so the tabs match the mode being loaded.
     */
    private void updateGrabTabs() {
        if (grabMode) {
            robbing.setTextColor(getResources().getColor(R.color.dark));
            leftView.setVisibility(View.VISIBLE);
            got.setTextColor(getResources().getColor(R.color.color136));
            rightView.setVisibility(View.INVISIBLE);
        } else {
            robbing.setTextColor(getResources().getColor(R.color.color136));
            leftView.setVisibility(View.INVISIBLE);
            got.setTextColor(getResources().getColor(R.color.dark));
            rightView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ***************************************
     * 服务器交互部分
     * *************************************
     */

    /**
     * 加载订单列表
     */
    public synchronized void loadOrderList() {
        // Requests state 2 orders in grab mode and state 3 in finish mode. The reply is handled in
        // post under getTechOrderList and appended to orders, so callers clear orders first, as
        // refresh does.
        Map<String, String> params = new HashMap<>();
        if (grabMode) {//抢单
            params.put("state", "2");
        } else {//去完成
            params.put("state", "3");
        }
        params.put("token", getLoginUser().getToken());
        post("getTechOrderList", "https://www.app.example/service/api/technician/getTechOrderList", params);
    }

    /**
     * 上传坐标到后台
     */
    public synchronized void uploadCoordinate() {
        // Sends the current location from the inherited getLongitude and getLatitude; the reply is
        // only logged when res is 1.
        Map<String, String> params = new HashMap<>();
        params.put("token", getLoginUser().getToken());
        params.put("longitude", String.valueOf(getLongitude()));
        params.put("latitude", String.valueOf(getLatitude()));
        post("upTechnicianCoordinate", "https://www.app.example/service/api/technician/upTechnicianCoordinate", params);
    }

    /**
     * Sends params to url through HttpHelper and handles the reply by action name;
     * getTechOrderList, changeTechnicianState and upTechnicianCoordinate have cases, any other
     * name falls through the switch untouched. params is captured so the coordinate case can log
     * what was sent.
     */
    public void post(final String action, String url, final Map<String, String> params) {
        HttpHelper.sendRequest(HomePageActivity.this, url, action, params, new ResponseHandler(HomePageActivity.this) {
            @Override
            public void onSuccess(String result) {
                // An empty reply is ignored entirely, so the pull-to-refresh header is not closed
                // on that path.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // optInt returns 0 when res is missing, which takes the failure branches
                        // below.
                        int res = obj.optInt("res");
                        switch (action) {
                            case "getTechOrderList":
                                if (res == 1) {
                                    Gson gson = new Gson();
                                    OrderListBean orderListBean = gson.fromJson(result, OrderListBean.class);
                                    // With a non-empty obj array each order is tagged with the
                                    // current mode and kept unless its state is 2.
                                    if (orderListBean.getObj() != null && orderListBean.getObj().size() > 0) {
                                        List<OrderListBean.ObjBean> orderList = orderListBean.getObj();
                                        int size = orderList.size();
                                        for (int i = 0; i < size; i++) {
                                            orderList.get(i).setShowState(grabMode);//设置详情的显示模式
                                            String orderState = orderList.get(i).getState();
                                            // Missing, empty or literal "null" states count as
                                            // "0", so such orders are kept.
                                            if (orderState == null || orderState.equals("") || orderState.equals("null")) {
                                                orderState = "0";
                                            }
                                            // Example: states [null, "2", "3"] become ["0", "2",
                                            // "3"], and only the first and third orders are added.
                                            if (!orderState.equals("2")) {
                                                orders.add(orderList.get(i));
                                            }
                                        }
                                        if (!grabMode) {//若为去完成
                                            // Only the first kept order drives navigation state,
                                            // and it needs a contact to supply the coordinate.
                                            if (orders != null && orders.size() > 0 && orders.get(0).getContact() != null) {
                                                OrderListBean.ObjBean objBean = orders.get(0);
                                                appointment = objBean.getAppointment();//设置当前订单的预约模式
                                                String splitString = objBean.getContact().getCoordinate();//获取坐标信息
                                                // The coordinate is read as two comma-separated
                                                // numbers: "12.5,34.25" gives x 12.5 and y 34.25.
                                                String[] latLng = splitString.split(",");
                                                double x = Double.parseDouble(latLng[0]);
                                                double y = Double.parseDouble(latLng[1]);
                                                // When a saved order id exists and differs from this
                                                // first order's id, a broadcast still running for
                                                // the old order is stopped; with the same id it
                                                // continues.
                                                if (!"".equals(OrderState.getServiceOrderId())) {
                                                    if (!OrderState.getServiceOrderId().equals(objBean.getOrder_id())) {//订单前后有变化
                                                        if (OrderState.isBroadcasting()) {
                                                            OrderState.stopBroadcast();
                                                        }
                                                    }
                                                }
                                                // Location and id are saved on each such reply, so
                                                // afterwards the stored id is that of the first kept
                                                // order.
                                                OrderState.saveUserLocation(x, y);
                                                OrderState.saveServiceOrderId(objBean.getOrder_id());
                                            } else {
                                                // If no order is left after filtering, or the first
                                                // has no contact and so no position, OrderState is
                                                // reset, cleared and stopped.
                                                OrderState.clearUserLocation();
                                                OrderState.clearServiceOrderId();
                                                OrderState.stopBroadcast();
                                            }
                                        }
                                    } else {
                                        // An empty or missing obj in finish mode means no order to
                                        // serve, so the saved location and id are cleared and any
                                        // broadcast stopped; grab mode leaves OrderState alone.
                                        if (!grabMode) {//若为去完成
                                            OrderState.clearUserLocation();
                                            OrderState.clearServiceOrderId();
                                            OrderState.stopBroadcast();
                                        }
                                    }
                                } else {
                                    // A failed res shows the server's resMsg; the list is still
                                    // closed and redrawn below.
                                    Toast.makeText(getApplicationContext(), obj.optString("resMsg"), Toast.LENGTH_SHORT).show();
                                }
                                Log.i(TAG, "runnnnnnnnn4: " + Thread.currentThread().getName());
                                // Runs for both success and failure res, so the pull-to-refresh
                                // header closes after any list reply that parsed as JSON.
                                listView.onRefreshComplete();
                                orderAdapter.notifyDataSetChanged();
                                break;
                            case "changeTechnicianState":
                                if (res == 1) {
                                    // On success the cached user gets work_state "0" for working
                                    // or "1" for resting, is saved under "user", and the toggle's
                                    // look follows working; on any other res working keeps the
                                    // toggled value and the look is unchanged.
                                    User user = getLoginUser();
                                    if (working) {
                                        user.setWork_state("0");
                                    } else {
                                        user.setWork_state("1");
                                    }
                                    //更新本地user中的变化
                                    SaveManager.getInstance().setObject("user", user);
                                    updateWorkToggle();
                                }
                                break;
                            case "upTechnicianCoordinate":
                                if (res == 1) {
                                    Log.i(TAG, "onSuccess: x" + params.get("longitude"));
                                    Log.i(TAG, "onSuccess: y" + params.get("latitude"));
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Any failed request, including a coordinate upload or a state change, closes the
                // refresh header and redraws with whatever orders holds.
                listView.onRefreshComplete();
                orderAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Draws the working or resting look from working: the active label gets 20sp dark text, the
     * other 16sp color136, and sleepAnim shows its panels only while resting. Only a successful
     * state change calls it.
     */
    private void updateWorkToggle() {
        if (working) {
            toggleButton.setBackgroundResource(R.drawable.togglebutton_open);
            rest.setTextColor(getResources().getColor(R.color.color136));
            grabSingle.setTextColor(getResources().getColor(R.color.dark));
            //字体变化
            grabSingle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            rest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            sleepAnim.hidePanels(toggleButton);
        } else {
            //字体变化
            grabSingle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            rest.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            toggleButton.setBackgroundResource(R.drawable.togglebutton_close);
            rest.setTextColor(getResources().getColor(R.color.dark));
            grabSingle.setTextColor(getResources().getColor(R.color.color136));
            sleepAnim.showPanels(toggleButton);
        }
    }

    /**
     * 改变工作状态
     */
    private void changeWorkState() {
        // Sends work_state "0" for working and "1" for resting, the same codes onResume reads back
        // from the user.
        Map<String, String> params = new HashMap<>();
        if (working) {
            params.put("work_state", "0");
        } else {
            params.put("work_state", "1");
        }
        params.put("token", getLoginUser().getToken());
        post("changeTechnicianState", "https://www.app.example/service/api/technician/changeTechnicianState", params);
    }

    /**
     * ***************************************
     * 界面交互部分
     * *************************************
     */
    @OnClick({R.id.linear_portrait, R.id.message, R.id.rob_right, R.id.grabing})
    public void onViewClicked(View view) {
        // Handles the four views bound to it; the tab cases reload only when the mode actually
        // changes.
        switch (view.getId()) {
            case R.id.linear_portrait://左侧抽屉
                mDrawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.message://跳转到消息中心
                startActivity(new Intent(HomePageActivity.this, MessageCenterActivity.class));
                break;
            case R.id.rob_right://去完成
                if (grabMode) {//防止多次点击
                    grabMode = false;
                    refresh();
                }
                break;
            case R.id.grabing://抢单
                if (!grabMode) {//防止多次点击
                    grabMode = true;
                    refresh();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the pull-to-refresh header row, so position 1 maps to orders.get(0); the
        // chosen order id and the current mode go to the detail screen.
        String order_id = orders.get(position - 1).getOrder_id();
        //跳转到订单详情
        startActivity(new Intent(HomePageActivity.this, OrderDetailsActivity.class).putExtra("order_id", order_id).putExtra("isgrab", grabMode));
    }

    /**
     * 接口回调部分
     */
    @Override
    public void onGrabStateChanged(boolean grabMode) {
        // OrderActionListener callback; sets the mode and reloads even when the mode is unchanged.
        this.grabMode = grabMode;
        refresh();
    }


    /**
     * Clears first because the list reply appends; then redraws the tabs for the mode and sends
     * the list request and a coordinate upload, whose replies come back through post.
     */
    private void refresh() {
        orders.clear();
        updateGrabTabs();
        loadOrderList();
        uploadCoordinate();
    }

    @Override
    public void onNavigate(String address, final Point point) {
        // Shows a bottom sheet with three map choices; tapping one hands that item's label, the
        // point's x and y as strings and the address to MapNavigator. The local listView hides the
        // order list field inside this method.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        final ListView listView = (ListView) LayoutInflater.from(this).inflate(R.layout.list_view, null);
        final List<String> items = new ArrayList<>();
        items.add("高德地图");
        items.add("百度地图");
        items.add("腾讯地图");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_list, R.id.list_item, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MapNavigator mapNavigator = new MapNavigator(HomePageActivity.this);
                mapNavigator.navigate(items.get(position), "" + point.x, "" + point.y, address);
            }
        });
        bottomSheetDialog.setContentView(listView);//设置列表布局
        bottomSheetDialog.show();
    }

    @Override
    public void onTelClick(String orderId) {
        // Forwards the order id unchanged to the inherited callPhone.
        callPhone(orderId);
    }

    /**
     * 处理通信部分
     */
    @Override
    public void run() {
        // Waits 25 s (1000 * 25 ms) between rounds and hands off to handler, which was created
        // with the activity on the main thread, so uploads run there. An interrupt only skips one
        // round, unless this activity is destroyed then.
        while (MyApplication.getInstance().notificationsEnabled && !isDestroyed()) {
            try {
                Thread.sleep(1000 * 25);
                // Sent after the sleep, so the loop's first upload comes 25 s after start; refresh
                // covers the earlier one.
                handler.sendEmptyMessage(0);//发消息执行上传操作
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onParams(final Map<String, String> params) {
        // Push callback: params type selects the action, and the call may come off the main
        // thread, so each case moves its view work into runOnUiThread. A missing type becomes
        // "null" through String.valueOf and, like any other unknown type, is ignored.
        Log.i(TAG, "onParams: " + params.toString());
        Log.i(TAG, "runnnnnnnnn2: " + Thread.currentThread().getName());
        switch (String.valueOf(params.get("type"))) {
            case "0":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "runnnnnnnnn3: " + Thread.currentThread().getName());
                        // Type 0 switches to grab mode and reloads.
                        grabMode = true;
                        refresh();
                    }
                });
                break;
            case "2"://完成单
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Type 2 reloads first, then shows the finished-order dialog with ordId.
                        refresh();
                        new OneButtonDialog(HomePageActivity.this, "您所服务的订单（编号" + params.get("ordId") + "）已完成，请进入我的订单查看。").show();
                        Log.i(TAG, "onParams: " + "您所服务的订单（编号" + params.get("ordId") + "）已完成，请查看。");
                    }
                });
                break;
            case "3"://取消单
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Type 3 shows the cancellation dialog with ordId before reloading.
                        new OneButtonDialog(HomePageActivity.this, "抱歉！您所服务的订单（编号" + params.get("ordId") + "）已被用户取消,别灰心！继续加油工作吧!").show();
                        refresh();
                        Log.i(TAG, "onParams: " + "抱歉！您所服务的订单（编号" + params.get("ordId") + "）已被用户取消,别灰心！继续加油工作吧!)");
                    }
                });

                break;
            case "4":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Type 4 switches to finish mode and reloads.
                        grabMode = false;
                        refresh();
                    }
                });
                break;
            default:
                break;
        }
    }

}
