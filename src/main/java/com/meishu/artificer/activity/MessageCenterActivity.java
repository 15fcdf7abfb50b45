/*
 * Shows the technician's messages in a pull-to-refresh list and opens a tapped message in
 * MessageActivity. initView sets the layout, binds the annotated views and sets the title;
 * initData then attaches an adapter over the shared messages list and sends one getMessageList
 * request. A reply with res 1 appends its items to messages and refreshes the adapter. Tapping a
 * row passes that item's URL and title to MessageActivity as the message_url and message_title
 * extras.
 */
package com.meishu.artificer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meishu.artificer.R;
import com.meishu.artificer.adapter.MessageAdapter;
import com.meishu.artificer.base.BaseActivity;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.httpbean.MessageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心界面
 */

public class MessageCenterActivity
        extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.listView)
    PullToRefreshListView listView;

    private MessageAdapter adapter;
    /**
     * Shared with the adapter, so items added here appear after notifyDataSetChanged; nothing
     * clears it, so each successful load appends.
     */
    private List<MessageBean.ObjBean> messages = new ArrayList<>();


    @Override
    protected void initView() {

        setContentView(R.layout.activity_message_center);

        ButterKnife.bind(this);

        setHeadTitle(getResources().getString(R.string.messageCenter));
    }

    @Override
    protected void initData() {

        adapter = new MessageAdapter(messages, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadMessages();
    }


    private void loadMessages() {

        // Sends an empty parameter map; on a network error nothing happens and the list stays as
        // it was.
        HttpHelper.sendRequest(this,
                "https://www.service.example/app/api/technician/getMessageList",
                "getMessageList", new HashMap<String, String>(), new ResponseHandler(this) {
                    @Override
                    public void onSuccess(String response) throws JSONException {

                        JSONObject jsonObject = new JSONObject(response);
                        int res = jsonObject.optInt("res");

                        if (res == 1) {

                            MessageBean bean = MessageBean.objectFromData(response);
                            messages.addAll(bean.getObj());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(this, MessageActivity.class);
        // List positions run one ahead of the messages list, so position 1 reads messages[0].
        intent.putExtra("message_url", messages.get(position - 1).getUrl());
        intent.putExtra("message_title", messages.get(position - 1).getTitle());
        startActivity(intent);
    }
}
