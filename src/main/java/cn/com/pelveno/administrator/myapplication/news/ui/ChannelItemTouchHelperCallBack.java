/*
 * Supplies the drag rules for the channel grid in ChannelMgrActivity. On a GridLayoutManager items
 * may be dragged in all four directions, otherwise only left and right, and the swipe flags are
 * always 0. Drags never start from a long press here; ChannelMgrActivity calls startDrag itself.
 * Each step of a drag arrives in onMove, which moves the dragged item to the target's position in
 * a BaseRecyclerAdapter while keeping the first four positions fixed.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;

class ChannelItemTouchHelperCallBack extends ItemTouchHelper.Callback {

    //拖动方向标志位
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // 是否是网格管理器
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // 返回上下左右拖动事件
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            // 返回左右拖动事件
            return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
    }

    //移动回调
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // 自定义的view Holder 携带有他所在数据集Items的 position 也就是下标。
        int posFrom = viewHolder.getAdapterPosition();
        // Targets at positions 0 to 3 fall to the last branch, which leaves the adapter untouched,
        // so an item can never land in the four fixed slots.
        int posTarget = target.getAdapterPosition();
        // 前四个位置固定，不参与排序
        if (posTarget > 3) {
            if (viewHolder.getItemViewType() != target.getItemViewType()) {
                return false;
            }
            //移动位置
            recyclerView.getAdapter().notifyItemMoved(posFrom, posTarget);
            if (recyclerView.getAdapter() instanceof BaseRecyclerAdapter) {
                BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
                // The entries between shift one place towards posFrom, as notifyItemMoved shows
                // them: dragging position 8 onto 4 (a row up) puts the dragged item at 4 and the old
                // 4 to 7 at 5 to 8. The raw adapter type is why the item is held as Object.
                int step = posTarget > posFrom ? 1 : -1;
                Object from = adapter.getItem(posFrom);
                for (int i = posFrom; i != posTarget; i += step)
                    adapter.setItem(i, adapter.getItem(i + step));
                adapter.setItem(posTarget, from);
            }
            return true;
        } else
            return true;
    }

    //长按选中Item的时候开始调用
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);

    }

    //手指松开的时候还原
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    //是否可以长按拖拽
    @Override
    public boolean isLongPressDragEnabled() {
        // Off because ChannelMgrActivity starts drags itself from the item touch listener, and
        // only in edit mode for positions above 3.
        return false;
    }

    //是否可以滑动
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }
}
