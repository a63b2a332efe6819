/*
 * Feeds a RecyclerView with a mutable list of news items, choosing one of three row layouts from
 * each item's type field. It binds article, video or gallery rows through separate helpers, then
 * adds up to three clickable labels to every row. The add, remove and setRead methods change the
 * list and refresh the whole list. Article rows load a thumbnail from a per-item file in the app
 * cache when one exists; otherwise they pick a photo URL, remember it on the item and save the
 * downloaded bitmap on a background thread. Video row taps on play completion, share and like go
 * to the listener set through setOnShareClickListener.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

class NewsAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * getItemViewType reads these values from News.type. An item with any other value inflates the
     * article layout but gets no type-specific binding, only labels.
     */
    final int TYPE_ARTICLE = 1;//普通文章
    final int TYPE_VIDEO = 2; //视频
    final int TYPE_IMAGE = 3; //图集

    private List<News> mData;
    /**
     * Handed to every RecyclerViewHolder created here; this adapter never calls it itself.
     */
    private BaseRecyclerAdapter.OnItemClickListener mListener;
    /**
     * May be null, and every forwarding callback below checks it first. It is public, so it can be
     * set directly as well as through setOnShareClickListener.
     */
    public  OnItemChildClickListener onItemChildClickListener;

    public NewsAdapter(BaseRecyclerAdapter.OnItemClickListener listener) {
        mListener = listener;
        mData = new ArrayList<>();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The article layout is the default, so an unknown view type falls back to it.
        int resource = R.layout.item_news_article;
        if (viewType == TYPE_IMAGE) {
            resource = R.layout.item_news_image;
        } else if (viewType == TYPE_VIDEO) {
            resource = R.layout.item_news_video;
        }
        final View view = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        return new RecyclerViewHolder(view, mListener);
    }


    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ARTICLE) {
            // 普通文章
            onBindArticle(holder, position);
        }
        if (getItemViewType(position) == TYPE_VIDEO) {
            // 视频
            onBindVideo(holder, position);
        }
        if (getItemViewType(position) == TYPE_IMAGE) {
            // 图集
            onBindImage(holder, position);
        }

        // Labels are bound for every row type, after the type-specific fields. Old label views are
        // removed first because a recycled holder still carries the previous item's labels.
        LinearLayout llLabel = (LinearLayout) holder.findViewById(R.id.ll_label); //标签
        llLabel.removeAllViews();
        final List<String> labels = mData.get(position).lable;
        llLabel.setVisibility(labels.size() > 0 ? View.VISIBLE : View.GONE);
        for (final String label : labels) {
            final TextView textView = (TextView) LayoutInflater.from(llLabel.getContext()).inflate(R.layout.item_lable, llLabel, false);
            textView.setText(label);
            llLabel.addView(textView);
            textView.setOnClickListener(v -> NewsSearchResultActivity.start(v.getContext(), label));
            // The check runs after each add, so with five labels the loop stops after the third.
            if (llLabel.getChildCount() == 3) {
                // 最多显示3个标签
                break;
            }
        }
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Returns the item's stored type, so onCreateViewHolder and onBindViewHolder both branch on
     * the same value.
     */
    @Override
    public int getItemViewType(int position) {
        return mData.get(position).type;
    }


    public NewsAdapter addItems(Collection<? extends News> items) {

        // Appends at the end and rebinds every visible row.
        mData.addAll(items);
        notifyDataSetChanged();
        return this;
    }

    public NewsAdapter addItems(int position, Collection<? extends News> items) {
        mData.addAll(0, items);
        notifyDataSetChanged();
        return this;
    }

    public NewsAdapter removeAllItems() {
        mData.clear();
        notifyDataSetChanged();
        return this;
    }

    /**
     * Returns the element typed as NewsCache, although the backing list holds News.
     */
    public NewsCache getItem(int position) {
        return mData.get(position);
    }

    /**
     * Marks the item so that onBindArticle draws its title in the lighter read colour. The full
     * refresh then redraws the row.
     */
    public NewsAdapter setRead(int position) {
        mData.get(position).read = true;
        notifyDataSetChanged();
        return this;
    }

    /**
     * 填充普通文章的表格
     */
    private void onBindArticle(RecyclerViewHolder holder, int position) {
        final NewsCache item = mData.get(position);
        // Read items get a grey title and unread items a black one.
        holder.textColorId(R.id.tv_title, Color.parseColor(item.read ? "#999999" : "#000000"));
        holder.text(R.id.tv_title, item.title).text(R.id.tv_source, item.source);
        holder.text(R.id.tv_read_num, item.readnum).text(R.id.tv_zan_num, item.zannum);

        final ImageView imageView = (ImageView) holder.findViewById(R.id.iv_picture);
        // The cache file is named after the item Id, so one thumbnail per item survives across
        // binds and app runs.
        final File file = new File(imageView.getContext().getCacheDir(), "" + mData.get(position).Id);

        // A file of 100 bytes or less counts as missing, and the photo is fetched again.
        if (file.exists() && file.length() > 100) {
            // 如果文件存在
            Picasso.with(imageView.getContext()).load(file).resize(120, 85).centerCrop().into(imageView);

        } else {
            // photoCache holds the URL chosen on an earlier bind, so the row keeps showing the
            // same photo instead of a new random one.
            String photo = mData.get(position).photoCache;
            if (photo != null) {
                Picasso.with(imageView.getContext()).load(photo).resize(120, 85).centerCrop().into(imageView);
            } else if (item instanceof News) {
                final List<String> photoList = ((News) item).photoList;
                if (photoList.size() > 0) {
                    // Picks a random index: with three photos it is 0, 1 or 2. Storing the URL in
                    // photoCache fixes that choice for later binds.
                    final String url = photoList.get(new Random().nextInt(photoList.size()));
                    Picasso.with(imageView.getContext()).load(url).resize(120, 85).centerCrop().into(imageView);
                    mData.get(position).photoCache = url;
                    // Picasso's get() loads synchronously, so the download and the file write run
                    // on a new thread. Once the file is written, later binds take the file branch
                    // above.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap = Picasso.with(imageView.getContext()).load(url).get();
                                saveImage(file, bitmap);

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        }
    }


    /**
     * Writes the bitmap as a JPEG at quality 100, replacing any existing file. Failures are only
     * printed, so later binds keep loading photoCache from the network until a file over 100 bytes
     * exists.
     */
    private void saveImage(File file, Bitmap bitmap) {
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 绑定视频
     */
    private void onBindVideo(RecyclerViewHolder holder, int position) {
        final NewsCache item = mData.get(position);
        holder.text(R.id.tv_title, item.title).text(R.id.tv_source, item.source);

        holder.text(R.id.tv_crtime, item.crtime);
        holder.text(R.id.tv_zanNum, item.zannum);

        final TextView tvPlayNum = (TextView) holder.findViewById(R.id.tv_play);
        // Concatenating with an empty string makes setText receive text whatever the type of
        // playnum.
        tvPlayNum.setText("" + item.playnum);

        final JCVideoPlayerStandard playerView = (JCVideoPlayerStandard) holder.findViewById(R.id.texture_view);
        // The item's filename is the player's source. The back button is hidden in list rows.
        playerView.setUp(item.filename, 1, "");
        playerView.backButton.setVisibility(View.GONE);


        // The player's own thumbnail view shows filephoto, center-cropped and passed through
        // FitXYTransform.
        final ImageView imageView = playerView.thumbImageView;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(imageView.getContext())
                .load(item.filephoto)
                .transform(new FitXYTransform(imageView))
                .into(imageView);


        // When playback completes, the bound position and the play-count TextView go to
        // onPlayClickListener.
        playerView.setOnVideoClickListener(new OnVideoClickListener() {
            @Override
            public void onAutoCompletionListener() {
                if (NewsAdapter.this.onItemChildClickListener != null) {
                    NewsAdapter.this.onItemChildClickListener.onPlayClickListener(position, tvPlayNum);
                }
            }

            @Override
            public void onVideoClickToStart() {
            }
        });

        // Share and like taps forward the bound position; the like handler also receives the
        // tapped count TextView.
        holder.findViewById(R.id.img_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享
                if (NewsAdapter.this.onItemChildClickListener != null) {
                    NewsAdapter.this.onItemChildClickListener.onItemChildClick(position);
                }
            }
        });


        holder.findViewById(R.id.tv_zanNum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点赞
                if (NewsAdapter.this.onItemChildClickListener != null) {
                    NewsAdapter.this.onItemChildClickListener.onThumClickListener(position, (TextView) v);
                }
            }
        });

    }

    /**
     * 绑定图集
     */
    private void onBindImage(RecyclerViewHolder holder, int position) {
        final NewsCache item = mData.get(position);
        holder.text(R.id.tv_title, item.title).text(R.id.tv_source, item.source);

        holder.text(R.id.tv_crtime, item.crtime);
        holder.text(R.id.tv_Zannum, item.zannum);
        holder.text(R.id.tv_readnum, item.readnum);


        // Gallery rows show a single cover image, filephoto, passed through FitXYTransform for the
        // target ImageView.
        final ImageView imageView = (ImageView) holder.findViewById(R.id.iv_filephoto);
        Picasso.with(imageView.getContext())
                .load(item.filephoto)
                .transform(new FitXYTransform(imageView))
                .into(imageView);
    }

    /**
     * Returns the live backing list, so changes made through it do not call notifyDataSetChanged.
     */
    public List<News> getItems() {
        return mData;
    }


    /**
     * Sets the single listener that receives play completion, share and like callbacks from video
     * rows.
     */
    public void setOnShareClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

}
