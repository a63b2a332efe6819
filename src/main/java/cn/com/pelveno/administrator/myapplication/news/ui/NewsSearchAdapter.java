/*
 * Renders a list of News records in five layouts, picked per item from its type and photo count.
 * getItemViewType makes the choice, onCreateViewHolder inflates the matching layout with the
 * shared item click listener, and onBindViewHolder hands each position to one bind method per
 * layout. Items live in mData and change only through addData, removeAll and setRead; each of
 * these redraws the whole list. In video items, like taps and playback completion go to
 * onItemChildClickListener when one is set. Without one, they are ignored.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.OnItemChildClickListener;
import cn.com.pelveno.administrator.myapplication.news.bean.News;
import cn.com.pelveno.administrator.myapplication.news.bean.NewsCache;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.FitXYTransform;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.squareup.picasso.Picasso;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.OnVideoClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表适配器
 */

public class NewsSearchAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * onBindArticleTwo casts this to Activity to read the screen width, so the adapter must be
     * built with an Activity.
     */
    private Context context;

    private List<News> mData;

    /**
     * Every holder gets this same listener for whole-row clicks.
     */
    private BaseRecyclerAdapter.OnItemClickListener listener;

    private final LayoutInflater inflater;

    /**
     * Public, and also set through setOnShareClickListener; every use checks for null first.
     */
    public OnItemChildClickListener onItemChildClickListener;

    public NewsSearchAdapter(Context context, BaseRecyclerAdapter.OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        mData = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is one of the constants at the end of the class, as returned by
        // getItemViewType.
        switch (viewType) {
            case ONE:
                return new RecyclerViewHolder(inflater.inflate(R.layout.item_news_article,parent,
                        false),listener);
            case TWO:
                return new RecyclerViewHolder(inflater.inflate(R.layout.item_news_article_two,parent,
                        false),listener);
            case FREE:
                return new RecyclerViewHolder(inflater.inflate(R.layout.item_news_article_one,parent,
                        false),listener);
            case FOUR:
                return new RecyclerViewHolder(inflater.inflate(R.layout.item_news_video,parent,
                        false),listener);
            case FIVE:
                return new RecyclerViewHolder(inflater.inflate(R.layout.item_news_image,parent,
                        false),listener);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        // The type is derived again from the item at this position, so bind always matches the
        // layout that getItemViewType picked.
        switch (getItemViewType(position)) {
            case ONE:
                onBindArticle(holder, position);
                break;
            case TWO:
                onBindArticleTwo(holder, position);
                break;
            case FREE:
                onBindArticleNo(holder, position);
                break;
            case FOUR:
                onBindVideo(holder, position);
                break;
            case FIVE:
                onBindImage(holder, position);
                break;
        }
    }

    /**
     * 一张图片
     */
    private void onBindArticle(RecyclerViewHolder holder, int position) {
        News news = mData.get(position);
        // Read items get a grey title and unread ones black; setRead flips the flag and redraws.
        int color = Color.parseColor(news.read ? "#999999" : "#000000");
        holder.textColorId(R.id.tv_title,color)
                .text(R.id.tv_title, news.title)
                .text(R.id.tv_source, news.source);
        holder.text(R.id.tv_read_num, news.readnum).text(R.id.tv_zan_num, news.zannum);

        ImageView ivPic = (ImageView) holder.findViewById(R.id.iv_picture);
        // This layout always hides its label row.
        holder.findViewById(R.id.ll_label).setVisibility(View.GONE);
        List<String> images = news.photoList;
        // Each photo URL is loaded into the same ImageView, resized to 120x85 px and
        // center-cropped.
        for (String image:images) {
            Picasso.with(context).load(image).resize(120,85).centerCrop().into(ivPic);
        }
    }

    /**
     * 多张图片
     */
    private void onBindArticleTwo(final RecyclerViewHolder holder, int position) {
        News news = mData.get(position);
        int color = Color.parseColor(news.read ? "#999999" : "#000000");
        holder.textColorId(R.id.tv_title, color)
                .text(R.id.tv_title, news.title);//标题
        holder.text(R.id.tv_from, news.source);//来源

        holder.text(R.id.tv_date, news.crtime);//时间
        holder.text(R.id.tv_write, news.zannum);//赞数
        holder.text(R.id.tv_read, news.readnum);//阅读量

        LinearLayout llTwo = (LinearLayout) holder.findViewById(R.id.ll_two);
        List<String> photoList = news.photoList;
        // Holders are recycled, so old thumbnails are removed before adding this item's; otherwise
        // images from earlier items would pile up.
        llTwo.removeAllViews();
        for (String item : photoList) {
            View inflateView = inflater.inflate(R.layout.image_singer, llTwo, false);
            ImageView dataImage = (ImageView) inflateView.findViewById(R.id.img_item);
            Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
            int screenWidth = defaultDisplay.getWidth();
            // Three square thumbnails share the screen width. At 1080 px width and density 3 this
            // gives 1080/3 - 27 = 333 px a side, with a 3 px margin left and right.
            int width = screenWidth / 3 - dp2px(9.0f);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width);
            layoutParams.setMargins(dp2px(1.0f), 0, dp2px(1.0f), 0);
            dataImage.setLayoutParams(layoutParams);
            Picasso.with(context).load(item).into(dataImage);
            llTwo.addView(inflateView);
        }
        // A tap on the thumbnail strip clicks the holder's content view, so the row's own click
        // handling runs instead of the strip taking the touch.
        llTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.getContentView().performClick();
            }
        });
    }

    /**
     * 无图
     */
    private void onBindArticleNo(RecyclerViewHolder holder, int position) {
        News news = mData.get(position);
        int color = Color.parseColor(news.read ? "#999999" : "#000000");
        holder.textColorId(R.id.tv_title, color)
                .text(R.id.tv_title, news.title);//标题
        holder.text(R.id.tv_from, news.source);//来源

        holder.text(R.id.tv_date, news.crtime);//时间
        holder.text(R.id.tv_write, news.zannum);//赞数
        holder.text(R.id.tv_read, news.readnum);//阅读量
    }

    /**
     * 视频列表
     */
    private void onBindVideo(RecyclerViewHolder holder, final int position) {
        // Video items are read as NewsCache for the fields filename, playnum and filephoto.
        NewsCache newsCache = mData.get(position);
        holder.text(R.id.tv_title, newsCache.title)
                .text(R.id.tv_source, newsCache.source);
        holder.text(R.id.tv_crtime, newsCache.crtime);//时间
        //赞数
        final TextView tvZanNum = (TextView) holder.findViewById(R.id.tv_zanNum);
        //播放数
        final TextView tvPlay = (TextView) holder.findViewById(R.id.tv_play);
        // Appending "" turns the counts into strings for setText.
        tvZanNum.setText(newsCache.zannum + "");
        tvPlay.setText(newsCache.playnum + "");
        JCVideoPlayerStandard play = (JCVideoPlayerStandard) holder.findViewById(R.id.texture_view);
        play.setUp(newsCache.filename, 1, "");
        //隐藏返回键
        play.backButton.setVisibility(View.GONE);
        //横向填充
        ImageView thumbImageView = play.thumbImageView;
        // The thumbnail is center-cropped and then passed through FitXYTransform, which gets the
        // target view when Picasso loads it.
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(thumbImageView.getContext())
                .load(newsCache.filephoto)
                .transform(new FitXYTransform(thumbImageView))
                .into(thumbImageView);
        // Starting playback does nothing here. On completion, the position and the play-count view
        // go to the listener so it can update that view.
        play.setOnVideoClickListener(new OnVideoClickListener() {
            @Override
            public void onVideoClickToStart() {
            }

            @Override
            public void onAutoCompletionListener() {
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.onPlayClickListener(position,tvPlay);
                }
            }
        });
        //点赞
        tvZanNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.onThumClickListener(position,tvZanNum);
                }
            }
        });

    }

    /**
     * 图片
     */
    private void onBindImage(RecyclerViewHolder holder, int position) {
        // Image items use the same NewsCache fields, but here the counts are handed to
        // holder.text.
        NewsCache newsCache = mData.get(position);
        holder.text(R.id.tv_title, newsCache.title)
                .text(R.id.tv_source, newsCache.source);
        holder.text(R.id.tv_crtime, newsCache.crtime);//时间
        holder.text(R.id.tv_Zannum,newsCache.zannum);//赞数
        holder.text(R.id.tv_readnum,newsCache.readnum);//阅读量
        ImageView imageView = (ImageView) holder.findViewById(R.id.iv_filephoto);

        Picasso.with(imageView.getContext())
                .load(newsCache.filephoto)
                .transform(new FitXYTransform(imageView))
                .into(imageView);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is split by photo count: more than one gives TWO, none gives FREE and exactly one
        // gives ONE. Type 2 gives FOUR and type 3 gives FIVE; any other type gives 0. For example,
        // a type-1 item with three photos gets item_news_article_two.
        News news = mData.get(position);
        if (news.getType() == 1) {
            if (news.photoList.size() > 1 && news.photoList.size()>0) {
                return TWO;            // 多图
            }else if (news.photoList.size() == 0){
                return FREE;
            }else {
                return ONE;             // 单图
            }
        }else if (news.getType() == 2) {
            return FOUR;                // 视频
        }else if (news.getType() == 3) {
            return FIVE;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Marks the item read and redraws all rows; returns this so calls can be chained.
     */
    public NewsSearchAdapter setRead(int position) {
        mData.get(position).read = true;
        notifyDataSetChanged();
        return this;
    }

    /**
     * Appends to the existing items; call removeAll first to replace the results instead of adding
     * to them.
     */
    public NewsSearchAdapter addData(List<News> lists) {
        mData.addAll(lists);
        notifyDataSetChanged();
        return this;
    }

    public NewsSearchAdapter removeAll() {
        mData.clear();
        notifyDataSetChanged();
        return this;
    }

    public News getItem(int position) {
        return mData.get(position);
    }

    /**
     * Converts dp to px with the system display density, and +0.5 rounds to the nearest pixel: 9
     * dp at density 2.75 gives 24.75 + 0.5, which casts to 25.
     */
    private int dp2px(float dp) {
        Resources system = Resources.getSystem();
        DisplayMetrics metrics = system.getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    public void setOnShareClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    //视频
    public static final int FOUR = 4;
    //图片
    public static final int FIVE = 5;
    //无图
    public static final int FREE = 3;
    //单张图片
    public static final int ONE = 1;
    //多张图片
    public static final int TWO = 2;

}
