/*
 * Binds messages into swipe rows whose root view is a SlidingButtonView. The adapter listens to
 * each row so it can keep track of the one row whose delete menu is open. Opening a menu records
 * it in mMenu. Touching a different row closes it, and tapping content while a menu is open closes
 * the menu instead of opening the item. Message type "0", "1" or "2" chooses the label, and only
 * type "1" shows the tv_click button. Taps go to the context through IonSlidingViewClickListener.
 */
package com.melnorel.massageapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.bean.MessageBean;
import com.melnorel.massageapplication.view.SlidingButtonView;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> implements SlidingButtonView.IonSlidingButtonListener {
    private List<MessageBean.ListBean> mDatas = new ArrayList<MessageBean.ListBean>();
    /**
     * The row whose menu is currently open, or null when none is.
     */
    private SlidingButtonView mMenu = null;
    private IonSlidingViewClickListener mIDeleteBtnClickListener;
    private Context mContext;

    public MessageAdapter(Context context, List<MessageBean.ListBean> datas) {
        mDatas = datas;
        mContext = context;
        // The cast requires the context to implement IonSlidingViewClickListener.
        mIDeleteBtnClickListener = (IonSlidingViewClickListener) context;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_start.setText(mDatas.get(position).getStartword());
        // Hidden by default so a recycled holder from a type "1" row does not keep its button for
        // other types.
        holder.tv_click.setVisibility(View.GONE);
        // A switch on a String needs a non-null type, or it throws NullPointerException; values
        // other than the three cases leave the label text unchanged.
        switch (mDatas.get(position).getType()) {
            case "0":
                holder.tv_type_time.setText("系统消息" + "  " + mDatas.get(position).getCrttm());
                holder.tv_click.setVisibility(View.GONE);
                break;
            case "1":
                holder.tv_type_time.setText("服务消息" + "  " + mDatas.get(position).getCrttm());
                holder.tv_click.setVisibility(View.VISIBLE);
                holder.tv_click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int n = holder.getLayoutPosition();
                        mIDeleteBtnClickListener.onViewClick(v, n);
                    }
                });
                break;
            case "2":
                holder.tv_type_time.setText("认证消息" + "  " + mDatas.get(position).getCrttm());
                holder.tv_click.setVisibility(View.GONE);
                break;
        }
        holder.tv_content.setText(mDatas.get(position).getContent());
        ViewGroup.LayoutParams layoutParams = holder.layout_content.getLayoutParams();
        // Stretches the content part to the full screen width, changing the existing params object
        // in place.
        layoutParams.width = getScreenWidth(mContext);
        //点击content
        holder.layout_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While any menu is open, a tap only closes it and is not reported as an item
                // click.
                if (menuIsOpen()) {
                    closeMenu();
                } else {
                    int n = holder.getLayoutPosition();
                    mIDeleteBtnClickListener.onItemClick(v, n);
                }
            }
        });
        //点击删除
        holder.btn_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = holder.getLayoutPosition();
                mIDeleteBtnClickListener.onDeleteBtnCilck(v, n);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_msg, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_start, tv_type_time, tv_content, btn_Delete, tv_click;
        public RelativeLayout layout_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_start = (TextView) itemView.findViewById(R.id.tv_start);
            tv_type_time = (TextView) itemView.findViewById(R.id.tv_type_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            btn_Delete = (TextView) itemView.findViewById(R.id.tv_delete);
            layout_content = (RelativeLayout) itemView.findViewById(R.id.layout_content);
            tv_click = (TextView) itemView.findViewById(R.id.tv_click);
            ((SlidingButtonView) itemView).setSlidingButtonListener(MessageAdapter.this);
        }
    }

    /**
     * 删除数据
     *
     * @param position
     */
    public void removeData(int position) {
        // Removes the item from the shared list and notifies with the same index so the removal
        // animates; the position must be a valid index.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    public void addData(int position) {
        // This only notifies; the caller must already have inserted the item into the list at that
        // position.
        notifyItemInserted(position);
    }

    //单位转换
    public static int dp2px(Context context, float value) {
        // Converts dp to pixels with the display density and truncates the result, for example 10
        // dp at density 2.0 gives 20 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    // 获取屏幕宽度
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Pixel width of the default display, used as the content width of each row.
        return outMetrics.widthPixels;
    }

    /**
     * 删除菜单打开信息接收
     */
    @Override
    public void onMenuIsOpen(View view) {
        // Called when a row opens its menu; it becomes the one tracked as open.
        mMenu = (SlidingButtonView) view;
    }

    /**
     * 滑动或者点击了Item监听
     *
     * @param slidingButtonView
     */
    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        if (menuIsOpen()) {
            // Only a different row closes the open menu, so touching or dragging the open row
            // itself leaves it alone.
            if (mMenu != slidingButtonView) {
                closeMenu();
            }
        }
    }

    public void closeMenu() {
        // Requires an open menu, since mMenu is dereferenced; callers check menuIsOpen first.
        mMenu.closeMenu();
        mMenu = null;
    }

    public Boolean menuIsOpen() {
        // True exactly when mMenu is set, which means one row's menu is open.
        if (mMenu != null) {
            return true;
        }
        return false;
    }

    /**
     * 与Activity交互接口
     */
    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);

        void onViewClick(View view, int position);

        void onDeleteBtnCilck(View view, int position);
    }

}
