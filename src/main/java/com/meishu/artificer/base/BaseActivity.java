/*
 * Base for the app's activities. It registers each instance with ActivityCollector for its
 * lifetime, runs the subclass hooks initView and then initData, starts push tracking and makes the
 * status bar transparent. It also offers shared helpers for the title bar, the stored location and
 * login user, a one-button dialog, and pull-to-refresh paging. setupPullToRefresh makes the
 * activity the refresh listener, so pulls reach resetRefresh, which keeps pageNo, refreshTime and
 * refreshLabel for subclasses to use when they load data.
 */
package com.meishu.artificer.base;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.meishu.artificer.R;
import com.meishu.artificer.dialog.OneButtonDialog;
import com.meishu.artificer.httpbean.User;
import com.meishu.artificer.myapplication.MyApplication;
import com.meishu.artificer.utils.ActivityCollector;
import com.meishu.artificer.utils.SaveManager;
import com.meishu.artificer.utils.StatusBarUtil;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends CheckPermissionsActivity implements PullToRefreshBase.OnRefreshListener2 {
    /**
     * Zero is the first page; resetRefresh(2) sets it back to 0.
     */
    protected int pageNo = 0;//页码
    protected String refreshTime = "" + System.currentTimeMillis();//加载时间
    protected String refreshLabel = "";//刷新状态
    //控件布局
    protected abstract void initView();
    //数据加载
    protected abstract void initData();
    @TargetApi(Build.VERSION_CODES.M)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)//5.0
    @Override
    protected  void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered before the subclass hooks run, and onDestroy removes it
        // again, so the collector holds it for its whole lifetime.
        ActivityCollector.addActivity(this);
        // initView runs before initData, so data loading can rely on views that initView has
        // already looked up.
        initView();
        initData();
        PushAgent.getInstance(this).onAppStart();
        //沉浸式
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this,StatusBarUtil.StatusBarLightMode(this));
    }

    /**
     * 返回上一个页面
     * @param view
     */
    public void onBack(View view) {
        finish();
    }

    /**
     * 设置页面标题
     *
     * @param title 页面标题
     */
    public void setHeadTitle(String title) {
        // Layouts without a head_title view are skipped without error.
        TextView headTitle = findViewById(R.id.head_title);
        if (headTitle != null) headTitle.setText(title);
    }
    public double getLatitude() {
        return MyApplication.getInstance().latitude;
    }
    public double getLongitude() {
        return MyApplication.getInstance().longitude;
    }

    /**
     * This never returns null: when no "user" object is stored, callers get an empty User, so they
     * must check its fields rather than check for null.
     */
    public User getLoginUser() {
        User user = (User) SaveManager.getInstance().getObject("user");
        if (user != null) {
            return user;
        }
        return new User();
    }
    /**
     * 显示提示对话框
     *
     * @param tip 提示语
     */
    public void showDialog(String tip) {
        new OneButtonDialog(this, tip).show();
    }
    /**
     *  @param pullToRefreshBase 上拉刷新控件对象
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        //首页头部刷新
        resetRefresh(2);
    }
    /**
     *  @param pullToRefreshBase 上拉刷新控件对象
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
        //尾页底部刷新
        resetRefresh(1);
    }
    /**
     * 初始化参数
     * @param flag
     *              1.底部刷新:加载下一页数据
     *              2.头部刷新:从第1页开始
     */
    protected void resetRefresh(int flag) {
        // Flag 1 and any unknown flag change no state in this method; only flag 2 resets the
        // paging fields.
        switch (flag) {
            case 1:
                //底部刷新:加载下一页数据
                break;
            case 2:
                //头部刷新:从第1页开始
                pageNo = 0;
                // The timestamp is stored as a string of epoch milliseconds.
                refreshTime = "" + System.currentTimeMillis();//目前时间
                refreshLabel = "";
                break;
            default:
                break;
        }
    }

    public PullToRefreshBase pullToRefresh;
    /**
     * 初始化上拉刷新控件属性
     *
     * @param pullToRefreshBase 上拉刷新控件对象
     */
    public void setupPullToRefresh(PullToRefreshBase pullToRefreshBase) {
        pullToRefresh = pullToRefreshBase;
        pullToRefresh.setOnRefreshListener(this);
        // Only pulling from the top is enabled, so onPullUpToRefresh fires only if the mode is
        // changed later; the end labels below are set for that case.
        pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The two boolean flags pick the header loading layout here and the footer loading layout
        // below.
        ILoadingLayout startLabels = pullToRefresh.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");
        startLabels.setRefreshingLabel("正在载入...");
        startLabels.setReleaseLabel("放开刷新...");

        ILoadingLayout endLabels= pullToRefresh.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");
        endLabels.setReleaseLabel("放开刷新...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

}
