/*
 * Orders contacts by sort string, upper-casing both so letter case does not affect order; each
 * sort string must be non-null.
 */
package com.velronex.etcall.common.util;

import com.velronex.etcall.beans.Contact;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Contact> {

    @Override
    public int compare(Contact o1, Contact o2) {

        return o1.getSortString().toUpperCase().compareTo(o2.getSortString().toUpperCase());

    }


}
