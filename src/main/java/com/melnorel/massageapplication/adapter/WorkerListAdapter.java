/*
 * Drives a RecyclerView whose first row is a header and whose other rows each show one worker from
 * mDatas, so adapter position n maps to data index n - 1. The header holds a banner pager, a
 * search entry, a message icon and three sort radio buttons with a slider bar under the checked
 * one. The banners are fetched from the server on every header bind. Worker rows show avatar,
 * rating, status and the distance from the user's saved coordinates. Row and sort clicks go to the
 * hosting fragment through itemClickListener, and the slider state set by the header's first
 * layout pass (viewSlider, mSliderParams) is read later by onCheckedChanged.
 */
package com.melnorel.massageapplication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baiiu.autoloopviewpager.AutoLoopViewPager;
import com.baiiu.autoloopviewpager.indicator.AnimatorCircleIndicator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.bean.BannerBean;
import com.melnorel.massageapplication.bean.WorkerListBean;
import com.melnorel.massageapplication.ui.clientui.LoginClientActivity;
import com.melnorel.massageapplication.ui.clientui.NearWorkerActivity;
import com.melnorel.massageapplication.ui.clientui.SearchActivity;
import com.melnorel.massageapplication.ui.workerui.MsgActivity;
import com.melnorel.massageapplication.utils.GlideCircleTransform;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.melnorel.massageapplication.view.ImageEyeActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WorkerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements CompoundButton.OnCheckedChangeListener {
    private Context mContext;
    /**
     * Layout params of the slider bar. They are first filled in by the header's layout pass and
     * rewritten on each sort change, so onCheckedChanged depends on that pass having run.
     */
    public LinearLayout.LayoutParams mSliderParams;
    private List<WorkerListBean.ListBean> mDatas = new ArrayList<>();
    /**
     * The hosting fragment, cast in the constructor; it receives every click this adapter
     * forwards.
     */
    private itemClickListener Listener;
    private Fragment mFragment;
    private WindowManager mManager;
    private float density;
    private Activity mActivity;
    /**
     * The slider bar of the header last set up; comparing against it keeps listeners from being
     * registered twice on the same header view.
     */
    private View viewSlider;
    /**
     * Banner image URLs, cleared and refilled by each successful banner response and handed to the
     * pager's ViewAdapter.
     */
    private List<String> list = new ArrayList<>();
    private ViewAdapter viewAdapter;
    /**
     * Index of the checked sort tab (0 name, 1 distance, 2 address); it picks which third of the
     * screen the slider moves to.
     */
    int position = 0;
    /**
     * Screen width in pixels, stored by onCheckedChanged; being static, it is shared by all
     * instances of this adapter.
     */
    public static int width;

    /**
     * Keeps the caller's list by reference, so later changes to it show after a notify call. The
     * fragment must implement itemClickListener or the cast throws ClassCastException, and it must
     * be attached, since both context fields come from getActivity().
     */
    public WorkerListAdapter(Fragment fragment, List<WorkerListBean.ListBean> list) {
        this.mDatas = list;
        mFragment = fragment;
        mContext = fragment.getActivity();
        mActivity = fragment.getActivity();
        Listener = (itemClickListener) fragment;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header row, so an empty list still shows the header.
        return mDatas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the header at position 0; every other position is type 0, a worker row, and
        // onCreateViewHolder picks the layout by these values.
        if (position == 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TopViewHolder) {
            final TopViewHolder topViewHolder = (TopViewHolder) holder;
            // Issues a fresh banner request each time the header is bound.
            loadBanner(topViewHolder);
            topViewHolder.iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NearWorkerActivity.class);
                    mContext.startActivity(intent);
                }
            });
            topViewHolder.tv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SearchActivity.class);
                    mContext.startActivity(intent);
                }
            });
            topViewHolder.iv_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A stored token longer than one character counts as logged in; otherwise the
                    // tap goes to the login screen instead of messages.
                    String token = SharedPrefusUtil.getValue(mContext, "User", "apptoken", "");
                    if (token.length() > 1) {
                        Intent intent = new Intent(mContext, MsgActivity.class);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, LoginClientActivity.class);
                        mContext.startActivity(intent);
                    }

                }
            });
            topViewHolder.tv_sort_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header is row 0, so n here is the header's layout position, not a worker
                    // index.
                    int n = holder.getLayoutPosition();
                    Listener.onDefSortClick(v, n);
                }
            });
            topViewHolder.tv_distance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int n = holder.getLayoutPosition();
                    Listener.onDistanceSortClick(v, n);
                }
            });
            topViewHolder.tv_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int n = holder.getLayoutPosition();
                    Listener.onAddressSortClick(v, n);
                }
            });


            // Runs once per header view: rebinding the same header skips adding the checked
            // listeners and the layout listener again.
            if (viewSlider != topViewHolder.view_slider) {
                topViewHolder.tv_sort_name.setOnCheckedChangeListener(this);
                topViewHolder.tv_distance.setOnCheckedChangeListener(this);
                topViewHolder.tv_address.setOnCheckedChangeListener(this);
                viewSlider = topViewHolder.view_slider;
                // Waits for layout because the slider has no measured width before it.
                viewSlider.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int leftMargin = 0;
                        if (leftMargin == 0) {
                            mManager = mFragment.getActivity().getWindowManager();
                            int width = mManager.getDefaultDisplay().getWidth();
                            mSliderParams = (LinearLayout.LayoutParams) viewSlider.getLayoutParams();
                            // Centres the slider under the first third: with a 1080 px screen and
                            // a 240 px slider, (360 - 240) / 2 = 60 px.
                            leftMargin = (width / 3 - viewSlider.getWidth()) / 2;
                            mSliderParams.leftMargin = leftMargin;
                            viewSlider.setLayoutParams(mSliderParams);
                        }
                        // Removed after the first call so later layout passes do not reset the
                        // margin to the first tab.
                        viewSlider.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            }


        } else if (holder instanceof MyViewHolder) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            // Shifts past the header: adapter position 1 is mDatas index 0.
            int index = position - 1;
            String image = mDatas.get(index).getFace();
            if (image != null) {
                // Strips backslashes from the stored face path before it is appended to the
                // download URL.
                image = image.replace("\\", "");

            }
            // Shows the default head drawable while loading and on error, and crops the avatar to
            // a circle.
            Glide.with(mContext).load("http://203.0.113.10:8080/massage/appdownload/download/" + image)
                    .error(R.drawable.default_heard)
                    .placeholder(R.drawable.default_heard)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .bitmapTransform(new GlideCircleTransform(mContext))
                    .crossFade()
                    .into(viewHolder.iv_face);

            viewHolder.tv_name.setText(mDatas.get(index).getName());
            // The star value is a string and is parsed to a float for the rating bar.
            viewHolder.rb_bar.setRating(Float.parseFloat(mDatas.get(index).getStar()));
            // Distance is shown only when the user's saved lon and lat and the worker's lon and
            // lat are all non-empty; otherwise the text is cleared so a recycled row shows no old
            // distance.
            if (SharedPrefusUtil.getValue(mContext, "User", "lon", "").length() > 0 &&
                    SharedPrefusUtil.getValue(mContext, "User", "lat", "").length() > 0 &&
                    mDatas.get(index).getLon().length() > 0 &&
                    mDatas.get(index).getLat().length() > 0) {
                String strLon1 = SharedPrefusUtil.getValue(mContext, "User", "lon", "");
                // Turns a stored value such as "113°25'" into "113.25" before parsing.
                strLon1 = strLon1.replace("°", ".");
                strLon1 = strLon1.replace("'", "");
                double lon1 = Double.parseDouble(strLon1);
                String strLat1 = SharedPrefusUtil.getValue(mContext, "User", "lat", "");
                strLat1 = strLat1.replace("°", ".");
                strLat1 = strLat1.replace("'", "");
                double lat1 = Double.parseDouble(strLat1);
                double lon2 = Double.parseDouble(mDatas.get(index).getLon());
                double lat2 = Double.parseDouble(mDatas.get(index).getLat());
                // DistanceUtil returns metres; for example 2500 m is shown as "2.50km" after
                // dividing by 1000 and applying the 0.00 pattern.
                double strDistance = DistanceUtil.getDistance(new LatLng(lat1, lon1), new LatLng(lat2, lon2));
                DecimalFormat df = new DecimalFormat("0.00");
                viewHolder.tv_distance.setText(df.format(strDistance / 1000) + "km");
                // Also writes the formatted text back onto the worker's bean.
                mDatas.get(index).setDistance(df.format(strDistance / 1000) + "km");
            } else {
                viewHolder.tv_distance.setText("");
            }
            viewHolder.tv_pro.setText(mDatas.get(index).getService());
            // Flag "0" shows not taking orders on grey, "1" in service on red and "2" taking
            // orders on green; any other value leaves the label as it was last bound.
            switch (mDatas.get(index).getFlag()) {
                case "0":
                    viewHolder.tv_state.setText("不接单");
                    viewHolder.tv_state.setBackgroundResource(R.drawable.btn_gray_status);
                    viewHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_white));
                    break;
                case "1":
                    viewHolder.tv_state.setText("服务中");
                    viewHolder.tv_state.setBackgroundResource(R.drawable.btn_red_status);
                    viewHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_title_bar));
                    break;
                case "2":
                    viewHolder.tv_state.setText("可接单");
                    viewHolder.tv_state.setBackgroundResource(R.drawable.btn_green_status);
                    viewHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_white));
                    break;
            }
            // Order count followed by the character for orders.
            viewHolder.tv_count.setText(mDatas.get(index).getOrdernum() + "单");
            viewHolder.tv_sum.setText(mDatas.get(index).getBrower());
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus one for the header, so the fragment gets the index into mDatas.
                    int n = holder.getLayoutPosition() - 1;
                    Listener.onItemClick(v, n);
                }
            });
            // A non-empty face path opens the image viewer with a one-entry list starting at index
            // 0.
            if (image != null && image.length() > 0) {
                final String finalImage = image;
                viewHolder.iv_face.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> imgList = new ArrayList<String>();
                        imgList.add(finalImage);
                        Intent intent = new Intent(mContext, ImageEyeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("image_urls", imgList);
                        bundle.putInt("image_index", 0);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                // An empty listener replaces one left on a recycled row by an earlier worker that
                // had a face image.
                viewHolder.iv_face.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }


    }

    /**
     * Posts the token to the banners endpoint. On success it fills the header's pager and sets the
     * message icon; errors and failures are shown as toasts.
     */
    private void loadBanner(final TopViewHolder holder) {
        // Sends "0" as the token when none is saved.
        final String token = SharedPrefusUtil.getValue(mContext, "User", "apptoken", "0");
        HashMap<String, String> hashMap = new HashMap<>();
        final Gson gson = new Gson();//创建Gson对象
        hashMap.put("apptoken", token);
        HttpNetRequest request = new HttpNetRequest(mContext, "http://203.0.113.10:8080/massage/appuser/banners.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                BannerBean bannerBean = gson.fromJson(result.toString(), BannerBean.class);
                List<BannerBean.ListBean> listBeen = bannerBean.getList();
                // Cleared first so URLs from an earlier response are not kept alongside the new
                // ones.
                list.clear();
                for (int i = 0; i < listBeen.size(); i++) {
                    list.add(listBeen.get(i).getUrl());
                    // Each entry that has a newscount sets the message icon, so the last such
                    // entry wins: "0" gives the plain icon and any other value the unread one.
                    if(listBeen.get(i).getNewscount()!=null){
                        if (listBeen.get(i).getNewscount().equals("0")) {
                            holder.iv_msg.setBackgroundResource(R.drawable.icon_message);
                        } else {
                            holder.iv_msg.setBackgroundResource(R.drawable.you_message);
                        }
                    }

                }
                // With no URLs the pager is left as it was.
                if (list.size() > 0) {
                    viewAdapter = new ViewAdapter(mContext, list);
                    holder.viewPager.setAdapter(viewAdapter);
                    holder.viewPager.setCurrentItem(0);
                    holder.viewPager.setAutoScrollDurationFactor(5);
                    holder.viewPager.setInterval(3000);
                    holder.viewPager.startAutoScroll();
                    holder.animatorCircleIndicator.setViewPager(holder.viewPager);
                }

            }

            @Override
            public void onFailure(String failMsg) {
                Toast.makeText(mContext, failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        request.request();
    }

    /**
     * Views of the header row, looked up once when the header layout is inflated.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_back;
        AutoLoopViewPager viewPager;
        AnimatorCircleIndicator animatorCircleIndicator;
        TextView tv_search;
        ImageView iv_msg;
        RadioButton tv_sort_name;
        RadioButton tv_distance;
        RadioButton tv_address;
        View view_slider;

        public TopViewHolder(View itemView) {
            super(itemView);
            iv_back = (ImageView) itemView.findViewById(R.id.iv_back);
            viewPager = (AutoLoopViewPager) itemView.findViewById(R.id.viewPager);
            animatorCircleIndicator = (AnimatorCircleIndicator) itemView.findViewById(R.id.animatorCircleIndicator);
            tv_search = (TextView) itemView.findViewById(R.id.tv_search);
            iv_msg = (ImageView) itemView.findViewById(R.id.iv_msg);
            tv_sort_name = (RadioButton) itemView.findViewById(R.id.tv_sort_name);
            tv_distance = (RadioButton) itemView.findViewById(R.id.tv_distance);
            tv_address = (RadioButton) itemView.findViewById(R.id.tv_address);
            view_slider = (View) itemView.findViewById(R.id.view_slider);


        }
    }

    /**
     * Views of one worker row, looked up once when the row is inflated.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_content;
        private ImageView iv_face;
        private TextView tv_name,tv_state,tv_pro,tv_distance,tv_sum,tv_count;
        private RatingBar rb_bar;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            iv_face = (ImageView) itemView.findViewById(R.id.iv_face);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            rb_bar = (RatingBar) itemView.findViewById(R.id.rb_bar);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            tv_pro = (TextView) itemView.findViewById(R.id.tv_pro);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_sum = (TextView) itemView.findViewById(R.id.tv_sum);

        }
    }

    /**
     * viewType 1 inflates the header layout; any other value inflates the worker row layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == 1) {

            view = LayoutInflater.from(mContext).inflate(R.layout.layout_client_worker_top, parent, false);
            holder = new TopViewHolder(view);

        } else {

            view = LayoutInflater.from(mContext).inflate(R.layout.item_worker_list, parent, false);
            holder = new MyViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unchecked events are ignored, so each tap acts only for the button turning on.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.tv_sort_name:
                    position = 0;
                    break;
                case R.id.tv_distance:
                    position = 1;
                    break;


                case R.id.tv_address:
                    position = 2;
                    break;

            }


            // Density comes from the "APP" preferences and sizes the slider to 80 dp, for example
            // 240 px at density 3.
            density = Float.parseFloat(SharedPrefusUtil.getValue(mContext, "APP", "density", ""));

            mSliderParams.width = (int) (80 * density);


            mManager = mFragment.getActivity().getWindowManager();
            width = mManager.getDefaultDisplay().getWidth();
            mSliderParams = (LinearLayout.LayoutParams) viewSlider.getLayoutParams();


            // Left edge of the chosen third plus half the space beside the slider; with a 1080 px
            // screen and a 240 px slider, position 1 gives 360 + (360 - 240) / 2 = 420.
            int mLeftMargin = width / 3 * position + (width / 3 - mSliderParams.width) / 2;


            mSliderParams.leftMargin = mLeftMargin;

            // The start offset works out to the slider's current x minus the new margin and the
            // end offset to zero, so the bar slides from where it was to its new place; moving
            // from x 60 to margin 420 animates from -360 to 0.
            TranslateAnimation animation = new TranslateAnimation(viewSlider.getX() - (width / 3 - mSliderParams.width) / 2 - width / 3 * position, mLeftMargin - (width / 3 - mSliderParams.width) / 2 - width / 3 * position, viewSlider.getY(), viewSlider.getY());
            animation.setDuration(300);
            // Keeps the final frame after the 300 ms animation, and the params set next hold the
            // bar there for later layouts.
            animation.setFillAfter(true);
            viewSlider.startAnimation(animation);
            viewSlider.setLayoutParams(mSliderParams);

        }


    }

    //define interface
    public interface itemClickListener {
        /**
         * Receives the mDatas index of the tapped worker row.
         */
        void onItemClick(View view, int postion);

        /**
         * Called with the header's layout position when a sort button is tapped; the two methods
         * below get the same value.
         */
        void onDefSortClick(View view, int postion);

        void onDistanceSortClick(View view, int postion);

        void onAddressSortClick(View view, int postion);

    }
}
