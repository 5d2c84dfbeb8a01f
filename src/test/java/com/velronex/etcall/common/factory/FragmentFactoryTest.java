/*
 * Checks how FragmentFactory caches pages shown in MainActivity's content area. A page started,
 * replaced by another and started again is the same instance, whose data loaded in initData stays
 * as it was. After removeFragment, getFragment builds a new instance, which loads from the
 * arguments set on it before startFragment.
 */
package com.velronex.etcall.common.factory;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.common.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * A cached page shown again keeps what it loaded; after removeFragment it is built anew with the
 * arguments it is started with.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentFactoryTest {

    /**
     * Minimal page: initView gives it a bare FrameLayout as rootView, and initData fills list from
     * the "name" argument, so the list shows whether initData ran again.
     */
    public static class ListPage extends BaseFragment {
        List<String> list;

        @Override
        protected void initView() {
            rootView = new FrameLayout(getActivity());
        }

        @Override
        protected void initTitle() {
        }

        @Override
        protected void initListener() {
        }

        @Override
        protected void initData() {
            list = new ArrayList<>(Arrays.asList(getArguments().getString("name")));
        }
    }

    /**
     * A second page class, used only to push ListPage out of the container.
     */
    public static class OtherPage extends ListPage {
    }

    @Test
    public void pageKeepsItsListUntilRemoved() {
        // Only create is run on MainActivity; clearFragment then drops pages cached by earlier
        // tests so getFragment builds a fresh ListPage.
        Robolectric.buildActivity(MainActivity.class).create();
        FragmentFactory.clearFragment();

        ListPage page = (ListPage) FragmentFactory.getFragment(ListPage.class);
        // getFragment is expected to hand back a page that already holds an argument Bundle; with
        // a null Bundle this line would throw.
        page.getArguments().putString("name", "first");
        FragmentFactory.startFragment(ListPage.class);
        // Added after the first start; it still being in the list after the second start proves
        // initData did not rebuild the list.
        page.list.add("loaded");
        FragmentFactory.startFragment(OtherPage.class);
        assertFalse(page.isAdded());
        FragmentFactory.startFragment(ListPage.class);
        assertTrue(page.isAdded());
        assertEquals(Arrays.asList("first", "loaded"), page.list);

        // After removal the factory must build a new instance, so the old page stays detached and
        // the new one loads only "second".
        FragmentFactory.removeFragment(ListPage.class);
        BaseFragment again = FragmentFactory.getFragment(ListPage.class);
        Bundle args = new Bundle();
        args.putString("name", "second");
        again.setArguments(args);
        FragmentFactory.startFragment(again);
        assertNotSame(page, again);
        assertTrue(again.isAdded());
        assertFalse(page.isAdded());
        assertEquals(Arrays.asList("second"), ((ListPage) again).list);
    }
}
