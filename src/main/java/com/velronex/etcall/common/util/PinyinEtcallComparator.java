/*
 * Orders friend entries by sort string, ignoring letter case by upper-casing both sides; a null
 * sort string in either entry throws NullPointerException.
 */
package com.velronex.etcall.common.util;

import com.velronex.etcall.beans.EtcallContactsBean;

import java.util.Comparator;

public class PinyinEtcallComparator implements Comparator<EtcallContactsBean.DataBean.FriendsBean> {

    @Override
    public int compare(EtcallContactsBean.DataBean.FriendsBean o1, EtcallContactsBean.DataBean.FriendsBean o2) {

        return o1.getSortString().toUpperCase().compareTo(o2.getSortString().toUpperCase());
    }
}
