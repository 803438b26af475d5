/*
 * Binds a list of ProBean.ListBean entries into item_project rows, showing each entry's image,
 * name, part and price per duration. The constructor takes the hosting Fragment. Its activity
 * inflates the rows, and the Fragment itself receives clicks, so it must implement
 * itemClickListener. A tap on a row's ll_content reports that row's current layout position back
 * to the Fragment.
 */
package com.melnorel.massageapplication.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.bean.ProBean;

import java.util.ArrayList;
import java.util.List;

public class ProListAdapter extends RecyclerView.Adapter<ProListAdapter.MyViewHolder>{

    /**
     * The constructor replaces this with the caller's own list rather than a copy, so getItemCount
     * follows that list.
     */
    private List<ProBean.ListBean> mDatas =new ArrayList<>();
    private Context mContext;
    private itemClickListener Listener;

    public ProListAdapter(Fragment proFrag, List<ProBean.ListBean> list) {
        mDatas = list;
       // The Fragment should already be attached when the adapter is built, because this context
       // inflates every row.
       mContext=proFrag.getActivity();
       // Construction throws ClassCastException if the Fragment does not implement
       // itemClickListener.
       Listener= (itemClickListener) proFrag;
    }

    public interface itemClickListener{
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        String img=mDatas.get(position).getImg();
        // Backslashes are stripped from the stored path, so a\/b.jpg becomes a/b.jpg before it is
        // appended to the download URL.
        if (img!=null){img=img.replace("\\","");}
       holder.iv_face.setImageURI("http://203.0.113.10:8080/massage/appdownload/download/"+img);
        holder.tv_name.setText(mDatas.get(position).getName());
        holder.tv_buwei.setText("针对部位："+mDatas.get(position).getPart());
        // For permoney 98 and tmlong 60, this shows ¥98元/60分钟.
        holder.tv_money.setText("¥"+mDatas.get(position).getPermoney()+"元/"+mDatas.get(position).getTmlong()+"分钟");
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from the bound position, so the
                // index stays correct after items move without a rebind.
                int n=holder.getLayoutPosition();
                Listener.onItemClick(v,n);
            }
        });
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_project,parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    //ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_content;
        private SimpleDraweeView iv_face;
        private TextView tv_name;
        private TextView tv_buwei;
        private TextView tv_money;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_content=(LinearLayout)itemView.findViewById(R.id.ll_content);
            iv_face=(SimpleDraweeView)itemView.findViewById(R.id.iv_face);
            tv_name=(TextView)itemView.findViewById(R.id.tv_name);
            tv_buwei=(TextView)itemView.findViewById(R.id.tv_buwei);
            tv_money=(TextView)itemView.findViewById(R.id.tv_money);
        }
    }
}
