/*
 * Adapter for system message rows, showing each message's content and date. setMessages hands in
 * the list, which is read as given, and an unset list shows no rows.
 */
package com.nordaza.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nordaza.R;
import com.nordaza.bean.Sys_Message_Bean;

import java.util.List;

/**
 * 系统消息列表: 每行内容和日期
 */
public class Message_Adapter extends BaseAdapter {
    private List<Sys_Message_Bean.Messageist> messages;

    public void setMessages(List<Sys_Message_Bean.Messageist> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates only when no recycled row is offered, and the two text views are looked up on
        // every bind.
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.item_message, null);
        }
        Sys_Message_Bean.Messageist message = messages.get(i);
        ((TextView) view.findViewById(R.id.tv_message_content)).setText(message.content);
        ((TextView) view.findViewById(R.id.tv_message_date)).setText(message.date);
        return view;
    }
}
