/*
 * Binds media store video entries to square grid tiles showing a thumbnail, the duration and a
 * check mark, and allows at most one video to be checked at a time. The checked entries live in
 * selectList. Each tap on a check updates that list, redraws the tile and reports the list through
 * OnItemCheckChangeListener. Taps on the tile itself go to the OnItemClickListener given to the
 * constructor, which is handed to every RecyclerViewHolder.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.news.bean.VideoBean;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoSelectorAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    private List<VideoBean> data;
    private final LayoutInflater inflater;
    private MediaMetadataRetriever mmr;
    private int imageSize;
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener;
    /**
     * The check logic keeps this list at zero or one entry.
     */
    private List<VideoBean> selectList = new ArrayList<>();   //已选择的视频
    private OnItemCheckChangeListener onItemCheckChangeListener;
    private Context context;

    public VideoSelectorAdapter(Context context, List<VideoBean> data, BaseRecyclerAdapter.OnItemClickListener itemClickListener) {
        this.data = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
        mmr = new MediaMetadataRetriever();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Tiles are a quarter of the screen width to fill the four-column grid; on a 1080 px wide
        // screen each is 270 px square.
        imageSize = outMetrics.widthPixels / 4;

    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_video_selector, parent, false);
        return new RecyclerViewHolder(view, itemClickListener);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, final int position) {
        //视频长度
        holder.text(R.id.tv_time, DateUtils.timeParse(data.get(position).duration));

        final TextView check = (TextView) holder.findViewById(R.id.check);
        // The check state is recomputed from selectList on every bind, so recycled views never
        // keep a stale mark.
        check.setSelected(isSelector(data.get(position)));
        ImageView img_bg = (ImageView) holder.findViewById(R.id.img_bg);
        ViewGroup.LayoutParams params = img_bg.getLayoutParams();
        params.width = this.imageSize;
        params.height = this.imageSize;
        img_bg.setLayoutParams(params);

        // Glide loads the thumbnail straight from the video file path.
        Glide.with(context).load(data.get(position).path)
                .into(img_bg);

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断文件是否存在
                if (!new File(data.get(position).path).exists()) {
                    Toast.makeText(context, "文件已损坏", Toast.LENGTH_LONG).show();
                    return;
                }

                // The view's selected state shows whether this entry is currently checked.
                boolean isSelect = check.isSelected();
                // Once one video is checked, tapping any unchecked tile only shows a toast. Only
                // the checked tile can be cleared: tapping A then B leaves A checked, and tapping
                // A again empties the list.
                if (selectList.size() > 0){
                    if (!isSelect) {
                        Toast.makeText(context, "最多只能选择一个视频", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }


                if (isSelect) { //如果已选择
                    selectList.remove(data.get(position));
                } else {  //没被选择
                    selectList.add(data.get(position));  //加入选择的视频集合
                }

                //通知点击项发生了改变
                notifyItemChanged(holder.getAdapterPosition());
                check.setSelected(isSelector(data.get(position)));

                if (onItemCheckChangeListener != null) {
                    // The listener receives selectList itself, not a copy, so it also sees later
                    // changes.
                    onItemCheckChangeListener.onChanger(selectList);
                }

            }
        });
    }

    /**
     * 是否已选择
     *
     * @param bean
     * @return
     */
    private boolean isSelector(VideoBean bean) {
        for (VideoBean b : selectList) {
            // Entries are matched by path, so two beans for the same file count as one.
            if (b.path.equals(bean.path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns the live selection list, creating an empty one if the field is null.
     */
    public List<VideoBean> getSelectList() {
        if (selectList == null) {
            selectList = new ArrayList<>();
        }
        return selectList;
    }

    public VideoBean getItem(int position) {
        return data.get(position);
    }


    public interface OnItemCheckChangeListener {
        /**
         * 选择的项发生了改变
         */
        public abstract void onChanger(List<VideoBean> list);
    }


    public void setOnItemCheckChangeListener(OnItemCheckChangeListener onItemCheckChangeListener) {
        this.onItemCheckChangeListener = onItemCheckChangeListener;
    }
}
