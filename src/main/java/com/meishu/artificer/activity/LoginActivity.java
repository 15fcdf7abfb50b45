/*
 * Hosts the login and registration screens as two fragments stacked in one container, switching
 * between them on tab clicks and passing the agreement checkbox state to both. initView first
 * reads the saved user; a state of "3" starts HomePageActivity and calls finish. It then binds the
 * views, shows the app version and calls setupFragments before wiring listeners, because onClick
 * uses both fragment fields. loginSelected decides which fragment is visible and how the tabs are
 * coloured. The fragments list carries checkbox changes and the final onCancel in onDestroy to
 * both fragments.
 */
package com.meishu.artificer.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;
import com.meishu.artificer.fragment.RegistFragment;
import com.meishu.artificer.fragment.LoginFragment;
import com.meishu.artificer.httpbean.User;
import com.meishu.artificer.callback.ConfirmCallback;
import com.meishu.artificer.utils.SaveManager;

import java.util.ArrayList;

/**
 * 登录/注册页面
 */

public class LoginActivity
        extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LinearLayout loginTab, registTab, agreement, agreement1, agreeLayout;
    private TextView loginText, registText;
    private View loginLine, registLine;
    private boolean loginSelected = true;
    private RegistFragment registFragment;
    private LoginFragment loginFragment;
    private CheckBox isAgree;
    /**
     * Holds both fragments as ConfirmCallback; setupFragments adds the registration fragment
     * first, so every callback reaches it before the login fragment.
     */
    private final ArrayList<ConfirmCallback> fragments = new ArrayList<>();


    @Override
    protected void initView() {

        // Reads the object saved under the key "user"; a null user or an empty state skips the
        // shortcut to HomePageActivity.
        User user = (User) SaveManager.getInstance().getObject("user");
        if(user != null){
            String state = user.getState();

            if(!TextUtils.isEmpty(state)) {
                switch (state) {
                    case "3":
                        startActivity(new Intent(this, HomePageActivity.class));
                        finish();
                        break;
                }
            }
        }

        setContentView(R.layout.activity_login);

        loginTab = findViewById(R.id.login);
        loginText = findViewById(R.id.login_text);
        loginLine = findViewById(R.id.login_line);

        registTab = findViewById(R.id.regist);
        registText = findViewById(R.id.regist_text);
        registLine = findViewById(R.id.regist_line);

        isAgree = findViewById(R.id.isAgree);

        agreement = findViewById(R.id.agreement);
        agreement1 = findViewById(R.id.agreement_1);

        agreeLayout = findViewById(R.id.agreeLayout);

        TextView versionName = findViewById(R.id.versionName);

        try {
            PackageManager packageManager = getPackageManager();

            PackageInfo packageInfo =
                    packageManager.getPackageInfo(getPackageName(), 0);

            // The label becomes "V" plus the package version name, so 1.2.0 shows as V1.2.0; if
            // the package lookup throws, the label keeps its layout text.
            versionName.setText("V" + packageInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        setupFragments();

        loginTab.setOnClickListener(this);
        registTab.setOnClickListener(this);
        agreement.setOnClickListener(this);
        agreement1.setOnClickListener(this);
        isAgree.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Both fragments are added to the same container once and then toggled with show and hide, so
     * neither is recreated on a tab switch; login starts visible to match loginSelected = true.
     */
    private void setupFragments() {

        registFragment = new RegistFragment();
        loginFragment = new LoginFragment();
        fragments.add(registFragment);
        fragments.add(loginFragment);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.login_fragment, loginFragment);
        transaction.add(R.id.login_fragment, registFragment);
        transaction.show(loginFragment);
        transaction.hide(registFragment);
        transaction.commit();
    }


    /**
     * Sets only the tab text colours and underlines: the selected tab is dark with its line
     * visible, the other gray with its line invisible. Fragment visibility is switched in onClick.
     */
    private void updateTabs() {

        if (loginSelected) {
            loginText.setTextColor(getResources().getColor(R.color.dark));
            loginLine.setVisibility(View.VISIBLE);

            registText.setTextColor(getResources().getColor(R.color.gray));
            registLine.setVisibility(View.INVISIBLE);

        } else {
            loginText.setTextColor(getResources().getColor(R.color.gray));
            loginLine.setVisibility(View.INVISIBLE);

            registText.setTextColor(getResources().getColor(R.color.dark));
            registLine.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {

        // One transaction is opened for every click and committed at the end whatever the view, so
        // the agreement links commit an empty transaction.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        switch (v.getId()) {

            case R.id.login:

                // The loginSelected guard means tapping the tab that is already active changes
                // nothing.
                if (!loginSelected) {

                    transaction.show(loginFragment);
                    transaction.hide(registFragment);
                    loginSelected = true;
                    updateTabs();
                }

                break;

            case R.id.regist:

                if (loginSelected) {
                    transaction.show(registFragment);
                    transaction.hide(loginFragment);
                    loginSelected = false;
                    updateTabs();
                }

                break;

            case R.id.agreement:

                startActivity(new Intent(LoginActivity.this, AgreementActivity.class));

                break;

            case R.id.agreement_1:

                // Opens the same AgreementActivity as the first link, but with the extra isA set
                // to true.
                startActivity(new Intent(LoginActivity.this, AgreementActivity.class).putExtra("isA", true));

                break;
        }

        transaction.commit();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Passes the new checked value to each registered fragment through onResult.
        int count = fragments.size();

        if (fragments != null && count != 0) {

            for (int i = 0; i < count; i++)
                fragments.get(i).onResult(isChecked);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after the base class teardown and tells each fragment, through onCancel, that the
        // screen is closing.
        int count = fragments.size();

        if (fragments != null && count != 0) {

            for (int i = 0; i < count; i++) {
                fragments.get(i).onCancel();
            }
        }
    }
}
