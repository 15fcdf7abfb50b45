/*
 * Feeds a list with message entries, showing only each entry's title in a recycled row layout.
 */
package com.meishu.artificer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meishu.artificer.R;
import com.meishu.artificer.httpbean.MessageBean;

import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, not copied, so after changing it the owner must call
     * notifyDataSetChanged for the rows to refresh.
     */
    private List<MessageBean.ObjBean> messages;
    private Context context;

    public MessageAdapter(List<MessageBean.ObjBean> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A row is inflated only when the list offers no view to reuse; a reused row just has its
        // title text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message, viewGroup, false);
        }
        ((TextView) convertView.findViewById(R.id.message_item_title)).setText(messages.get(i).getTitle());
        return convertView;
    }
}
