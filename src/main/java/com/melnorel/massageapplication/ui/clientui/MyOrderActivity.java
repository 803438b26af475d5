/*
 * Shows the client's orders on four ViewPager pages, each a ClientMyOrderFragment created with
 * codes 1 to 4, under a row of four radio-button tabs with a slider view as the selection marker.
 * Checking a tab moves the pager. Selecting a page moves and resizes the slider and re-checks the
 * matching tab through setSegment, so both directions stay in step. Slider sizes come from the
 * stored screen density and the display width split into quarters. onCreate binds the views before
 * initView and initListener, because both use the bound fields.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.ui.fragment.ClientMyOrderFragment;
import com.melnorel.massageapplication.utils.ActivityManager;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener {

    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    /**
     * One-based index of the selected tab, 1 to 4. It is always the pager position plus one.
     */
    private int mSelectSegment = 1;

    private WindowManager mManager;
    public LinearLayout.LayoutParams mSliderParams;
    /**
     * Screen density read at startup. It turns the slider's 50 and 70 unit widths into pixels.
     */
    private float density;


    private ClientMyOrderFragment notFragment;
    private ClientMyOrderFragment ingFragment;
    private ClientMyOrderFragment endFragment;
    private ClientMyOrderFragment allFragment;

    @BindView(R.id.rb_not)
    RadioButton rbNot;
    @BindView(R.id.rb_int)
    RadioButton rbInt;
    @BindView(R.id.rb_end)
    RadioButton rbEnd;
    @BindView(R.id.rb_all)
    RadioButton rbAll;
    @BindView(R.id.view_slider)
    View viewSlider;
    @BindView(R.id.vp_content_view)
    ViewPager vpContentView;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.rg_tab)
    RadioGroup rgTab;

    /**
     * Static display width. The quarter-width tab and slider maths below is derived from it.
     */
    public static  int width;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ActivityManager.getInstance().addActivity(MyOrderActivity.this);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    public void initView() {
        // A density value must already be stored under "APP" / "density" before this screen opens,
        // since it is parsed here with no fallback.
        density = Float.parseFloat(SharedPrefusUtil.getValue(MyOrderActivity.this, "APP", "density", ""));
        notFragment = ClientMyOrderFragment.newInstance(1);
        ingFragment = ClientMyOrderFragment.newInstance(2);
        endFragment = ClientMyOrderFragment.newInstance(3);
        allFragment = ClientMyOrderFragment.newInstance(4);
        // The list order fixes the page order: positions 0 to 3 hold fragments created with codes
        // 1 to 4.
        mFragments.add(notFragment);
        mFragments.add(ingFragment);
        mFragments.add(endFragment);
        mFragments.add(allFragment);
    }

    public void initListener() {
        rbNot.setOnCheckedChangeListener(this);
        rbInt.setOnCheckedChangeListener(this);
        rbEnd.setOnCheckedChangeListener(this);
        rbAll.setOnCheckedChangeListener(this);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "010000000000");
                intent.setData(data);
                startActivity(intent);
            }
        });
        // Serves the prebuilt fragment list instead of creating fragments per position, so getItem
        // and getCount both depend on initView having filled mFragments.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };

        viewSlider.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int leftMargin = 0;
                if (leftMargin == 0) {
                    mManager = getWindowManager();
                    // This local width shadows the static field and is used only for the first
                    // centering.
                    int width = mManager.getDefaultDisplay().getWidth();
                    mSliderParams = (LinearLayout.LayoutParams) viewSlider.getLayoutParams();
                    // Centers the slider in the first quarter. For example, a 1080 px display and
                    // a 150 px slider give (270 - 150) / 2 = 60.
                    leftMargin = (width / 4 - viewSlider.getWidth()) / 2;
                    mSliderParams.leftMargin = leftMargin;
                    viewSlider.setLayoutParams(mSliderParams);
                }
                // Removed after the first layout so the centering and the initial page choice run
                // only once.
                viewSlider.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Chooses the start page from the "type" extra: "wait" opens page 0, "com" opens
                // page 2, and any other value opens page 3. Page 1 is reached only by tab or
                // swipe.
                if(getIntent().getStringExtra("type").equals("wait")){
                    vpContentView.setCurrentItem(0);
                }else if(getIntent().getStringExtra("type").equals("com")){
                    vpContentView.setCurrentItem(2);
                }else{
                    vpContentView.setCurrentItem(3);
                }
            }


        });

        vpContentView.setAdapter(mAdapter);
        vpContentView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int leftMargin = 0;
                mManager = getWindowManager();
                // This updates the static width that onResume also sets.
                width = mManager.getDefaultDisplay().getWidth();
                mSliderParams = (LinearLayout.LayoutParams) viewSlider.getLayoutParams();
                if(position == 3){
                    // The last tab gets a wider slider (70 instead of 50, scaled by density).
                    mSliderParams.width = (int) (70 * density);
                }else{
                    mSliderParams.width = (int) (50 * density);
                }
                // Centers the slider under the selected quarter. With width 1080 and density 3,
                // position 2 gives (270 - 150) / 2 + 540 = 600, and position 3 gives (270 - 210) /
                // 2 + 810 = 840.
                leftMargin = (width / 4 - mSliderParams.width) / 2 + (width / 4) * position;
                mSliderParams.leftMargin = leftMargin;

                // TranslateAnimation takes offsets from the view's laid-out position. The end
                // offset works out to zero and the start offset is the old x minus the new margin,
                // so the slider appears to glide from its old spot to its new margin. setFillAfter
                // keeps it there.
                Animation anim = new TranslateAnimation(viewSlider.getX() - (width/4 - mSliderParams.width)/2 - ((width / 4) * position), leftMargin - (width/4 - mSliderParams.width)/2 - ((width / 4) * position), viewSlider.getY(), viewSlider.getY());
                anim.setDuration(300);
                anim.setFillAfter(true);
                viewSlider.startAnimation(anim);
                // The new params are applied after the animation starts, so the animation's
                // offsets are measured from the new margin.
                viewSlider.setLayoutParams(mSliderParams);
                mSelectSegment = position + 1;
                // Re-checks the matching tab so the tabs follow a swipe. The tab listener maps it
                // back to this same page.
                setSegment(mSelectSegment);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    public void back(View view) {
        finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Sizes each tab to a quarter of the display so the tabs line up with the quarters the
        // slider is positioned on.
        width = getWindowManager().getDefaultDisplay().getWidth();
        rbNot.setWidth(width/4);
        rbInt.setWidth(width/4);
        rbEnd.setWidth(width/4);
        rbAll.setWidth(width/4);
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events are ignored, so the buttons that setSegment unchecks do not move the
        // pager.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rb_not:
                    mSelectSegment = 1;
                    vpContentView.setCurrentItem(0);
                    break;
                case R.id.rb_int:
                    mSelectSegment = 2;
                    vpContentView.setCurrentItem(1);
                    break;
                case R.id.rb_end:
                    mSelectSegment = 3;
                    vpContentView.setCurrentItem(2);
                    break;
                case R.id.rb_all:
                    mSelectSegment = 4;
                    vpContentView.setCurrentItem(3);
                    break;
            }

        }
    }

    /**
     * Checks exactly one tab for select 1 to 4 and clears the other three. Any other value leaves
     * all tabs unchanged.
     */
    private void setSegment(int select) {
        switch (select) {
            case 1:
                rbNot.setChecked(true);
                rbInt.setChecked(false);
                rbEnd.setChecked(false);
                rbAll.setChecked(false);
                break;
            case 2:
                rbNot.setChecked(false);
                rbInt.setChecked(true);
                rbEnd.setChecked(false);
                rbAll.setChecked(false);
                break;
            case 3:
                rbNot.setChecked(false);
                rbInt.setChecked(false);
                rbEnd.setChecked(true);
                rbAll.setChecked(false);
                break;
            case 4:
                rbNot.setChecked(false);
                rbInt.setChecked(false);
                rbEnd.setChecked(false);
                rbAll.setChecked(true);
                break;
        }
    }
}
