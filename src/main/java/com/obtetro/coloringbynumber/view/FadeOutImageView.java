/*
 * Shows a banner background that cross-fades between gradients using two stacked
 * BannerGradientView children. initChildren adds them so that index 1 draws on top, and
 * setSecondBg and setGradientColors each fill one child by index. fadeToColorAt fades the top
 * child out with the shared fadeAnimation and paints the new colors on the back child. When the
 * fade ends it raises the back child, so the two children trade indices and roles on every call.
 */
package com.obtetro.coloringbynumber.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obtetro.coloringbynumber.database.BannerBgColor;

public class FadeOutImageView extends FrameLayout {

    /**
     * One alpha animation from 1 to 0 over 500 ms, reused on whichever child is on top; its
     * listener is replaced on each fadeToColorAt call.
     */
    public AlphaAnimation fadeAnimation;

    public FadeOutImageView(@NonNull Context context) {
        this(context,null);
    }

    public FadeOutImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FadeOutImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChildren();
    }

    /**
     * 添加两个子view，第一个是bitmap view,第二个是gradient view
     */
    private void initChildren(){
        ImageView child = new BannerGradientView(getContext());
        fadeAnimation = new AlphaAnimation(1,0); //to change visibility from visible to invisible
        fadeAnimation.setDuration(500);
        BannerGradientView bannerGradientView =new BannerGradientView(getContext());
        addView(bannerGradientView);
        // Added last, so it sits at index 1 and draws over the view added before it.
        addView(child);
    }

    public void setSecondBg(Bitmap srcBitmap) {
        if(getChildCount() <1) return;
        ImageView secondImg = (ImageView) getChildAt(0);
        secondImg.setImageBitmap(srcBitmap);
    }

    public void setGradientColors(String startColor, String endColor) {
        if(getChildCount() < 1) return;
        ((BannerGradientView) getChildAt(1)).setGradientColors(Color.parseColor(startColor),Color.parseColor(endColor));
    }

    public void fadeToColorAt(SparseArray<BannerBgColor> bannerBgColorList, int currentPos) {
        if(getChildCount() < 1) return;
        ImageView child = (BannerGradientView) getChildAt(1);
        BannerGradientView base = (BannerGradientView) getChildAt(0);
        child.startAnimation(fadeAnimation); //to start fade out animation

        //get event when animation is over
        fadeAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                // The AlphaAnimation does not keep its end state, so the faded child returns to
                // full alpha once it ends. Raising base over it keeps the new colors visible and
                // moves base to the end of the child list, swapping the two indices.
                base.bringToFront();
            }
        });

        // With one or no entries the back child keeps its old colors.
        if(bannerBgColorList.size()>1){
            base.setGradientColors(Color.parseColor(bannerBgColorList.get(currentPos).startColor),Color.parseColor(bannerBgColorList.get(currentPos).endColor));
        }
    }
}
