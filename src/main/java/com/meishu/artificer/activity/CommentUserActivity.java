/*
 * Shows one order's customer and service details and lets the technician rate the customer and add
 * a remark. initData takes the order from the Intent extra "order" and closes the screen when it
 * is absent. Otherwise it fills the views and checks the good button, which sets evaluationResult
 * through onCheckedChanged. Tapping send posts the order id, the login user's token and id, the
 * rating and the remark. A res of 1 closes the screen, and the server's message is shown in either
 * case.
 */
package com.meishu.artificer.activity;

import android.annotation.SuppressLint;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.diy.widget.CircularImage;
import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.httpbean.OrderListBean;
import com.meishu.artificer.myapplication.MyApplication;
import com.meishu.artificer.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class CommentUserActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.user_avatar)
    CircularImage userAvatar;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.price2)
    TextView price2;
    @BindView(R.id.bad)
    RadioButton bad;
    @BindView(R.id.shao_v_good)
    RadioButton shaoVGood;
    @BindView(R.id.good)
    RadioButton good;
    @BindView(R.id.input_comment)
    EditText inputComment;
    @BindView(R.id.send)
    Button send;
    @BindView(R.id.group)
    RadioGroup group;
    /**
     * Set once in initData; submitEvaluation depends on it being non-null, which the early finish
     * ensures.
     */
    private OrderListBean.ObjBean order;
    /**
     * Starts at "0" so the sent value matches the default good selection even if the user never
     * changes it.
     */
    private String evaluationResult = "0"; // 评价结果： 0好评，1中评，2差评

    @Override
    protected void initView() {
        setContentView(R.layout.activity_comment_user);
        ButterKnife.bind(this);
        setHeadTitle(getResources().getString(R.string.comment));
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        order = (OrderListBean.ObjBean) getIntent().getSerializableExtra("order");
        // Without an order there is nothing to show or rate, so the screen closes before any view
        // is filled.
        if (null == order) {
            finish();
            return;
        }

        // The avatar loads from the contact's own URL, and the service picture joins a relative
        // path to the service base address. Both show my_head while loading and on failure.
        Glide.with(this).load(order.getContact().getUrl()).placeholder(R.drawable.my_head).error(R.drawable.my_head).into(userAvatar);
        Glide.with(this).load("https://www.service.example/" + order.getUrl()).placeholder(R.drawable.my_head).error(R.drawable.my_head).into(image);
        userName.setText(order.getContact().getName());
        address.setText(order.getContact().getAddress());
        // The appointment is formatted by Utils.dateFormat and shown after a fixed label.
        time.setText("服务时间：" + Utils.dateFormat(order.getAppointment()));
        name.setText(order.getName());
        price.setText("¥" + order.getAmount());
        // The listener is registered before setChecked, so checking good also runs
        // onCheckedChanged and sets "0".
        group.setOnCheckedChangeListener(this);
        good.setChecked(true);
    }

    @OnClick(R.id.send)
    public void onViewClicked() {
        submitEvaluation();
    }

    private void submitEvaluation() {
        Map<String, String> params = new HashMap<>();
        // eva_id is the logged-in technician's id. The remark is sent as typed, so it may be
        // empty.
        params.put("order_id", order.getOrder_id());
        params.put("token", getLoginUser().getToken());
        params.put("result", evaluationResult);
        params.put("eva_id", getLoginUser().getId());
        params.put("remark", inputComment.getText().toString());
        Utils.showProgressDialog(this);
        HttpHelper.sendRequest(this, "https://www.service.example/app/api/technician/releaseUserEvaluate", "releaseUserEvaluate", params, new ResponseHandler(this) {

            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject object = new JSONObject(response);
                int res = object.optInt("res");
                // The server's message is shown on success and failure alike; only res 1 closes
                // the screen.
                Toast.makeText(getApplicationContext(), object.optString("resMsg"), Toast.LENGTH_SHORT).show();
                if (res == 1) {
                    finish();
                }
                Utils.closeDialog();
            }

            @Override
            public void onError(VolleyError error) {
                // A network failure keeps the screen open and shows a generic failure toast.
                Utils.closeDialog();
                Toast.makeText(MyApplication.getInstance(), "获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unrecognised id leaves the current rating unchanged.
        switch (checkedId) {
            case R.id.good:
                evaluationResult = "0";
                break;
            case R.id.shao_v_good:
                evaluationResult = "1";
                break;
            case R.id.bad:
                evaluationResult = "2";
                break;
        }
    }
}
