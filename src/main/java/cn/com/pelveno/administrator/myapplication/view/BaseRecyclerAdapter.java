/*
 * Generic single-layout RecyclerView adapter over a private list of items. The constructors and
 * every add or refresh call copy items into mList, so later changes to the caller's list are not
 * seen. onBindViewHolder hands each holder, item and position to the BindViewHolder, and each
 * created holder forwards clicks to whichever OnItemClickListener is set at click time.
 */
package cn.com.pelveno.administrator.myapplication.view;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for one item layout. It keeps its own copy of the items; binding is
 * done by a BindViewHolder and item clicks go to an OnItemClickListener.
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * Owned by the adapter; callers' lists are copied in, never kept.
     */
    private final List<T> mList = new ArrayList<>();
    private final int mLayoutId;
    private final BindViewHolder<T> mBindViewHolder;
    private OnItemClickListener mOnItemClickListener;

    public BaseRecyclerAdapter(@LayoutRes int layoutId, BindViewHolder<T> bindViewHolder) {
        this(null, layoutId, bindViewHolder, null);
    }

    public BaseRecyclerAdapter(List<T> list, @LayoutRes int layoutId, BindViewHolder<T> bindViewHolder) {
        this(list, layoutId, bindViewHolder, null);
    }

    public BaseRecyclerAdapter(List<T> list, @LayoutRes int layoutId, BindViewHolder<T> bindViewHolder,
                               OnItemClickListener onItemClickListener) {
        // A null list starts the adapter empty.
        if (list != null) {
            mList.addAll(list);
        }
        mLayoutId = layoutId;
        mBindViewHolder = bindViewHolder;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        // The listener is looked up when the click happens, so setOnItemClickListener also affects
        // holders created earlier.
        return new RecyclerViewHolder(view, (holder, position) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder, position);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        mBindViewHolder.onBindViewHolder(holder, mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public int getCount() {
        return mList.size();
    }

    public BaseRecyclerAdapter<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    /** Appends the items. */
    public BaseRecyclerAdapter<T> addAllItem(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
        // Notifies even when list is null, so the view always redraws.
        notifyDataSetChanged();
        return this;
    }

    /** Appends a further page of items. */
    public void loadmore(List<T> list) {
        addAllItem(list);
    }

    /** Replaces all items. */
    public void refresh(List<T> list) {
        // Clearing first and letting addAllItem notify gives one full refresh instead of two.
        mList.clear();
        addAllItem(list);
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    public void setItem(int position, T item) {
        // Sends no change notice, so redrawing the row needs a separate notify call.
        mList.set(position, item);
    }

    public void addItem(T item) {
        mList.add(item);
        // Only the new last row is announced, so existing rows keep their views and an insert
        // animation runs.
        notifyItemInserted(mList.size() - 1);
    }

    public void removeItem(int position) {
        mList.remove(position);
        // Rows after the removed one shift down by one position.
        notifyItemRemoved(position);
    }

    public void cleanAll() {
        mList.clear();
        notifyDataSetChanged();
    }

    /** True when the list holds the same items in the same order. */
    public boolean equalsItems(List<T> list) {
        // Uses List.equals: same size and equal elements in the same order; a null argument gives
        // false.
        return mList.equals(list);
    }

    public interface BindViewHolder<T> {
        void onBindViewHolder(RecyclerViewHolder holder, T item, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerViewHolder holder, int position);
    }
}
