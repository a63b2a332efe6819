/*
 * Backs a RecyclerView list of headline reviews. Callers append pages with addData or empty the
 * list with cleanAll, and each change redraws the whole list. Every row shows the reviewer's
 * circular avatar, nickname, content and time. The click listener given to the constructor is
 * handed to each view holder, and getItem lets that listener map a clicked position back to its
 * review.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.news.bean.HeadReviewData;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.CircleTransform;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DetailReviewAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * Changed only through addData and cleanAll; addData copies the caller's entries into this
     * list instead of keeping the caller's list.
     */
    private List<HeadReviewData> data = new ArrayList<>();
    private Context context;
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener;

    public DetailReviewAdapter(Context context, BaseRecyclerAdapter.OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
    }

    public void addData(List<HeadReviewData> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void cleanAll() {
        data.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the constructor's context and not attached to parent, since RecyclerView
        // attaches rows itself; the listener travels with the holder so row clicks reach it.
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.item_head_review,
                parent, false), onItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        HeadReviewData item = data.get(position);

        // The avatar is loaded at 120x120 and cropped to a circle, with the default head image
        // shown while loading and when loading fails.
        Picasso.with(context).load(item.head).error(R.mipmap.user_head_def)
                .placeholder(R.mipmap.user_head_def).resize(120, 120).transform(new CircleTransform())
                .into((ImageView) holder.findViewById(R.id.img_head));

        holder.text(R.id.tv_nickname, item.nickname);
        holder.text(R.id.tv_content, item.content);
        holder.text(R.id.tv_crtime, item.crtime);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public HeadReviewData getItem(int position) {
        return data.get(position);
    }
}
