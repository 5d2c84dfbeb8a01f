/*
 * Feeds contact friends into a list, one row each with a coloured round badge and the friend's
 * name. The badge cycles through eight backgrounds by position and shows up to the last two
 * characters of the name. Rows are inflated against the context returned by
 * MainActivity.getActivity() rather than one passed in, and each row view's holder is kept in its
 * tag for reuse.
 */
package com.velronex.etcall.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.EtcallContactsBean;

import java.util.List;

/**
 * describe：通讯录 适配器
 */
public class EtcallFriensAdapter extends BaseAdapter {

    private List<EtcallContactsBean.DataBean.FriendsBean> friends;


    /**
     * Eight badge backgrounds; getView picks one by position modulo 8, so the colours repeat every
     * eight rows.
     */
    private int[] bgs = {R.drawable.round_bg_0, R.drawable.round_bg_1, R.drawable.round_bg_2,
            R.drawable.round_bg_3, R.drawable.round_bg_4, R.drawable.round_bg_5,
            R.drawable.round_bg_6, R.drawable.round_bg_7};

    /**
     * Keeps the caller's list reference, so later changes show once the adapter is refreshed.
     */
    public EtcallFriensAdapter(List<EtcallContactsBean.DataBean.FriendsBean> friends) {
        this.friends = friends;
    }

    @Override
    public int getCount() {

        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // The holder is created once with the inflated row and taken from the tag on recycled
        // rows.
        if (convertView == null) {
            convertView = View.inflate(MainActivity.getActivity(), R.layout.contact_item, null);
            viewHolder = new ViewHolder();
            viewHolder.textIcon = (TextView) convertView.findViewById(R.id.tv_user_icon);
            viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            viewHolder.mName = (TextView) convertView.findViewById(R.id.tv_user_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // For example, position 10 gives 10 % 8 = 2 and the round_bg_2 background.
        int bottomColor = position % 8;

        // The image icon is hidden on every bind, so only the text badge shows.
        viewHolder.mIcon.setVisibility(View.INVISIBLE);
        viewHolder.textIcon.setBackgroundResource(bgs[bottomColor]);

        // A null or empty name gives an empty badge.
        if (friends.get(position).getEmpname() != null && !friends.get(position).getEmpname().equals("")) {
            // Names of two or more characters show their last two, e.g. "ABCD" shows "CD"; a
            // one-character name is shown whole.
            if (friends.get(position).getEmpname().length() >= 2) {
                viewHolder.textIcon.setVisibility(View.VISIBLE);
                viewHolder.textIcon.setText(friends.get(position).getEmpname().substring(friends.get(position).getEmpname().length() - 2, friends.get(position).getEmpname().length()));
            } else {
                viewHolder.textIcon.setText(friends.get(position).getEmpname());
            }
        } else {
            viewHolder.textIcon.setText("");
        }
        viewHolder.mName.setText(friends.get(position).getEmpname());
        return convertView;
    }

    class ViewHolder{
        public ImageView mIcon;
        public TextView textIcon;
        public TextView mName;
    }

}
