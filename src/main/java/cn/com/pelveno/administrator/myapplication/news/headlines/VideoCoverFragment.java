/*
 * Shows a few frames sampled from a local video as a horizontal strip of thumbnails and lets the
 * user pick one as the cover. onViewCreated builds the strip over the shared mList and starts
 * BitmapAsyncTask. That task decodes the frames off the main thread behind a progress dialog, then
 * fills mList and the large preview mImgBg. Tapping a thumbnail copies it into mImgBg and moves
 * the highlight tracked by mCheckPostion. Submit hands whatever bitmap mImgBg shows to the
 * CallBack, if one was set, and then leaves the screen the same way the action bar does.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.util.ImageCompressUtils;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoCoverFragment extends BaseSuperFragment implements View.OnClickListener {

    /**
     * Bundle key shared by startFragment and onViewCreated, so the path stored by one is the path
     * read by the other.
     */
    private static final String PATH = "path";

    private ImageView mImgBg;
    private ProgressDialog mPb;
    private RecyclerView mRecycleView;
    private List<Bitmap> mList;
    private BaseRecyclerAdapter adapter;
    /**
     * Index of the highlighted thumbnail; it starts at 0, which matches onPostExecute showing the
     * first frame in mImgBg.
     */
    private int mCheckPostion;
    private CallBack mCallBack ;

    /**
     * Use this factory rather than the constructor: onViewCreated reads the path from the
     * arguments bundle, and only this method fills it.
     */
    public static VideoCoverFragment startFragment(String path){
        VideoCoverFragment fragment = new VideoCoverFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PATH,path);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_video_cover,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        view.findViewById(R.id.action_bar).setOnClickListener(this);
        mImgBg = (ImageView) view.findViewById(R.id.img_bg);
        mRecycleView = (RecyclerView) view.findViewById(R.id.recycler_view);

        view.findViewById(R.id.btn_sumbit).setOnClickListener(this);
        mList = new ArrayList<>();
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        adapter = new BaseRecyclerAdapter<Bitmap>(mList,R.layout.imageview_video_bg, new BaseRecyclerAdapter.BindViewHolder<Bitmap>() {
            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, Bitmap bean, int position) {
                ImageView img_bg = (ImageView) holder.findViewById(R.id.img_bg);
                img_bg.setImageBitmap(bean);
                // Each bind repaints the border from mCheckPostion, and clearing it in the else
                // branch removes the highlight from the previously picked row when views are
                // recycled.
                if (mCheckPostion == position){
                    holder.findViewById(R.id.frameLayout).setBackgroundResource(R.drawable.square_shape_bule_bg);
                }else {
                    holder.findViewById(R.id.frameLayout).setBackgroundResource(0);
                }

            }
        }, new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder holder, int position) {
                mImgBg.setImageBitmap(mList.get(position));
                mCheckPostion = position;
                // Every row is rebound so that both the old and the new selection redraw their
                // border.
                adapter.notifyDataSetChanged();
            }
        });
        mRecycleView.setAdapter(adapter);

        mPb = new ProgressDialog(getContext());
        // The path is the one stored by startFragment; decoding runs on a worker thread and the
        // frames come back in onPostExecute on the main thread.
        new BitmapAsyncTask().execute(getArguments().getString(PATH));
    }

    /**
     * 获取显示的 bitmap
     */
    private class BitmapAsyncTask extends AsyncTask<String, Integer, List<Bitmap>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPb.setMessage("正在加载...");
            mPb.show();
        }

        @Override
        protected List<Bitmap> doInBackground(String... params) {
            List<Bitmap> list = new ArrayList<>();
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(params[0]);
            String extractMetadata = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);   //视频时长
            media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            // The duration metadata is in milliseconds, so integer division gives whole seconds; a
            // 12500 ms clip yields 12. A file without it counts as 0, so every frame is the first.
            int duration = extractMetadata == null ? 0 : Integer.valueOf(extractMetadata) / 1000;
            // Exactly five frames are requested, spread over the clip; the time for frame i is i
            // fifths of the duration, in the microseconds getFrameAtTime takes, so with duration 12
            // the request for i = 1 is 2,400,000. OPTION_CLOSEST_SYNC takes the nearest sync frame,
            // and each frame is passed through ImageCompressUtils.ratio with 720 by 1080.
            for (int i = 0; i < 5; i++) {
                list.add(ImageCompressUtils.ratio(media.getFrameAtTime(duration * 1000L * 1000 * i / 5, MediaMetadataRetriever.OPTION_CLOSEST_SYNC), 720.0F, 1080.0F));//默认宽高
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<Bitmap> bitmap) {
            mPb.dismiss();
            // With no frames the preview keeps its current content; otherwise the first frame
            // matches the default highlight at index 0.
            if (bitmap.size() != 0) {
                mImgBg.setImageBitmap( bitmap.get(0));
            }
            // mList is the list the adapter was built on, so the frames are appended to it before
            // the adapter is asked to refresh.
            mList.addAll(bitmap);
            adapter.loadmore(mList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sumbit:
                // Without a CallBack set through setCallBack, submit only leaves the screen.
                if (mCallBack != null){
                    // This is the bitmap currently in the preview: the first frame, or the
                    // thumbnail tapped last.
                    Bitmap bitmap = ((BitmapDrawable) mImgBg.getDrawable()).getBitmap();
                    mCallBack.getBitmap(bitmap);
                }
            // There is no break after the submit case, so a submit also runs onBackPressed once
            // the bitmap has been handed over.
            case R.id.action_bar:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Receives the chosen cover frame when submit is pressed.
     */
    public interface  CallBack{
        void getBitmap(Bitmap bitmap);
    }
    public void setCallBack(CallBack callBack){
        this.mCallBack  = callBack;
    }
}
