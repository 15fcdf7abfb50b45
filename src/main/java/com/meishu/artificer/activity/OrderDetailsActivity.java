/*
 * Shows one order to the technician. initView reads the order id from the intent, and initData
 * posts it with the login token to the order-info endpoint. On a res of 1, the reply's obj is
 * mapped into an OrderListBean.ObjBean. Its fields fill the product, price, total, order code,
 * accessories, contact, appointment time, remark and demand views. Other res values and network
 * errors leave the screen as the layout set it.
 */
package com.meishu.artificer.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.httpbean.OrderListBean;
import com.meishu.artificer.view.FushuView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailsActivity extends BaseActivity {
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.remarks)
    TextView remarks;
    @BindView(R.id.tel)
    TextView tel;
    @BindView(R.id.demand)
    TextView demand;
    @BindView(R.id.order_code)
    TextView orderCode;
    @BindView(R.id.total)
    TextView total;
    @BindView(R.id.hen_guan_jian_de_yi_tiao_xian)
    View xian;
    @BindView(R.id.fu_shu_layout)
    LinearLayout fuShuLayout;
    /**
     * Set in initView from the "order_id" extra and read by initData, so initView must run before
     * initData.
     */
    private String orderId;


    @Override
    protected void initData() {
      loadOrderDetail(orderId);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_details);
        ButterKnife.bind(this);
        orderId = getIntent().getStringExtra("order_id");

        this.setHeadTitle("订单详情");

    }

    private void loadOrderDetail(String orderId) {
        Map<String, String> maps = new HashMap<>();
        maps.put("order_id", orderId);
        maps.put("token", getLoginUser().getToken());
        HttpHelper.sendRequest(this, "https://www.app-host.example/service/api/technician/getTechOrderInfo", "getTechOrderInfo", maps, new ResponseHandler(this) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String result) throws JSONException {

                JSONObject jsonObject = new JSONObject(result);

                int res = jsonObject.optInt("res");
                // Only res 1 updates the views; other codes are ignored and no message is shown.
                if (res == 1) {
                    OrderListBean.ObjBean objBean = OrderListBean.ObjBean.objectFromData(jsonObject.optJSONObject("obj").toString());
                    name.setText(objBean.getName());

                    Glide.with(OrderDetailsActivity.this).load("https://www.app-host.example/" + objBean.getUrl()).placeholder(R.drawable.goods_show).
                            error(R.drawable.goods_show).into(image);

                    price.setText("¥ " + objBean.getPrice());
                    total.setText("金额合计：¥" + objBean.getAmount());
                    orderCode.setText("订单编号：" + objBean.getOrder_code());

                    // Each accessory gets a new FushuView appended to fuShuLayout. The divider is
                    // shown only when at least one accessory exists; a null or empty list hides
                    // it.
                    if (objBean.getAccessorys() != null && objBean.getAccessorys().size() > 0) {
                        xian.setVisibility(View.VISIBLE);
                        int length = objBean.getAccessorys().size();
                        for (int i = 0; i < length; i++) {
                            OrderListBean.ObjBean.AccessorysBean accessorysBean = objBean.getAccessorys().get(i);
                            FushuView view = new FushuView(OrderDetailsActivity.this);
                            fuShuLayout.addView(view);
                            view.fillThis(accessorysBean.getName(), accessorysBean.getPrice() + "", accessorysBean.getNum());
                        }

                    } else {
                        xian.setVisibility(View.GONE);
                    }

                    // Street address and door number are joined with two spaces.
                    address.setText(objBean.getContact().getAddress() + "  " + objBean.getContact().getDoor_num());
                    userName.setText(objBean.getContact().getName());

                    // The appointment is read as whole seconds since the epoch, scaled to
                    // milliseconds and shown in UTC+8 whatever the device zone is; for example,
                    // "0" becomes "1970-01-01 08:00".
                    SimpleDateFormat formatterNow = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    formatterNow.setTimeZone(TimeZone.getTimeZone("GMT+08"));

                    String date = formatterNow.format(new Date(Long.parseLong(objBean.getAppointment()) * 1000));
                    time.setText(date);
                    String remark;
                    // A remark of the literal text "undefined" is shown as blank; any other value
                    // is shown as it is.
                    if (objBean.getRemark().equals("undefined")) {
                        remark = "";
                    } else {
                        remark = objBean.getRemark();
                    }
                    remarks.setText(remark);
                    demand.setText("项目要求：" + objBean.getDemand());

                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }
}
