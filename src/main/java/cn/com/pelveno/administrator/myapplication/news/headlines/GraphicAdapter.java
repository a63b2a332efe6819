/*
 * Shows the chosen photo paths as a three-column grid of square tiles, with a trailing add tile
 * while fewer than selectMax photos are chosen. The tile size is a third of the screen width,
 * computed once in the constructor. The add tile calls back to the listener to open the picker.
 * Each photo tile's delete icon removes its path from mList, which after setList is the caller's
 * own list.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 *  GraphicAdapter 继承于：RecyclerView.Adapter ， 这个界面主要是为了实现九张图片的点击添加功能
 */

public class GraphicAdapter extends RecyclerView.Adapter<RecyclerViewHolder>{

    /**
     * View types returned by getItemViewType. TYPE_CAMERA marks the add tile and TYPE_PICTURE
     * marks a photo.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    private final LayoutInflater inflater;
    private Context context;
    private onAddPicClickListener mOnAddPicClickListener;
    private ArrayList<String> mList = new ArrayList<>();
    /**
     * Default cap, replaced by setSelectMax. It decides whether the add tile is counted.
     */
    private int selectMax = 9;
    private int imageSize;

    //添加图片的点击回调接口
    public interface onAddPicClickListener{
        void onAddPicClick();
    }

    public GraphicAdapter(Context context,onAddPicClickListener mOnAddPicClickListener){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
        WindowManager windowsManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowsManager.getDefaultDisplay().getMetrics(outMetrics);
        // For example, a 1080-pixel-wide screen gives 360-pixel tiles, matching the three-column
        // grid.
        imageSize = outMetrics.widthPixels/3;
    }
    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_graphic_imageview,parent,false);
        return new RecyclerViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull  RecyclerViewHolder holder, final int position) {
        // The add tile hides the delete icon, shows the add image, and forwards clicks to the
        // listener.
        if(getItemViewType(position) == TYPE_CAMERA){
            View v = holder.findViewById(R.id.img_del);
            v.setVisibility(View.INVISIBLE);
            ImageView mImg = (ImageView) holder.findViewById(R.id.img_bg);
            ViewGroup.LayoutParams params = mImg.getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;
            mImg.setLayoutParams(params);
            mImg.setImageResource(R.mipmap.addimg);
            mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnAddPicClickListener != null){
                        mOnAddPicClickListener.onAddPicClick();
                    }
                }
            });
        }else{
            View v = holder.findViewById(R.id.img_del);
            v.setVisibility(View.VISIBLE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取删除位置
                    int oldPosition = holder.getAdapterPosition();
                    if(oldPosition != RecyclerView.NO_POSITION){
                        mList.remove(oldPosition);
                        notifyItemRemoved(oldPosition);
                        // From the cap, the add tile comes back at the end.
                        if(mList.size() == selectMax - 1){
                            notifyItemInserted(mList.size());
                        }
                        // Rebinding the tiles after the removed one keeps their later delete
                        // clicks pointing at the right index.
                        notifyItemRangeChanged(oldPosition,mList.size());
                    }
                }
            });
            ImageView mImg = (ImageView) holder.findViewById(R.id.img_bg);
            // Loads the file from disk and crops it to a square of imageSize on each side.
            Picasso.with(context)
                    .load(new File(mList.get(position)))
                    .centerCrop()
                    .resize(imageSize, imageSize)
                    .into(mImg);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(isShowAddItem(position)){
            return TYPE_CAMERA;
        }else{
            return TYPE_PICTURE;
        }
    }

    /**
     * 如果mList的相片数量小于规定数量就显示，否则最多数量为规定数量
     * @return  如果mList的相片数量小于规定数量数量加1，否则直接返回数量
     */
    @Override
    public int getItemCount() {

        // For example, 3 photos with a cap of 9 give 4 items, the last being the add tile. 9
        // photos give 9 items and no add tile.
        if(mList.size() < selectMax){
            return mList.size() + 1 ;
        }else{
            return  mList.size();
        }
    }

    public void setList(ArrayList<String> list) {
        // Stores the caller's list itself without copying it, so later deletions change the
        // caller's list too.
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    private boolean isShowAddItem(int position){
        // The add tile sits at the index equal to the photo count. For example, with 3 photos it
        // is at position 3. When the cap is reached that position is never asked for.
        int size = mList.size() == 0 ? 0 : mList.size();
        return position == size ? true : false;
    }
}
