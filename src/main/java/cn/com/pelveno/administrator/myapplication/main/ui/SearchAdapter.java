/*
 * RecyclerView adapter for search results that draws every row in one of two layouts: a list row
 * when type is 1 and a grid cell when type is 2. getItemViewType returns the same type for every
 * position, so onCreateViewHolder and onBindViewHolder both branch on that single setting. Results
 * are appended with addData and cleared with removeAll, each followed by a full
 * notifyDataSetChanged. Row clicks go to the listener passed in, through RecyclerViewHolder.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.main.bean.SearchResult;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

//搜索适配器
public class SearchAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    private List<SearchResult> mData;
    private final LayoutInflater inflater;
    private BaseRecyclerAdapter.OnItemClickListener listener;
    /**
     * Layout mode for all rows: 1 for the list, 2 for the grid; it must be set before the first
     * bind.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public SearchAdapter(Context context, BaseRecyclerAdapter.OnItemClickListener listener) {
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        mData = new ArrayList<>();
    }

    /**
     * Appends to the current results, so load-more pages accumulate after whatever removeAll left.
     */
    public SearchAdapter addData(List<SearchResult> data) {
        mData.addAll(data);
        notifyDataSetChanged();
        return this;
    }

    public SearchAdapter removeAll() {
        mData.clear();
        notifyDataSetChanged();
        return this;
    }

    public SearchResult getItem(int position) {
        return mData.get(position);
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is always the adapter's type field, so only the values 1 and 2 lead to a
        // holder.
        if (viewType == 1) {
            return new RecyclerViewHolder(inflater.inflate(R.layout.item_search_result, parent, false), listener);
        } else if (viewType == 2) {
            return new RecyclerViewHolder(inflater.inflate(R.layout.item_search_result_double, parent, false), listener);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 1) {
            SearchResult searchResult = mData.get(position);
            holder.text(R.id.tv_title, searchResult.title)
                    .text(R.id.tv_price, "¥ " + searchResult.price)
                    .text(R.id.tv_company, searchResult.company);

            ImageView imageView = (ImageView) holder.findViewById(R.id.iv_photo);
            // The list thumbnail is resized to 95 by 95 and center-cropped; the grid branch below
            // loads the photo at its own size.
            Picasso.with(imageView.getContext()).load(searchResult.photo).resize(95, 95).centerCrop().into(imageView);
        } else if (itemViewType == 2) {
            SearchResult searchResult = mData.get(position);
            holder.text(R.id.tv_title, searchResult.title)
                    .text(R.id.tv_price, "¥ " + searchResult.price)
                    .text(R.id.tv_company, searchResult.company);

            ImageView imageView = (ImageView) holder.findViewById(R.id.img_item);
            Picasso.with(imageView.getContext()).load(searchResult.photo).into(imageView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A single type for all positions means a setType change followed by notifyDataSetChanged
        // rebuilds every holder with the other layout.
        return type;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


}
