/*
 * Shows the launch screen and then moves to LoginHomeActivity. On first launch, with pages in
 * list, it runs an auto-scrolling pager and leaves 1.5 s after the last page is selected. In every
 * other case it plays two chained animations: the text image slides in, then the logo drops in,
 * and then the screen leaves after 1 s. The first-launch flag is cleared straight away, so later
 * launches always take the animation path. It also saves the screen density to preferences for use
 * elsewhere.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import butterknife.BindView;

import com.baiiu.autoloopviewpager.AutoLoopViewPager;
import com.baiiu.autoloopviewpager.indicator.AnimatorCircleIndicator;
import com.baiiu.autoloopviewpager.loopvp.LoopViewPager;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.adapter.ViewAdapter;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.ui.workerui.LoginHomeActivity;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
    @BindView(R.id.image_text)
    ImageView imageText;
    @BindView(R.id.image_piclogo)
    ImageView imagePiclogo;
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.viewPager)
    AutoLoopViewPager viewPager;
    @BindView(R.id.animatorCircleIndicator)
    AnimatorCircleIndicator animatorCircleIndicator;

    private ViewAdapter viewAdapter;
    /**
     * The pager pages come from this list; when it is empty, even a first launch falls through to
     * the animations.
     */
    List<String> list = new ArrayList<>();

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_splash);
    }


    @Override
    public void initView() {
        boolean isFirst = SharedPrefusUtil.getValue(SplashActivity.this, "APP", "isfirst", true);
        if (isFirst) {
            // The flag is cleared before anything is shown, so even a first launch cut short
            // counts as the first.
            SharedPrefusUtil.putValue(SplashActivity.this, "APP", "isfirst", false);
            if (list.size() > 0) {
                viewAdapter = new ViewAdapter(this, list);
                viewPager.setAdapter(viewAdapter);
                viewPager.setCurrentItem(0);
                // Scrolling between pages is slowed by a factor of 5, a page changes every 2000
                // ms, and setCycle(false) keeps the pager from wrapping past the last page.
                viewPager.setAutoScrollDurationFactor(5.0);
                viewPager.setInterval(2000);
                viewPager.setCycle(false);
                viewPager.startAutoScroll();
                animatorCircleIndicator.setViewPager(viewPager);
                viewPager.addOnPageChangeListener(new LoopViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Reaching the last page starts the 1.5 s delay; each new selection of
                        // that page posts another delayed jump.
                        if (position == list.size() - 1) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {//1.5秒后跳转至登录界面
                                public void run() {
                                    openActivity(LoginHomeActivity.class);
                                    finish();
                                }
                            }, 1500);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {
                ivBg.setVisibility(View.VISIBLE);
                showTextAni();
            }
        } else {
            ivBg.setVisibility(View.VISIBLE);
            showTextAni();
        }
    }

    @Override
    public void initController() {
        initAction();
    }

    @Override
    public void initListener() {

    }

    /**
     * 文字显示动画
     */
    private void showTextAni() {
        imageText.setVisibility(View.VISIBLE);
        // The start X of -1.0 relative to itself puts the image one full width to its left, and it
        // slides to its normal place over 1000 ms, going slightly past it and back.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(1000);
        animation.setInterpolator(new OvershootInterpolator());
        imageText.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chaining on onAnimationEnd makes the logo start only after the text has settled.
                showPicAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 图片出现的动画
     */
    private void showPicAnim() {
        imagePiclogo.setVisibility(View.VISIBLE);
        // The logo starts one full height above its place and bounces into position over 1000 ms;
        // with the 1000 ms delay after it, the splash lasts about 3 s in total.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(1000);
        animation.setInterpolator(new BounceInterpolator());
        imagePiclogo.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        //跳转
                        openActivity(LoginHomeActivity.class);
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    protected void initAction() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Density is stored as text, for example "3.0" on a device with a 3x scale factor.
        SharedPrefusUtil.putValue(SplashActivity.this, "APP", "density", "" + dm.density);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the pager path creates an adapter; in either branch the adapter is given list again
        // and the indicator redraws.
        if (viewAdapter != null) {
            if (viewAdapter.getRealCount() == list.size()) {
                viewAdapter.setList(list);
            } else {
                viewAdapter.setList(list);
            }

            animatorCircleIndicator.notifyDataSetChanged();
        }

        return super.onOptionsItemSelected(item);
    }
}
