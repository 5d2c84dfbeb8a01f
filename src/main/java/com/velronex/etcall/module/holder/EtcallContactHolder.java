/*
 * Binds one FriendsBean to a contact row: a letter header shown only on the first row of its
 * group, a display name, a round badge of two characters on one of eight backgrounds, and a chat
 * button. The constructor points a static list, shared by all holders, at
 * EtcallAddressListFragment.lContacts, and getPositionForSection scans that list for the header
 * decision. The chat button's listener stores the friend's number and opens ChatActivity through
 * MainActivity's activity.
 */
package com.velronex.etcall.module.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.ChatActivity;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.EtcallContactsBean;
import com.velronex.etcall.common.adapter.BaseHolder;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.module.fragment.EtcallAddressListFragment;

import java.util.List;

//联系人列表的holder
public class EtcallContactHolder extends BaseHolder<EtcallContactsBean.DataBean.FriendsBean> {
    @Bind(R.id.catalog)
    TextView catalog;
    @Bind(R.id.tv_user_name)
    TextView userName;
    @Bind(R.id.iv_user_icon)
    ImageView userIcon;
    @Bind(R.id.tv_user_icon)
    TextView tvUserIcon;
    @Bind(R.id.msgCount)
    TextView msgCount;
    @Bind(R.id.iv_chat)
    ImageView iv_chat;    //聊天
    /**
     * Shared by all holders; it is null until the first holder is constructed, so
     * getPositionForSection must not be called before that.
     */
    private static List<EtcallContactsBean.DataBean.FriendsBean> contacts;
    private int[] bgs = new int[]{R.drawable.round_bg_0, R.drawable.round_bg_1, R.drawable.round_bg_2, R.drawable.round_bg_3
            , R.drawable.round_bg_4, R.drawable.round_bg_5, R.drawable.round_bg_6, R.drawable.round_bg_7};

    public EtcallContactHolder(View view) {
        super(view);
        contacts = EtcallAddressListFragment.lContacts;
    }

    @Override
    public void initView(View v) {
        ButterKnife.bind(this, v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, mData);
            }
        });
    }

    @Override
    public void setData(final EtcallContactsBean.DataBean.FriendsBean mData) {
        super.setData(mData);
        //默认隐藏头像，显示名称的后两位
        userIcon.setVisibility(View.INVISIBLE);
        iv_chat.setVisibility(View.VISIBLE);
        msgCount.setVisibility(View.GONE);
        char firstLetter = mData.getSortLetter().charAt(0);
        int section = getPositionForSection(firstLetter);
        //不是每个联系人都需要显示分组头部。这里会判断当前Position是否就是该分组的第一个位置
        if (position == section) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(mData.getSortLetter());
        } else {
            catalog.setVisibility(View.GONE);
        }
        // A null or empty name falls back to the phone number, both for the row text and as the
        // badge source: number 5551234 gives the badge "34".
        if (mData.getEmpname() == null || mData.getEmpname().equals("")) {
            //设置头像为号码的后两位
            String qian = mData.getEmptelno().substring(mData.getEmptelno().length() - 2, mData.getEmptelno().length());
            tvUserIcon.setText(qian);
            userName.setText(mData.getEmptelno());
        } else {
            //设置头像为名字的后两位
            if (mData.getEmpname().length() > 2) {
                String qian = mData.getEmpname().substring(mData.getEmpname().length() - 2, mData.getEmpname().length());
                tvUserIcon.setText(qian);
            } else {
                tvUserIcon.setText(mData.getEmpname());
            }
            userName.setText(mData.getEmpname());
        }
        // position % 8 picks the background, so rows 0 and 8 share round_bg_0.
        int n = position % 8;

        tvUserIcon.setBackgroundResource(bgs[n]);
        iv_chat.setVisibility(View.INVISIBLE);
        //点击聊天按钮
        iv_chat.setOnClickListener(new View.OnClickListener() {
            // The number, with "@etcall" appended, is saved under the MSGNUM key before
            // ChatActivity starts, while only the friend's name goes into the Intent as the
            // friend_name extra.
            @Override
            public void onClick(View v) {
                //设置pref保存最新消息号码
                SPTool.saveString("MSGNUM", mData.getEmptelno()+"@etcall");
                //点击进入聊天
                MainActivity.getActivity().startActivity(new Intent(MainActivity.getActivity(), ChatActivity.class)
                        .putExtra("friend_name", mData.getEmpname()));
            }
        });

    }

    /**
     * 传入首字母，查找该首字母在列表中对应的位置
     *
     * @param catalog 首字母
     * @return 返回该分组所在的position
     */
    public static int getPositionForSection(char catalog) {
        // Scans from the top, so the earliest match wins; each entry's sort letter must be
        // non-empty because charAt(0) is read.
        for (int i = 0; i < contacts.size(); i++) {
            String sortStr = contacts.get(i).getSortLetter();
            //判断该position的sortstring首字母是否等于传入的首字母
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == catalog) {
                return i;
            }
        }
        return -1;
    }


}
