package com.velronex.etcall.common.factory;

import android.os.Bundle;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.util.L;

import java.util.HashMap;

/**
 * 界面工厂: one cached page per class name, shown in MainActivity's content area.
 */
public class FragmentFactory {

    public static HashMap<String, BaseFragment> mFragmentCache = new HashMap<>();

    /**
     * Returns the cached page, or a new one (with empty arguments) that is cached from now on.
     */
    public static BaseFragment getFragment(Class<?> clazz) {
        BaseFragment fragment = mFragmentCache.get(clazz.getName());
        if (fragment == null) {
            try {
                fragment = (BaseFragment) clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            fragment.setArguments(new Bundle());
            mFragmentCache.put(clazz.getName(), fragment);
        }
        return fragment;
    }

    public static void startFragment(Class<?> clazz) {
        startFragment(getFragment(clazz));
    }

    /**
     * Replaces the page shown in MainActivity, without back stack: the page left is taken off the
     * screen but stays cached. Does nothing while no MainActivity is up.
     */
    public static void startFragment(BaseFragment fragment) {
        MainActivity activity = MainActivity.getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            L.e("FragmentFactory", "no MainActivity to show " + fragment.getClass().getSimpleName());
            return;
        }
        activity.getFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commitAllowingStateLoss();
        activity.getFragmentManager().executePendingTransactions();
    }

    /**
     * 移除不需要保留的界面: only the cache entry goes, a page on screen stays up.
     */
    public static void removeFragment(Class<?> clazz) {
        mFragmentCache.remove(clazz.getName());
    }

    /**
     * 清除fragment缓存
     */
    public static void clearFragment() {
        mFragmentCache.clear();
    }
}
