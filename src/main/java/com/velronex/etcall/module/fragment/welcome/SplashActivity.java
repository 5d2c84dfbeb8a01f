/*
 * Shows a three-page welcome carousel that auto-scrolls and leads to the login screen. onCreate
 * inflates the layout, finds the dot strip and the AutoScrollViewPager, then calls initData.
 * initData builds one page per image, adds one dot per page, sets timing and looping, attaches the
 * adapter and page listener, and starts scrolling. The pager field is shared by initData, isScroll
 * and onStop, so initData must run after the view lookups. Only the last page carries a button,
 * and tapping it opens LoginActivity and closes this screen.
 */
package com.velronex.etcall.module.fragment.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.common.adapter.ShufflingAdapter;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.common.util.glide.GlideUtil;
import com.velronex.etcall.common.view.AutoScrollViewPager;
import com.velronex.etcall.module.fragment.login.LoginActivity;
import com.velronex.etcall.module.listener.ImagePagerListener;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {

    LinearLayout circle;
    private AutoScrollViewPager viewpager;
    private List<View> views;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The first_login flag is written as false each time this screen is created, before any
        // page is shown.
        SPTool.saveBoolean("first_login",false);
        circle = (LinearLayout) findViewById(R.id.circle);
        viewpager = (AutoScrollViewPager) findViewById(R.id.viewpager);
        initData();
    }

    /**
     * Single switch for auto-scrolling: true starts it and false stops it.
     */
    public void isScroll(boolean scroll) {
        if (scroll) {
            viewpager.startAutoScroll();
        } else {
            viewpager.stopAutoScroll();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Auto-scroll is stopped whenever the activity leaves the screen.
        isScroll(false);
    }

    protected void initData() {
        //三张引导图
        int[] imgs = {R.mipmap.loading1, R.mipmap.loading2, R.mipmap.loading3};
        views = new ArrayList<>();
        //根据 imgs 的个数 添加页面布局
        for (int i = 0; i < imgs.length; i++) {
            //最后一张图片显示按钮，点击跳转到登录界面
            View view = UIUtils.inflate(R.layout.welcome_view,this);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            final TextView tv_immediately = (TextView) view.findViewById(R.id.tv_immediately);
            GlideUtil.setImageView(SplashActivity.this,imgs[i],iv_icon);
            // With three images this is i == 2, so only the third page makes its button visible
            // and clickable.
            if (i == imgs.length-1){
                tv_immediately.setVisibility(View.VISIBLE);
                tv_immediately.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(EtApplication.getInstance().getApplicationContext(), LoginActivity.class));
                        // finish removes the carousel from the back stack, so pressing Back from
                        // login does not return here.
                        finish();
                    }
                });
            }
            views.add(view);

        }
        ShufflingAdapter shufflingAdapter = new ShufflingAdapter(views);
        //每张图片的下方都有对应的小圆点显示
        //根据图片的个数自动产生 小圆点  小圆点在选中亮，没选中 暗，
        for (int i = 0; i < views.size(); i++) {
            // One dot per page, 20 by 20 pixels with 12 px side margins and 60 px top and bottom
            // margins. Every dot starts disabled, so only the enabled state marks the current
            // page.
            View v = new View(this);
            v.setBackgroundResource(shufflingAdapter.getIconResId(i));
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(20,20);
            lps.setMargins(12,60,12,60);
            v.setLayoutParams(lps);
            v.setEnabled(false);
            circle.addView(v);
        }
        //默认第一个 圆点 亮
        if (circle.getChildCount() > 0) {
            circle.getChildAt(0).setEnabled(true);
        }
        //设置轮播图 的切换时间
        UIUtils.setViewPagerScrollDuration(viewpager, 400);
        //设置 间隔时间
        viewpager.setInterval(3000);
        //是否循环
        viewpager.setCycle(true);
        viewpager.setAdapter(shufflingAdapter);
        // The listener receives the dot strip, the adapter's loop count and the page list, so it
        // is attached only after the dots exist.
        viewpager.addOnPageChangeListener(new ImagePagerListener(circle,shufflingAdapter.getLoopCount(),views));
        // Scrolling starts only after the duration, interval, cycle flag and adapter are all in
        // place.
        isScroll(true);


    }

}
