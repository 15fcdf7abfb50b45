/*
 * Shows the evaluation a customer left on one order. initData takes the order from the intent's
 * "order" extra and fills the customer, technician and product views from it and from the login
 * user. It then posts the order id and token to the user-evaluation endpoint, and the reply
 * supplies the comment text and the rating label. Without an order, the activity finishes before
 * any request is made.
 */
package com.meishu.artificer.activity;

import android.annotation.SuppressLint;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.diy.widget.CircularImage;
import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.httpbean.OrderListBean;
import com.meishu.artificer.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看评论
 */
public class SeeRemarkActivity extends BaseActivity {

    @BindView(R.id.artisan_head)
    CircularImage artisanHead;
    @BindView(R.id.artisan_name)
    TextView artisanName;
    @BindView(R.id.service_time)
    TextView serviceTime;
    @BindView(R.id.comment)
    TextView comment;
    @BindView(R.id.user_head)
    CircularImage userHead;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.price2)
    TextView price2;
    @BindView(R.id.eva_state)
    TextView evaState;
    /**
     * Set only in initData; loadEvaluation reads its order id, so it must not be called before
     * initData has set it.
     */
    private OrderListBean.ObjBean order;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_see_remark);
        ButterKnife.bind(this);

        setHeadTitle("查看评价");
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        order = (OrderListBean.ObjBean) getIntent().getSerializableExtra("order");
        // Finishing and returning here keeps the later dereferences and the request from running
        // with no order.
        if (order == null) {
            finish();
            return;
        }
        // The customer avatar URL is used as given, while the technician avatar and the product
        // image get the host prefix; all three fall back to my_head.
        Glide.with(this).load(order.getContact().getUrl()).placeholder(R.drawable.my_head).error(R.drawable.my_head).into(userHead);
        Glide.with(this).load("https://www.app-host.example/" + getLoginUser().getUrl()).placeholder(R.drawable.my_head).error(R.drawable.my_head).into(artisanHead);
        Glide.with(this).load("https://www.app-host.example/" + order.getUrl()).placeholder(R.drawable.my_head).error(R.drawable.my_head).into(image);

        artisanName.setText(getLoginUser().getName());
        userName.setText(order.getContact().getName());
        address.setText(order.getContact().getAddress());

        serviceTime.setText("服务时间：" + Utils.dateFormat(order.getAppointment()));
        name.setText(order.getName());
        // The price view shows the order amount with a yuan sign, not the item price.
        price.setText("¥" + order.getAmount());


        loadEvaluation();
    }

    void loadEvaluation() {
        Map<String, String> maps = new HashMap<>();
        maps.put("token", getLoginUser().getToken());
        maps.put("order_id", order.getOrder_id());
        HttpHelper.sendRequest(this, "https://www.app-host.example/service/api/technician/queryUserEvaluate", "queryUserEvaluate", maps, new ResponseHandler(this) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String result) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);

                int res = jsonObject.optInt("res");
                // Only res 1 changes the views; the comment text is set whatever the rating turns
                // out to be.
                if (res == 1) {
                    JSONObject obj = jsonObject.optJSONObject("obj");
                    String status = obj.optString("result");
                    String remark = obj.optString("remark");
                    comment.setText(remark);
                    // Ratings "0", "1" and "2" map to the good, neutral and bad labels; any other
                    // value leaves the rating label as the layout set it.
                    switch (status) {
                        case "0"://好评
                            evaState.setText("已好评");
                            break;
                        case "1"://中评
                            evaState.setText("已中评");
                            break;
                        case "2"://差评
                            evaState.setText("已差评");
                            break;
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }
}
