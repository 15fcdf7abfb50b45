/*
 * Settings screen with three rows: change phone, change bank card and clear the image cache.
 * Changing the phone opens BindPhoneActivity with an "ischanage" flag. Changing the card first
 * asks the server for the phone and card binding states and picks the next screen from them.
 * Clearing the cache empties Glide's memory cache on the UI thread and clears its disk cache on a
 * worker thread. The worker then reports back through a Handler whose callback is this activity,
 * which closes the loading dialog and shows a toast.
 */
package com.meishu.artificer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.myapplication.MyApplication;
import com.meishu.artificer.view.prg.WeiboDialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements Handler.Callback{


    @BindView(R.id.re_changeCard)
    RelativeLayout reCard;
    @BindView(R.id.om)
    RelativeLayout clearCacheLayout;
    @BindView(R.id.re_changePhone)
    RelativeLayout rePhone;
    /**
     * Created when clearing starts, and closed by handleMessage once the worker thread reports
     * back.
     */
    private Dialog loadingDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting);
        // Binds the @BindView fields and the @OnClick method; it must follow setContentView so the
        // ids exist in the inflated layout.
        ButterKnife.bind(this);
        setHeadTitle(getResources().getString(R.string.setting));
    }

    @Override
    protected void initData() {
    }


    @OnClick({R.id.re_changePhone, R.id.re_changeCard, R.id.om})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.re_changePhone:
                startActivityByClass(BindPhoneActivity.class);
                break;
            case R.id.re_changeCard:
                queryBandState();
                break;
            case R.id.om:
                // Glide requires clearMemory on the main thread and clearDiskCache off it, hence
                // the split between this line and the worker thread.
                Glide.get(this).clearMemory();
                loadingDialog = WeiboDialogUtils.createLoadingDialog(this, "清理中...");
                // Created on the UI thread, so handleMessage runs there, where closing the dialog
                // and showing a toast are allowed.
                final Handler handler = new Handler(this);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Glide.get(SettingActivity.this).clearDiskCache();
                            // Holds the dialog for three more seconds after the disk clear
                            // returns, so it stays up for at least 3000 ms.
                            Thread.sleep(3000);
                            handler.sendEmptyMessage(0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                break;
        }
    }

    /**
     * Every screen opened through here receives the boolean extra "ischanage" set to true; plain
     * startActivity calls elsewhere omit it.
     */
    private void startActivityByClass(Class<?> pClass) {
        Intent intent = new Intent(this, pClass);
        intent.putExtra("ischanage",true);
        startActivity(intent);
    }

    /**
     * Asks the server which bindings exist; the response handler in postRequest then chooses
     * between phone binding and bank card binding.
     */
    public void queryBandState() {
        final Map<String, String> map = new HashMap<String, String>();
        map.put("token", getLoginUser().getToken());

        postRequest("queryBandState", "https://www.salon-app.example/salon/api/technician/queryBandState", map);
    }


    public void postRequest(final String action, String url, final Map<String, String> map) {
        HttpHelper.sendRequest(this, url, action, map,
                new ResponseHandler(SettingActivity.this) {
                    @Override
                    public void onError(VolleyError error) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int res = jsonObject.optInt("res");
                            // Any res other than 1 shows resMsg instead. Only the "queryBandState"
                            // action has a branch, so other actions do nothing on success.
                            if (res == 1) {
                                switch (action) {
                                    case "queryBandState":
                                        JSONObject object = jsonObject.optJSONObject("obj");
                                        String phoneState = object.optString("phone_s");
                                        String cardState = object.optString("card_s");
                                        // With phone_s "1" and card_s "1" the card screen opens
                                        // with the "ischanage" extra. With phone_s "1" and any
                                        // other card_s it opens without that extra. Any phone_s
                                        // other than "1" sends the user to
                                        // BindPhoneForBankActivity first.
                                        if ("1".equals(phoneState)) {
                                            if ("1".equals(cardState)) {
                                                startActivityByClass(BindBankCardActivity.class);
                                            } else {
                                                startActivity(new Intent(SettingActivity.this, BindBankCardActivity.class));
                                            }
                                        } else {
                                            startActivity(new Intent(SettingActivity.this, BindPhoneForBankActivity.class));
                                        }
                                        break;
                                }

                            } else {

                                // Uses the application context, so the toast holds no reference to
                                // this activity.
                                Toast.makeText(MyApplication.getInstance(), jsonObject.optString("resMsg"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public boolean handleMessage(Message msg) {
        WeiboDialogUtils.closeDialog(loadingDialog);
        Toast.makeText(MyApplication.getInstance(), "缓存已清除", Toast.LENGTH_SHORT).show();
        return false;
    }
}
