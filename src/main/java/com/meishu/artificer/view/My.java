/*
 * Builds a profile panel hosted in a drawer: on creation it inflates the layout, binds its views
 * and fills them from the user object SaveManager stores under "user". Menu clicks close the
 * drawer and open the matching screen, while the exit button posts a logout request, clears the
 * stored user and returns to login. update() fetches fresh profile data, merges chosen fields into
 * the stored user, saves it and redraws. Both the stored user and the drawer reference are shared
 * state: the token comes from the stored user, and setDrawerLayout must run before any menu click
 * or logout, since each calls closeDrawers on it.
 */
package com.meishu.artificer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.diy.widget.CircularImage;
import com.meishu.artificer.R;
import com.meishu.artificer.activity.CustomServiceActivity;
import com.meishu.artificer.activity.LoginActivity;
import com.meishu.artificer.activity.MyOrderActivity;
import com.meishu.artificer.activity.MyPurseActivity;
import com.meishu.artificer.activity.ServiceReportActivity;
import com.meishu.artificer.activity.SettingActivity;
import com.meishu.artificer.activity.TrainActivity;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.httpbean.User;
import com.meishu.artificer.myapplication.MyApplication;
import com.meishu.artificer.utils.SaveManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class My extends RelativeLayout {
    @BindView(R.id.my_back)
    ImageView myBack;
    @BindView(R.id.my_head)
    CircularImage myHead;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.rb_manicure)
    RatingBar rbManicure;
    @BindView(R.id.meiShuScore)
    TextView meiShuScore;
    @BindView(R.id.orderNumber)
    TextView orderNumber;
    @BindView(R.id.feedbackRate)
    TextView feedbackRate;
    @BindView(R.id.my_order)
    TextView myOrder;
    @BindView(R.id.my_wall)
    TextView myWall;
    @BindView(R.id.train)
    TextView train;
    @BindView(R.id.set)
    TextView set;
    @BindView(R.id.server)
    TextView server;
    @BindView(R.id.report)
    TextView report;
    @BindView(R.id.esc)
    Button esc;
    @BindView(R.id.artificer_type)
    TextView artificerType;
    /**
     * Drawer hosting this panel; it stays null until setDrawerLayout supplies it, and every click
     * path dereferences it.
     */
    private DrawerLayout mDrawerLayout;

    public My(Context context) {
        this(context, null);
    }

    public My(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Only a stored user fills the views; with none saved, the panel keeps whatever the layout
     * itself defines.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.drawer_left, this);
        ButterKnife.bind(this);
        User user = (User) SaveManager.getInstance().getObject("user");
        if (user != null) {
            updateUI(user);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateUI(User user) {
        // The user's avatar path is appended to the service base address; the default head
        // drawable shows while loading and also when the load fails.
        Glide.with(getContext())
                .load("https://www.service.example/" + user.getUrl())
                .placeholder(R.drawable.my_head)
                .error(R.drawable.my_head)
                .into(myHead);
        name.setText(user.getName());
        // Only a tech type of exactly "0" picks the manicure label; any other value, null
        // included, picks the beauty label.
        if ("0".equals(user.getTech_type())) {
            artificerType.setText(getResources().getString(R.string.ScoreManicure));
        } else {
            artificerType.setText(getResources().getString(R.string.ScoreBeauty));
        }
        String tech_level = user.getTech_level();
        // a missing level shows as zero stars
        if (tech_level == null || tech_level.equals("") || tech_level.equals("null")) {
            tech_level = "0";
        }
        // A level such as "4.5" sets 4.5 stars; Float.valueOf needs numeric text here.
        rbManicure.setStar(Float.valueOf(tech_level));
        meiShuScore.setText(user.getScore());
        orderNumber.setText(user.getOrder_count());
        // The percentage is shown as received plus a sign, so "98" becomes "98%".
        feedbackRate.setText(user.getEstimate_good_percent() + "%");
    }


    public void setDrawerLayout(DrawerLayout mDrawerLayout) {
        this.mDrawerLayout = mDrawerLayout;
    }

    /**
     * Each entry except report and exit closes the drawer before starting its screen; report
     * starts its screen first and closes afterwards, and exit leaves drawer handling to logout.
     */
    @OnClick({R.id.my_order, R.id.my_wall, R.id.train, R.id.set, R.id.server, R.id.report, R.id.esc})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.my_order:
                mDrawerLayout.closeDrawers();
                getContext().startActivity(new Intent(getContext(), MyOrderActivity.class));
                break;
            case R.id.my_wall:
                mDrawerLayout.closeDrawers();
                getContext().startActivity(new Intent(getContext(), MyPurseActivity.class));
                break;
            case R.id.train:
                mDrawerLayout.closeDrawers();
                getContext().startActivity(new Intent(getContext(), TrainActivity.class));
                break;
            case R.id.set:
                mDrawerLayout.closeDrawers();
                getContext().startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.server:
                mDrawerLayout.closeDrawers();
                getContext().startActivity(new Intent(getContext(), CustomServiceActivity.class));
                break;
            case R.id.report:
                getContext().startActivity(new Intent(getContext(), ServiceReportActivity.class));
                mDrawerLayout.closeDrawers();
                break;
            case R.id.esc:
                logout();
                break;
        }
    }

    /**
     * Order matters here: the token is read before the stored user is cleared, so the server still
     * receives it. Notifications are then switched off, and the hosting screen is finished after
     * login starts so back does not return here, which requires getContext() to be an Activity.
     */
    public void logout() {
        Map<String, String> params = new HashMap<>();
        params.put("token", ((User) SaveManager.getInstance().getObject("user")).getToken());
        volleyPost("technicianLogout", "https://www.service.example/service/api/technician/technicianLogout", params);
        mDrawerLayout.closeDrawers();
        MyApplication.getInstance().notificationsEnabled = false;
        SaveManager.getInstance().setObject("user", null);
        getContext().startActivity(new Intent(getContext(), LoginActivity.class));
        ((Activity) getContext()).finish();
    }

    /**
     * Posts params to url through HttpHelper, tagged with method; the response handler branches on
     * that same name, so another call type needs its own case below to give any feedback.
     */
    public void volleyPost(final String method, String url, Map<String, String> params) {
        HttpHelper.sendRequest(getContext(), url, method, params, new ResponseHandler(getContext(), ResponseHandler.successListener, ResponseHandler.errorListener) {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt gives 0 when "res" is missing or not numeric, so only an explicit
                        // 1 counts as success and every other value stays silent.
                        int res = jsonObject.optInt("res");
                        switch (method) {
                            case "technicianLogout":
                                if (res == 1) {
                                    // The toast uses the application context, which stays valid
                                    // after logout has already finished the Activity.
                                    Toast.makeText(MyApplication.getInstance(), "退出登录成功", Toast.LENGTH_SHORT).show();
                                }
                                break;

                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only logged; no state changes.
                        e.printStackTrace();
                    }
                }
            }

            // Request failures give no feedback; by then logout has already cleared the local
            // session.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Refreshes the panel from the server; a stored user must exist, because its token is read
     * immediately.
     */
    public void update() {
        updateUser();
    }

    private void updateUser() {
        Map<String, String> params = new HashMap<>();
        params.put("token", ((User) SaveManager.getInstance().getObject("user")).getToken());
        HttpHelper.sendRequest(getContext(), "https://www.service.example/service/api/technician/queryTechnicianInfo", "queryTechnicianInfo", params, new ResponseHandler(getContext()) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String response) throws JSONException {
                if (response == null) {
                    return;
                }
                // A parse failure here leaves the handler through the declared JSONException,
                // before anything is saved or drawn.
                JSONObject jsonObject = new JSONObject(response);
                int res = jsonObject.optInt("res");
                if (res == 1) {
                    // The server copy comes from "obj", but only seven profile fields are copied
                    // onto the stored user, so fields outside those, such as the token, survive
                    // the merge.
                    User user = User.objectFromData(jsonObject.optJSONObject("obj").toString());
                    User savedUser = (User) SaveManager.getInstance().getObject("user");
                    // If logout cleared the user while the request was in flight, nothing is saved
                    // or drawn.
                    if (savedUser == null) {
                        return;
                    }
                    savedUser.setOrder_count(user.getOrder_count());
                    savedUser.setUrl(user.getUrl());
                    savedUser.setName(user.getName());
                    savedUser.setTech_level(user.getTech_level());
                    savedUser.setTech_type(user.getTech_type());
                    savedUser.setScore(user.getScore());
                    savedUser.setEstimate_good_percent(user.getEstimate_good_percent());

                    feedbackRate.setText(savedUser.getEstimate_good_percent() + "%");

                    // Saving before updateUI keeps the stored object and the panel in step, and
                    // later panels built by init read this merged copy.
                    SaveManager.getInstance().setObject("user", savedUser);
                    updateUI(savedUser);
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }
}
