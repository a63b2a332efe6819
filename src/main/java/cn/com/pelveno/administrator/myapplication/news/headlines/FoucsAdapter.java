/*
 * Binds followed-account items into list rows, with an optional checkbox column for multi-select.
 * The list is filled by appending pages through setData and emptied by cleanAll. getData hands out
 * the same list, so the hosting fragment can read and set each item's isCheck. setCheck turns the
 * checkbox column on or off for all rows, and the type fixed at construction decides which badges
 * each row shows.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.main.ui.OthersCenterActivity;
import cn.com.pelveno.administrator.myapplication.news.bean.FoucsData;
import cn.com.pelveno.administrator.myapplication.view.CircleTransform;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表
 */

public class FoucsAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {


    private Context context;
    private int mType;
    /**
     * Whether rows show checkboxes at all; separate from each item's own isCheck, which holds the
     * selection.
     */
    private boolean isCheck;
    private OnCheckListener onCheckListener;

    public interface OnCheckListener {
        public void setCheckState(boolean isCheck);
    }

    private final LayoutInflater inflater;
    private List<FoucsData> mData = new ArrayList<>();


    public FoucsAdapter(Context context, int type) {
        this.context = context;
        mType = type;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 清空全部
     */
    public void cleanAll() {
        // Clears without notifying; the caller is expected to follow with setData, which notifies.
        mData.clear();
    }

    public void setData(List<FoucsData> data) {
        // Appends rather than replaces, so callers reset with cleanAll before reloading the first
        // page.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setCheck(boolean checked) {
        isCheck = checked;
        notifyDataSetChanged();
    }

    public List<FoucsData> getData() {
        return mData;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_foucs_manager, parent, false);

        return new RecyclerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, final int position) {
        final FoucsData foucsData = mData.get(position);
        holder.text(R.id.tv_title, foucsData.name);
        holder.text(R.id.tv_zan, foucsData.zannum + "获赞");
        holder.text(R.id.tv_follow, foucsData.follownum + "关注");
        holder.text(R.id.tv_fan, foucsData.fansnum + "粉丝");
        // Any state other than 1, including unknown values, gets the second label.
        holder.text(R.id.tv_foucs, foucsData.state == 1 ? "已关注" : "互相关注");
        ImageView imageView = (ImageView) holder.findViewById(R.id.img_view);
        Picasso.with(context).load(foucsData.head).transform(new CircleTransform()).into(imageView);

        // Type 1 hides img_renzheng and img_ren and shows img_user; other types show the first two
        // and make img_user INVISIBLE, which keeps its space in the layout.
        if (mType == 1) {
            holder.findViewById(R.id.img_renzheng).setVisibility(View.GONE);
            holder.findViewById(R.id.img_ren).setVisibility(View.GONE);
            holder.findViewById(R.id.img_user).setVisibility(View.VISIBLE);
        } else {
            holder.findViewById(R.id.img_renzheng).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.img_ren).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.img_user).setVisibility(View.INVISIBLE);
        }

        final CheckBox checkBox = (CheckBox) holder.findViewById(R.id.check_box);
        if (isCheck) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.findViewById(R.id.check_box).setVisibility(View.GONE);
        }
        // The box is set from the item before the click listener is attached, and setChecked does
        // not fire an OnClickListener, so binding never writes back to the item.
        checkBox.setChecked(foucsData.isCheck);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A user click copies the new state into the item, where setAllCheck and the
                // fragment's unfollow button read it later.
                foucsData.isCheck = checkBox.isChecked();
                notifyItemChanged(position);
            }
        });

        // Tapping the row opens the followed account's page using its followuid.
        holder.getContentView().setOnClickListener(v -> OthersCenterActivity.start(v.getContext(), foucsData.followuid));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }
}
