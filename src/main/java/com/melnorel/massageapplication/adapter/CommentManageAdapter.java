/*
 * Shows a RecyclerView with one summary header followed by one row per comment. Position 0 is the
 * header. Each time it is bound it requests aggregate rating statistics and writes them into its
 * rating bars and counters. Positions 1 to n show comment n-1: name, text, time, star rating, a
 * horizontal strip of images taken from a semicolon-separated list, and a reply label. Reply taps
 * go to the context, which must implement itemClickListener, with the data index rather than the
 * adapter position.
 */
package com.melnorel.massageapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.bean.CommentListBean;
import com.melnorel.massageapplication.bean.CommentManageBean;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONObject;

public class CommentManageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list, so both share one list, and later
     * changes to it appear after a notify call.
     */
    private List<CommentListBean.listBean> mDatas = new ArrayList<CommentListBean.listBean>();
    private Context mContext;
    /**
     * Set by casting the context, so constructing with a context that does not implement
     * itemClickListener throws ClassCastException.
     */
    private CommentManageAdapter.itemClickListener Listener;


    public CommentManageAdapter(Context context, List<CommentListBean.listBean> datas) {
        mDatas = datas;
        mContext = context;
        Listener = (itemClickListener) context;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still gives a count of 1 and the header
        // always shows.
        return mDatas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the header at position 0 and type 0 marks every comment row;
        // onCreateViewHolder picks layouts by the same values.
        int type = 0;
        if (position == 0) {
            type = 1;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            final TopViewHolder topViewHolder = (TopViewHolder) holder;
            // A new network request starts on every bind of the header, so rebinding it, for
            // example after notifyDataSetChanged, fetches the statistics again.
            loadDatas(topViewHolder);
            // iv_hua is visible only while there are no comments.
            if (mDatas.size() > 0) {
                topViewHolder.iv_hua.setVisibility(View.GONE);
            } else {
                topViewHolder.iv_hua.setVisibility(View.VISIBLE);
            }

        } else {
            if (holder instanceof MyViewHolder) {
                // Shifts past the header, for example adapter position 3 reads mDatas index 2.
                final int pos = position - 1;
                MyViewHolder viewHolder = (MyViewHolder) holder;
                viewHolder.tv_name.setText(mDatas.get(pos).getName());
                viewHolder.tv_content.setText(mDatas.get(pos).getContent());
                viewHolder.tv_time.setText(mDatas.get(pos).getCrttm());
                // star arrives as text and must parse as a float, for example "4.5".
                viewHolder.rb_bar.setRating(Float.parseFloat(mDatas.get(pos).getStar()));
                if (mDatas.get(pos).getImgs() != null) {
                    // imgs holds image names joined by semicolons, for example "a.jpg;b.jpg"
                    // yields two thumbnails.
                    String[] imgs = mDatas.get(pos).getImgs().split(";");
                    LayoutInflater mInflater = LayoutInflater.from(mContext);
                    if (imgs.length > 0) {
                        // Holders are recycled, so old thumbnails must be cleared first or images
                        // from an earlier row would pile up beside the new ones.
                        viewHolder.ll_content.removeAllViews();
                        for (int i = 0; i < imgs.length; i++) {
                            View inflate = mInflater.inflate(R.layout.item_horizontal, viewHolder.horizontal, false);
                            ImageView imageView = (ImageView) inflate.findViewById(R.id.img_icon);
                            String strImge = imgs[i];
                            if (strImge != null) {
                                // Backslashes are stripped from the name before it is appended to
                                // the download path.
                                strImge = strImge.replace("\\", "");
                            }
                            // Each thumbnail shows pro_head while loading or when the source is
                            // null, and is cropped with corners of radius 15.
                            Glide.with(mContext).load("http://203.0.113.10:8080/massage/appdownload/download/" + strImge).placeholder(R.drawable.pro_head).fallback(R.drawable.pro_head)
                                    .bitmapTransform(new RoundedCornersTransformation(mContext, 15, 0)).crossFade().into(imageView);
                            viewHolder.ll_content.addView(inflate);
                        }
                        viewHolder.horizontal.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.horizontal.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.horizontal.setVisibility(View.GONE);
                }
                // An answer of "0" means no reply yet, so the label reads "回复" (reply); any other
                // value shows "已回复" (replied).
                if (mDatas.get(pos).getAnswer().equals("0")) {
                    viewHolder.tv_reply.setText("回复");
                } else {
                    viewHolder.tv_reply.setText("已回复");
                }
                viewHolder.tv_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so it follows the row after moves;
                        // subtracting one gives the mDatas index.
                        int n = holder.getLayoutPosition() - 1;
                        Listener.onReplyClick(v, n);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType 1 inflates the header layout; anything else inflates a comment row.
        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.activity_comment_manage_top, parent, false);
            holder = new TopViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_manage, parent, false);
            holder = new MyViewHolder(view);
        }
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name, tv_content, tv_time, tv_reply;
        private RatingBar rb_bar;
        private LinearLayout ll_content;
        private HorizontalScrollView horizontal;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            rb_bar = (RatingBar) itemView.findViewById(R.id.rb_bar);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);
            horizontal = (HorizontalScrollView) itemView.findViewById(R.id.horizontal);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
        }
    }

    /**
     * Holds the header's rating bars, count texts and the iv_hua image, which loadDatas and
     * onBindViewHolder fill in.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        RatingBar rb_sum, rb_taidu, rb_shoufa, rb_jiqiao, rb_sudu, rb_yibiao;
        TextView tv_goodandcount, tv_all, tv_good, tv_middle, tv_bad;
        ImageView iv_hua;

        public TopViewHolder(View itemView) {
            super(itemView);
            rb_sum = (RatingBar) itemView.findViewById(R.id.rb_sum);
            rb_taidu = (RatingBar) itemView.findViewById(R.id.rb_taidu);
            rb_shoufa = (RatingBar) itemView.findViewById(R.id.rb_shoufa);
            rb_jiqiao = (RatingBar) itemView.findViewById(R.id.rb_jiqiao);
            rb_sudu = (RatingBar) itemView.findViewById(R.id.rb_sudu);
            rb_yibiao = (RatingBar) itemView.findViewById(R.id.rb_yibiao);
            tv_goodandcount = (TextView) itemView.findViewById(R.id.tv_goodandcount);
            tv_all = (TextView) itemView.findViewById(R.id.tv_all);
            tv_good = (TextView) itemView.findViewById(R.id.tv_good);
            tv_middle = (TextView) itemView.findViewById(R.id.tv_middle);
            tv_bad = (TextView) itemView.findViewById(R.id.tv_bad);
            iv_hua = (ImageView) itemView.findViewById(R.id.iv_hua);
        }
    }

    /**
     * Sends the apptoken value (looked up under "Work", default empty) to the statistics endpoint.
     * The JSON result is parsed with Gson into CommentManageBean, and its pd fields are written
     * into the given header holder.
     */
    private void loadDatas(final TopViewHolder holder) {
        final HashMap<String, String> map = new HashMap<String, String>();
        String token = SharedPrefusUtil.getValue(mContext, "Work", "apptoken", "");
        map.put("apptoken", token);
        HttpNetRequest netRequest = new HttpNetRequest(mContext, "http://203.0.113.10:8080/massage/appuser/scalecount.do", map);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                CommentManageBean commentManageBean = gson.fromJson(result.toString(), CommentManageBean.class);
                CommentManageBean.PdBean pdBean = commentManageBean.getPd();
                holder.rb_sum.setRating(Float.parseFloat(pdBean.getStar()));
                // Example: percent "95" and allcount "20" give "好评率95%(20人评价)".
                holder.tv_goodandcount.setText("好评率" + pdBean.getPercent() + "%(" + pdBean.getAllcount() + "人评价)");
                holder.rb_taidu.setRating(Float.parseFloat(pdBean.getAttitude()));
                holder.rb_shoufa.setRating(Float.parseFloat(pdBean.getSkill()));
                holder.rb_jiqiao.setRating(Float.parseFloat(pdBean.getTalk()));
                holder.rb_sudu.setRating(Float.parseFloat(pdBean.getSpeed()));
                holder.rb_yibiao.setRating(Float.parseFloat(pdBean.getLook()));
                holder.tv_all.setText(pdBean.getAllcount());
                holder.tv_good.setText(pdBean.getHcount());
                holder.tv_middle.setText(pdBean.getMcount());
                holder.tv_bad.setText(pdBean.getLcount());
            }

            // Errors and failures are ignored, so the header keeps whatever its layout or earlier
            // binding showed.
            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onFailure(String failMsg) {
            }
        });
        // Sent only after the callback is attached, so the response has a listener to deliver to.
        netRequest.request();
    }

    /**
     * The context passed to the constructor implements this to receive reply taps with the
     * comment's index in mDatas.
     */
    public interface itemClickListener {
        public void onReplyClick(View view, int position);
    }
}
