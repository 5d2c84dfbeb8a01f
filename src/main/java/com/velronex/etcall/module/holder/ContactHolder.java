/*
 * Binds one Contact to an address-book row: a letter header shown only on the first row of its
 * letter group, the contact's name, and a round badge holding the name's last two characters on
 * one of eight backgrounds. The constructor points a static list, shared by every holder, at
 * AddressBookFragment.lContacts, and getPositionForSection scans that list to decide the header.
 * initView must run before setData, since it binds the views and installs the row click that
 * forwards the current contact.
 */
package com.velronex.etcall.module.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velronex.etcall.R;
import com.velronex.etcall.beans.Contact;
import com.velronex.etcall.common.adapter.BaseHolder;
import com.velronex.etcall.module.fragment.addressbook.AddressBookFragment;

import java.util.List;

//联系人列表的holder
public class ContactHolder extends BaseHolder<Contact> {
    @Bind(R.id.catalog)
    TextView catalog;
    @Bind(R.id.tv_user_name)
    TextView userName;
    @Bind(R.id.iv_user_icon)
    ImageView userIcon;
    @Bind(R.id.tv_user_icon)
    TextView tvUserIcon;
    /**
     * Static, so every holder's header lookup reads the list set by the most recently constructed
     * holder; it is null until a holder is constructed.
     */
    private static List<Contact> contacts;
    /**
     * Indexed by position % 8, so rows cycle through the eight backgrounds: row 10 gets
     * round_bg_2.
     */
    private int[] bgs = new int[]{R.drawable.round_bg_0, R.drawable.round_bg_1, R.drawable.round_bg_2, R.drawable.round_bg_3
            , R.drawable.round_bg_4, R.drawable.round_bg_5, R.drawable.round_bg_6, R.drawable.round_bg_7};

    public ContactHolder(View view) {
        super(view);
        contacts = AddressBookFragment.lContacts;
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
    public void setData(Contact mData) {
        super.setData(mData);
        //默认隐藏头像，显示名称的后两位
        userIcon.setVisibility(View.INVISIBLE);
        char firstLetter = mData.getSortLetter().charAt(0);
        // For sort letters A, A, B the lookup returns 0 for both A rows and 2 for the B row, so
        // only rows 0 and 2 show a header; -1 (no match) never equals a position, so the header
        // stays hidden.
        int section = getPositionForSection(firstLetter);
        //不是每个联系人都需要显示分组头部。这里会判断当前Position是否就是该分组的第一个位置
        if (position == section) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(mData.getSortLetter());
        } else {
            catalog.setVisibility(View.GONE);
        }
        userName.setText(mData.getContactName());
        int n = position % 8;
        //设置头像为名字的后两位
        if (mData.getContactName().trim().length() > 2) {
            String qian = mData.getContactName().trim().substring(mData.getContactName().trim().length() - 2, mData.getContactName().trim().length()).trim();
            tvUserIcon.setText(qian);
        } else {
            tvUserIcon.setText(mData.getContactName().trim());
        }

        userName.setText(mData.getContactName());
        tvUserIcon.setBackgroundResource(bgs[n]);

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
