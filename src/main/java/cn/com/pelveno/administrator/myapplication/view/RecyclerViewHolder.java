package cn.com.pelveno.administrator.myapplication.view;

import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * ViewHolder with cached view look-ups and chainable setters.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /** A click on the item view goes to listener.onItemClick(this, adapter position). */
    public RecyclerViewHolder(View itemView, final BaseRecyclerAdapter.OnItemClickListener listener) {
        super(itemView);
        if (listener != null) {
            itemView.setOnClickListener(v -> listener.onItemClick(this, getAdapterPosition()));
        }
    }

    /**
     * Finds a view in the item; null when the id is absent. A cached ViewStub that has been
     * inflated (and so left the layout) is looked up again.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int id) {
        View view = mViews.get(id);
        if (view == null || (view instanceof ViewStub && view.getParent() == null)) {
            view = itemView.findViewById(id);
            if (view == null) {
                mViews.remove(id);
            } else {
                mViews.put(id, view);
            }
        }
        return (T) view;
    }

    public View getContentView() {
        return itemView;
    }

    public RecyclerViewHolder text(@IdRes int id, CharSequence text) {
        TextView textView = findViewById(id);
        textView.setText(text);
        return this;
    }

    /** Shows the number as text. */
    public RecyclerViewHolder text(@IdRes int id, int number) {
        return text(id, String.valueOf(number));
    }

    /** Shows the number as text and returns the TextView. */
    public TextView textView(@IdRes int id, int number) {
        TextView textView = findViewById(id);
        textView.setText(String.valueOf(number));
        return textView;
    }

    /** Sets the text colour (an ARGB value). */
    public RecyclerViewHolder textColorId(@IdRes int id, @ColorInt int color) {
        TextView textView = findViewById(id);
        textView.setTextColor(color);
        return this;
    }

    /** Loads the url into the ImageView, resized to width x height and centre-cropped. */
    public RecyclerViewHolder image(@IdRes int id, String url, int width, int height) {
        ImageView imageView = findViewById(id);
        Picasso.with(itemView.getContext()).load(url).resize(width, height).centerCrop().into(imageView);
        return this;
    }
}
