/*
 * Drives the search screen list. Position 0 is a header that shows search history as labels in a
 * FlowLayout, and positions 1 to n show the results in mDatas, shifted down by one. The Context
 * passed in must implement itemClickListener, which receives taps on results and on history
 * labels. Binding the header reads the stored apptoken into the token field and, if one is
 * present, fetches the history from the server. The header's clear button asks for confirmation,
 * then sends a delete request that reuses that same token and empties the FlowLayout when it
 * succeeds.
 */
package com.melnorel.massageapplication.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.bean.SearchListBean;
import com.melnorel.massageapplication.ui.clientui.SearchActivity;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.melnorel.massageapplication.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONObject;

/*搜索框列表*/
public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Collects the text of each history label as it is added, and every history load appends to
     * it.
     */
    private List<String> viewList=new ArrayList<>();
    private List<SearchListBean.ListBean> mDatas =new ArrayList<>();
    private Context mContext;
    private String token;
    private itemClickListener Listener;
    private int index=0;
    public SearchListAdapter(Context context, List<SearchListBean.ListBean> list) {
        mDatas = list;
        mContext=context;
        // Construction throws ClassCastException if the Context does not implement
        // itemClickListener.
        Listener= (itemClickListener) context;
    }

    public interface itemClickListener{
        //点击搜索结果,跳转到详情
        void onItemClick(View view, int position);
        //仅仅点击历史FlowLayout,赋值到SearchView
        void onHistoryClick(View view, int position);//position为历史记录中的序号
    }

    @Override
    public int getItemCount() {
        // With no results this returns 1, so the history header is always shown.
        return mDatas.size()+1;//顶部搜索历史占一个item
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
       if (holder instanceof TopViewHolder){
           final TopViewHolder viewHolder= (TopViewHolder) holder;

           viewHolder.clean_history.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   showSimpleDialog(viewHolder);//弹出提示框询问要不要清空
               }
           });

           // The default is an empty string when no token is stored, and that value, like any
           // one-character token, fails the length check below, so no history is requested.
           token= SharedPrefusUtil.getValue(mContext,"User","apptoken","");
           if (token.length()>1) {//获取搜索历史记录
               // The request runs every time the header is rebound, for example when it scrolls
               // back into view or the data set changes.
               historyRequest(viewHolder);
           }
       }else  if (holder instanceof MyViewHolder){

           final MyViewHolder viewHolder= (MyViewHolder) holder;
           // The header occupies position 0, so adapter position 1 maps to mDatas index 0.
           String img=mDatas.get(position-1).getImg();
           if (img!=null){img=img.replace("\\","");}
           // Type "0" marks a project, drawn with rounded corners and the pro_head placeholder.
           // Every other type is drawn as a circle-cropped technician avatar with the
           // default_heard placeholder.
           if (mDatas.get(position-1).getType().equals("0")){//项目
               // Backslashes were stripped above, and the path is appended to the download URL.
               // The corner radius is 50 with zero margin.
               Glide.with(mContext).load("http://203.0.113.10:8080/massage/appdownload/download/"+img)
                       .error(R.drawable.pro_head).placeholder(R.drawable.pro_head)
                       .diskCacheStrategy(DiskCacheStrategy.ALL)
                       .bitmapTransform(new RoundedCornersTransformation(mContext,50,0))
                       .crossFade().into(viewHolder.iv_face);
               viewHolder.tv_name.setText("项目名："+mDatas.get(position-1).getName());
           }else {
               Glide.with(mContext).load("http://203.0.113.10:8080/massage/appdownload/download/"+img)
                       .error(R.drawable.default_heard).placeholder(R.drawable.default_heard)
                       .diskCacheStrategy(DiskCacheStrategy.ALL)
                       .bitmapTransform(new CropCircleTransformation(mContext))
                       .crossFade().into(viewHolder.iv_face);
               viewHolder.tv_name.setText("技师名："+mDatas.get(position-1).getName());
           }

           // tv_money from the shared item_project layout is left as inflated, and only the name
           // and remark are filled.
           viewHolder.tv_buwei.setText(mDatas.get(position-1).getRemark());
           viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // One is subtracted for the header so the index matches mDatas, just as in
                   // binding. Row 3 on screen reports index 2.
                   int n=holder.getLayoutPosition()-1;
                   Listener.onItemClick(v,n);
               }
           });
        }
    }

    //弹出提示框询问要不要清空
    private void showSimpleDialog(final TopViewHolder holder) {
        // The dialog is cancelable, so dismissing it by back or outside touch sends no request.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogCustom);
        builder.setTitle("是否清除历史记录？");
        builder.setMessage("");
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is closed before the request starts, so its result appears only as a
                // Toast.
                cleanHistoryRequest(holder);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }



    /**
     * Sends the token last read during header binding. On success it clears the labels only in the
     * holder it was given, and viewList keeps its entries.
     */
    public void cleanHistoryRequest(final TopViewHolder holder) {
        HashMap<String,String> hashMap=new HashMap<>();
        hashMap.put("apptoken", token);
        HttpNetRequest netRequest=new HttpNetRequest(mContext, "http://203.0.113.10:8080/massage/appuser/delsearch.do",hashMap);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                //成功
                Toast.makeText(mContext, "历史记录已清空", Toast.LENGTH_SHORT).show();
                // Only the on-screen labels are removed. The header stays in place, since the item
                // count depends on mDatas alone.
                holder.fl_history.removeAllViews();

            }

            @Override
            public void onFailure(String failMsg) {
                //失败
                Toast.makeText(mContext, failMsg, Toast.LENGTH_SHORT).show();
            }

        });
        netRequest.request();
    }

    private void historyRequest( final SearchListAdapter.TopViewHolder topViewHolder) {

        HashMap<String, String> hashMap = new HashMap<>();
        // Gson maps the whole JSON response onto SearchActivity.HistoryBean, whose list supplies
        // one label per entry.
        final Gson gson = new Gson();
        hashMap.put("apptoken", token);
        HttpNetRequest netRequest=new HttpNetRequest(mContext, "http://203.0.113.10:8080/massage/appuser/searchs.do",hashMap);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                //解析搜索历史并填充FlowLayout
                SearchActivity.HistoryBean historyBean = gson.fromJson(result.toString(), SearchActivity.HistoryBean.class);
                List<SearchActivity.HistoryBean.ListBean> listBeen=historyBean.getList();
                LayoutInflater mInflater = LayoutInflater.from(mContext);
                // Clearing first stops repeated loads, one per header rebind, from stacking
                // duplicate labels.
                topViewHolder.fl_history.removeAllViews();
                for (int i = 0; i < listBeen.size(); i++) {
                    // A final copy of the loop index lets each label's listener report its own
                    // index in the history list, not an adapter position.
                    final int n=i;
                    // Inflating against fl_history without attaching gives the label that parent's
                    // layout params. It is then added explicitly below.
                    TextView tv = (TextView) mInflater.inflate(R.layout.search_label_tv,  topViewHolder.fl_history, false);
                    tv.setText(listBeen.get(i).getName());
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Listener.onHistoryClick(v,n);//点击历史FlowLayout

                        }

                    });
                    viewList.add(tv.getText()+"");
                    topViewHolder.fl_history.addView(tv);
                }
            }

            @Override
            public void onFailure(String failMsg) {
                //失败
                Toast.makeText(mContext, failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        netRequest.request();

    }

    /**
     * 返回item类型,1代表顶部搜索历史item
     */
    @Override
    public int getItemViewType(int position) {

        // Position 0 gets view type 1, the history header, and every other position gets type 0, a
        // result row. onCreateViewHolder relies on these two values.
        if (position == 0) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder=null;
        // Type 1 builds the header from layout_search_top, and any other type builds a result row
        // from item_project.
        if (viewType==1){
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_search_top,parent,false);
            holder = new TopViewHolder(view);
        }else {
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_project,parent,false);
            holder = new MyViewHolder(view);
        }

        return holder;
    }

     //ViewHolder内部类
    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_content;
        /**
         * The image is declared as a plain ImageView here because Glide, not the view, loads it.
         */
        private ImageView iv_face;
        private TextView tv_name;
        private TextView tv_buwei;
        private TextView tv_money;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_content=(LinearLayout)itemView.findViewById(R.id.ll_content);
            iv_face=(ImageView) itemView.findViewById(R.id.iv_face);
            tv_name=(TextView)itemView.findViewById(R.id.tv_name);
            tv_buwei=(TextView)itemView.findViewById(R.id.tv_buwei);
            tv_money=(TextView)itemView.findViewById(R.id.tv_money);
        }
    }

    //ViewHolder内部类
    class TopViewHolder extends RecyclerView.ViewHolder {
        /**
         * fl_history is filled only by historyRequest and emptied by a successful clean request.
         */
        FlowLayout fl_history;
        TextView clean_history;
        public TopViewHolder(View itemView) {
            super(itemView);
            clean_history=(TextView)itemView.findViewById(R.id.clean_history);
            fl_history= (FlowLayout) itemView.findViewById(R.id.fl_history);//流式布局
        }
    }
}
