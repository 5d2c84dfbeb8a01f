/*
 * Wraps the title bar of an Activity's layout. The constructor binds the nine views through
 * ButterKnife, sets the bar's visibility and hides every side element; callers then turn on and
 * fill in the parts they need. Most setters skip a view that is null. The main-title and
 * right-text styling setters and initTitleClickListener call through directly.
 */
package com.velronex.etcall.common.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velronex.etcall.R;

public class TitleManageUitl{

    @Bind(R.id.left_img)
    ImageView left_img;
    @Bind(R.id.right_img)
    ImageView right_img;
    @Bind(R.id.left_tv)
    TextView left_tv;
    @Bind(R.id.content_tv)
    TextView title;
    @Bind(R.id.right_tv)
    TextView right_tv;
    @Bind(R.id.title_layout)
    RelativeLayout view_rl_title;
    @Bind(R.id.right_img_notice)
    ImageView right_img_notice;
    @Bind(R.id.right_tv_notice)
    TextView right_tv_notice;
    @Bind(R.id.tv_add)
    TextView tv_add;

    /**
     * visibility is a View visibility constant (VISIBLE, INVISIBLE, GONE) for the whole bar.
     * Afterwards every side element is hidden, so callers must show the ones they need.
     */
    public TitleManageUitl(Activity activity,int visibility){
        // Fills the @Bind fields from views in the activity's window through the generated
        // TitleManageUitl$$ViewBinder, so the layout must already be set on the activity.
        ButterKnife.bind(this,activity);
        if (view_rl_title!=null){
            view_rl_title.setVisibility(visibility);
        }
        GoneView();
    }

    /**
     * Also removes any compound drawables from the left text by passing four nulls to
     * setLeftDrawables.
     */
    private void GoneView() {
        left_img.setVisibility(View.GONE);
        left_tv.setVisibility(View.GONE);
        right_img.setVisibility(View.GONE);
        right_tv.setVisibility(View.GONE);
        right_img_notice.setVisibility(View.GONE);
        right_tv_notice.setVisibility(View.GONE);
        tv_add.setVisibility(View.GONE);
        setLeftDrawables(null,null,null,null);
    }

    public void setLeftTextColor(int color){
        if(left_tv!=null){
            left_tv.setTextColor(color);
        }
    }

    /**
     * show is View.VISIBLE, View.INVISIBLE or View.GONE, as for the other isShow methods.
     */
    public void isShowLeftText(int show){
        if(left_tv !=null) {
            left_tv.setVisibility(show);
        }
    }
    public void isShowAdd(int show){
        if(tv_add !=null) {
            tv_add.setVisibility(show);
        }
    }

    public void setLeftText(String text){
        if (left_tv!=null){
            left_tv.setText(text);
        }
    }
    public void setLeftText(int titleResid){
        if (left_tv!=null){
            // The string resource is resolved through the Context from UIUtils, not through the
            // view's own.
            left_tv.setText(UIUtils.getContext().getResources().getString(titleResid));
        }
    }

    /**
     * A null side removes that drawable from the left text.
     */
    public void setLeftDrawables (Drawable left,Drawable top, Drawable right, Drawable bottom){
        if (left_tv!=null){
            if(left!=null){
                // setCompoundDrawables draws each drawable within the bounds it already has, so
                // each one is sized to its minimum width and height first; without bounds it would
                // not appear.
                left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight()); //设置边界
            }
            if(top!=null){
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight()); //设置边界

            }
            if(right!=null){
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight()); //设置边界

            }
            if(bottom!=null){
                bottom.setBounds(0, 0, bottom.getMinimumWidth(), bottom.getMinimumHeight()); //设置边界
            }
            left_tv.setCompoundDrawables(left, top, right, bottom);
        }

    }

    public void isShowTitle(int show){
        if(title !=null) {
            title.setVisibility(show);
        }
    }
    public void setMainTitleText(String title){
        this.title.setText(title);
    }
    public void setMainTitleText(int titleId){
        title.setText(titleId);
    }
    public void setMainTitleColor(int color){
        title.setTextColor(color);
    }
    public void setMainTitleSize(int size){
        // size is in scaled pixels. The call also replaces the title's padding with
        // UIUtils.px2dip(44) at top and bottom and none at the sides.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        title.setPadding(0, UIUtils.px2dip(44),0,UIUtils.px2dip(44));
    }

    public void isShowLeftImage(int show){
        if(left_img !=null){
            left_img.setVisibility(show);
        }
    }

    public void setLeftImage(int resid){
        if (left_img!=null){
            left_img.setImageResource(resid);
        }
    }

    public void isShowRightImage(int show){
        if(right_img !=null){
            right_img.setVisibility(show);
        }
    }

    public void setRightImage(int resid){
        if (right_img!=null){
            right_img.setImageResource(resid);
        }
    }

    public void setRightText(String text){
        if (right_tv!=null){
            right_tv.setText(text);
        }
    }
    public void setRightText(int titleResid){
        if (right_tv!=null){
            right_tv.setText(titleResid);
        }
    }
    public void isShowRightText(int show){
        if(right_tv !=null) {
            right_tv.setVisibility(show);
        }
    }
    public void setRightTextSize(int size){
        right_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
    public void setRightTextColor(int color){
        right_tv.setTextColor(color);
    }

    /**
     * The notice text and the notice image always share one visibility.
     */
    public void isShowRightNotice(int show){
        if(right_tv_notice !=null) {
            right_tv_notice.setVisibility(show);
        }
        if(right_img_notice !=null) {
            right_img_notice.setVisibility(show);
        }
    }

    public void setRightNoticeText(String text){
        if (right_tv_notice!=null){
            right_tv_notice.setText(text);
        }
    }

    /**
     * One listener serves all eight clickable views, so it must tell them apart by view, for
     * example by id. The bar layout itself gets no listener.
     */
    public void initTitleClickListener(View.OnClickListener listener){
        left_img.setOnClickListener(listener);
        left_tv.setOnClickListener(listener);
        title.setOnClickListener(listener);
        right_img.setOnClickListener(listener);
        right_tv.setOnClickListener(listener);
        right_tv_notice.setOnClickListener(listener);
        right_img_notice.setOnClickListener(listener);
        tv_add.setOnClickListener(listener);
    }


}
