/*
 * Feeds a RecyclerView with a list of HomeWTTData posts, choosing one of four row layouts per item
 * from the post type and its photo count. getItemViewType classifies each item, onCreateViewHolder
 * inflates the matching layout and gives the holder the shared item-click listener, and
 * onBindViewHolder fills the author, counters and follow, like and collect state before filling
 * the body for that type. The body is plain or forwarded text, one sized image, an image grid, or
 * a video cover. Taps on the head, the follow button and the four counter areas are passed by
 * position to the listener set through setOnGuanzhuListener, and tapping a forwarded author's name
 * opens that user's page. addData, cleanData and setData change mData, and each refreshes the
 * whole list.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.ImageBrowser;
import cn.com.pelveno.administrator.myapplication.main.ui.OthersCenterActivity;
import cn.com.pelveno.administrator.myapplication.news.bean.HomeWTTData;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.CircleTransform;
import cn.com.pelveno.administrator.myapplication.view.MessagePicturesLayout;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activity for inflating, resources, image loading, the login cache and starting other
 * screens; every holder it creates gets the same item-click listener.
 */
public class HomeFollowAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * View-type codes produced by getItemViewType and matched in onCreateViewHolder: ONE for text
     * only, TWO for a single photo, FREE for several photos, FOUR for video posts.
     */
    public final static int ONE = 1;
    public final static int TWO = 2;
    public final static int FREE = 3;
    public final static int FOUR = 4;
    /**
     * Receives follow, head, comment, like, collect and share taps; it may stay null, and every
     * tap handler then does nothing.
     */
    private OnGuanzhuListener onGuanzhuListener;
    private BaseRecyclerAdapter.OnItemClickListener listener;
    /**
     * Handed to each multi-photo grid when a FREE row binds, so rows bound before setCallback is
     * called keep the value they were given.
     */
    private MessagePicturesLayout.Callback callback;
    /**
     * Backing list; adapter positions index straight into it.
     */
    private List<HomeWTTData> mData = new ArrayList<>();
    private BaseSuperActivity activity;
    private final LayoutInflater inflater;

    /**
     * Same as getData; a position outside 0..size-1 throws IndexOutOfBoundsException, as
     * ArrayList.get does.
     */
    public HomeWTTData getItem(int position) {
        return mData.get(position);
    }

    /**
     * Filled once in the constructor from the default display of the activity's window.
     */
    private final DisplayMetrics displayMetrics;
    private int widthPixels;

    public HomeFollowAdapter(BaseSuperActivity activity, BaseRecyclerAdapter.OnItemClickListener listener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
        WindowManager windowManager = activity.getWindowManager();
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Appends after the current items and refreshes every row, not just the new range; returning
     * this lets calls chain, for example cleanData().addData(page).
     */
    public HomeFollowAdapter addData(List<HomeWTTData> data) {
        mData.addAll(data);
        notifyDataSetChanged();
        return this;
    }

    /**
     * Empties the list and refreshes; it is chainable like addData, so a reload can clear and
     * refill in one expression.
     */
    public HomeFollowAdapter cleanData() {
        mData.clear();
        notifyDataSetChanged();
        return this;
    }

    public HomeWTTData getData(int position) {
        return mData.get(position);
    }

    /**
     * Replaces one item but refreshes all rows; an out-of-range position throws before any refresh
     * happens.
     */
    public void setData(int position, HomeWTTData data) {
        mData.set(position, data);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy; changes made through it appear only after the
     * caller triggers a notify.
     */
    public List<HomeWTTData> getAllData() {
        return mData;
    }

    public void setCallback(MessagePicturesLayout.Callback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = null;
        // Every layout must contain each id read in the shared part of onBindViewHolder, because
        // binding looks those ids up for all four types.
        switch (viewType) {
            case ONE:
                holder = new RecyclerViewHolder(inflater.inflate(R.layout.item_follow_no_image, parent, false), listener);
                break;
            case TWO:
                holder = new RecyclerViewHolder(inflater.inflate(R.layout.item_follow_one_image, parent, false), listener);
                break;
            case FREE:
                holder = new RecyclerViewHolder(inflater.inflate(R.layout.item_follow_two_image, parent, false), listener);
                break;
            case FOUR:
                holder = new RecyclerViewHolder(inflater.inflate(R.layout.item_follow_video, parent, false), listener);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, final int position) {
        // type picks the body section below; the header, counters and state icons are bound first
        // for every type.
        int type = getItemViewType(position);
        final HomeWTTData data = mData.get(position);
        holder.text(R.id.tv_userName, data.nickname);
        holder.text(R.id.tv_crtime, data.crtime);
        holder.text(R.id.tv_readnum, data.readnum + "次浏览");

        ImageView imgHead = (ImageView) holder.findViewById(R.id.img_head);
        TextView tv_guanzhu = (TextView) holder.findViewById(R.id.tv_guanzhu);
        TextView tvMessage = (TextView) holder.findViewById(R.id.tv_forwordNum);
        TextView tv_thum = (TextView) holder.findViewById(R.id.tv_thumNum);
        TextView tv_coll_num = (TextView) holder.findViewById(R.id.tv_coll_num);
        TextView tv_share = (TextView) holder.findViewById(R.id.tv_shareNum);

        tvMessage.setText(String.valueOf(data.forwardnum));
        tv_thum.setText(String.valueOf(data.zannum));
        tv_coll_num.setText(String.valueOf(data.collectnum));
        tv_share.setText(String.valueOf(data.sharenum));

        // Compares the post author with the cached logged-in user's Id; the else branch resets
        // visibility because a recycled view may still be hidden from an earlier row.
        if (data.uid == Login.getCache(activity).Id)
            tv_guanzhu.setVisibility(View.INVISIBLE);//如果是自己，不显示关注按钮
        else
            tv_guanzhu.setVisibility(View.VISIBLE);

        // Values 1 and 2 show text only with the drawables cleared; any other value shows the add
        // icon. setCompoundDrawables uses the drawable's own bounds, so setBounds must run first
        // or the icon has empty bounds and is not drawn.
        if (data.isguanzhu == 1) {
            tv_guanzhu.setText("已关注");
            tv_guanzhu.setCompoundDrawables(null, null, null, null);
        } else if (data.isguanzhu == 2) {
            tv_guanzhu.setText("互相关注");
            tv_guanzhu.setCompoundDrawables(null, null, null, null);
        } else {
            tv_guanzhu.setText("关注");
            Drawable drawable = activity.getResources().getDrawable(R.mipmap.ic_add_blue);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_guanzhu.setCompoundDrawables(drawable, null, null, null);
        }
        // Listeners are set again on every bind because recycled views keep the listeners of the
        // row they showed before; each one captures this bind's position.
        guanzhuClick(position, tv_guanzhu);
        messageClick(position, tvMessage);
        thumClick(position, tv_thum);
        collectClick(position, tv_coll_num);
        shareClick(position, tv_share);

        // Circle-cropped avatar; the default head image shows while loading and again if data.head
        // fails to load.
        Picasso.with(activity)
                .load(data.head)
                .placeholder(R.mipmap.user_head_def)
                .error(R.mipmap.user_head_def)
                .transform(new CircleTransform())
                .into(imgHead);

        // Head taps go to onItemClickListener of the follow listener, not to the item-click
        // listener handed to the holder.
        imgHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGuanzhuListener != null) {
                    onGuanzhuListener.onItemClickListener(position);
                }
            }
        });
        //点赞
        if (data.iszan == 1) {
            // iszan 1 gets the filled icon and anything else the plain one; both branches set an
            // icon so a recycled view never keeps the other state.
            Drawable drawable = activity.getResources().getDrawable(R.mipmap.ic_news_thum_yes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_thum.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = activity.getResources().getDrawable(R.mipmap.ic_news_thum);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_thum.setCompoundDrawables(drawable, null, null, null);
        }

        //收藏
        if (data.iscollect == 1) {
            // Same pattern as the like icon, keyed on iscollect being 1.
            Drawable drawable = activity.getResources().getDrawable(R.mipmap.ic_news_collect_yes);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_coll_num.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = activity.getResources().getDrawable(R.mipmap.ic_news_collect);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_coll_num.setCompoundDrawables(drawable, null, null, null);
        }

        // Body for the row's type. Each branch sets visibility on both the forwarded and the
        // original path, so a recycled row of the same type drops whatever the previous post
        // showed.
        switch (type) {
            case ONE:
                // 1--文章 2--视频
                // 是否转发 1--原创，2--转发
                // 仅文字
                if (data.isforward == 2) {
                    // Forwarded post (isforward 2): rl_content is shown, tv_title gets
                    // forward_content, and tv_title_for gets the forwarded author's tag followed
                    // by content.
                    holder.findViewById(R.id.rl_content).setVisibility(View.VISIBLE);
                    final String contentUserName = "@" + data.forward_nickname + ":";
                    String forward_title = contentUserName + data.content;

                    holder.text(R.id.tv_title, data.forward_content);

                    // With forward_nickname "Ann", forward_title starts "@Ann:", so indexOf("@")
                    // is 0 and indexOf(":") + 1 is 5, and both spans cover exactly "@Ann:".
                    // indexOf finds the first colon, so a nickname that contains ':' ends the span
                    // early, and a null nickname becomes the text "null".
                    SpannableString spannableString = new SpannableString(forward_title);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#15b2e7"));
                    spannableString.setSpan(colorSpan, forward_title.indexOf("@"), forward_title.indexOf(":") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // updateDrawState does not call the superclass, so the span applies neither
                    // link colour nor underline, and the colour from the ForegroundColorSpan stays
                    // visible.
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            OthersCenterActivity.start(activity, data.forward_uid);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false); //去除超链接的下划线
                        }
                    }, forward_title.indexOf("@"), forward_title.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    holder.text(R.id.tv_title_for, spannableString);
                    // The whole TextView also opens the forwarded author's page, so a tap anywhere
                    // in it, not only on the name, reaches the same screen.
                    holder.findViewById(R.id.tv_title_for).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OthersCenterActivity.start(activity, data.forward_uid);
                        }
                    });
                } else {
                    // Original post: the forwarded block is hidden and tv_title shows the post's
                    // own content.
                    holder.findViewById(R.id.rl_content).setVisibility(View.GONE);
                    holder.text(R.id.tv_title, data.content);
                }

                break;
            case TWO:
                // 仅单张图
                RelativeLayout rl_content = (RelativeLayout) holder.findViewById(R.id.rl_content);
                // LinearLayout.LayoutParams assumes rl_content sits inside a LinearLayout. New
                // params are built on every bind. The margins are in pixels; they are set for
                // forwarded posts and reset to zero otherwise, so a recycled row does not keep
                // them.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView tv_title_for = (TextView) holder.findViewById(R.id.tv_title_for);

                if (data.isforward == 2) {
                    lp.setMargins(17, 5, 17, 0);
                    rl_content.setLayoutParams(lp);
                    tv_title_for.setVisibility(View.VISIBLE);

                    final String contentUserName = "@" + data.forward_nickname + ":";

                    String forward_title = contentUserName + data.content;

                    // Same text assignment as the ONE case: forward_content goes to tv_title and
                    // the tagged content goes to tv_title_for.
                    holder.text(R.id.tv_title, data.forward_content);

                    SpannableString spannableString = new SpannableString(forward_title);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#15b2e7"));
                    spannableString.setSpan(colorSpan, forward_title.indexOf("@"), forward_title.indexOf(":") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            OthersCenterActivity.start(activity, data.forward_uid);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false); //去除超链接的下划线
                        }
                    }, forward_title.indexOf("@"), forward_title.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_title_for.setText(spannableString);
                    tv_title_for.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OthersCenterActivity.start(activity, data.forward_uid);
                        }
                    });
                } else {
                    lp.setMargins(0, 0, 0, 0);
                    rl_content.setLayoutParams(lp);
                    tv_title_for.setVisibility(View.GONE);

                    holder.text(R.id.tv_title, data.content);
                }

                ImageView imgPhoto = (ImageView) holder.findViewById(R.id.img_photo);
                // getItemViewType returns TWO only when photo has exactly one entry, so this loop
                // runs once per bind and fills the single img_photo.
                for (final HomeWTTData.photoList photoList : data.photo) {
                    //限制图片区域
                    int overridWidth = activity.getResources().getDisplayMetrics().widthPixels;
                    //图片固定区域
                    int newHeight = overridWidth / 2;
                    // Target size from the screen width W: a landscape photo narrower than W gets
                    // W by W/2, a wider one gets W by its own height, and a portrait or square one
                    // gets W by W, all center-cropped. With W = 1080, an 800x600 photo loads at
                    // 1080x540, a 2000x900 one at 1080x900, and a 600x900 one at 1080x1080.
                    if (photoList.height < photoList.width) {//横图
                        if (photoList.width < overridWidth){
                            Glide.with(activity).load(photoList.photo).override(overridWidth, newHeight).centerCrop().into(imgPhoto);
                        } else {
                            Glide.with(activity).load(photoList.photo).override(overridWidth, photoList.height).centerCrop().into(imgPhoto);
                        }
                    } else {
                        Glide.with(activity).load(photoList.photo).override(overridWidth, overridWidth).centerCrop().into(imgPhoto);
                    }
                    // Tapping the image opens this photo's URL in ImageBrowser.
                    imgPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ImageBrowser.create(activity, photoList.photo);
                        }
                    });
                }
                break;
            case FREE:
                RelativeLayout rl_content_2 = (RelativeLayout) holder.findViewById(R.id.rl_content);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView tv_title_for_3 = (TextView) holder.findViewById(R.id.tv_title_for);

                // Same forwarded and original handling as the TWO case, margins included.
                if (data.isforward == 2) {
                    lp2.setMargins(17, 5, 17, 0);
                    rl_content_2.setLayoutParams(lp2);
                    tv_title_for_3.setVisibility(View.VISIBLE);

                    final String contentUserName = "@" + data.forward_nickname + ":";

                    String forward_title = contentUserName + data.content;

                    holder.text(R.id.tv_title, data.forward_content);

                    SpannableString spannableString = new SpannableString(forward_title);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#15b2e7"));
                    spannableString.setSpan(colorSpan, forward_title.indexOf("@"), forward_title.indexOf(":") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            OthersCenterActivity.start(activity, data.forward_uid);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false); //去除超链接的下划线
                        }
                    }, forward_title.indexOf("@"), forward_title.indexOf(":") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_title_for_3.setText(spannableString);
                    tv_title_for_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OthersCenterActivity.start(activity, data.forward_uid);
                        }
                    });
                } else {
                    lp2.setMargins(0, 0, 0, 0);
                    rl_content_2.setLayoutParams(lp2);
                    tv_title_for_3.setVisibility(View.GONE);

                    holder.text(R.id.tv_title, data.content);
                }

                // Photo URLs in list order; for this type the list always has two or more entries,
                // and the same list is passed as both arguments to set.
                ArrayList<String> content = new ArrayList<>();
                for (HomeWTTData.photoList photoList1 : data.photo) {
                    content.add(photoList1.photo);
                }
                MessagePicturesLayout messagePicturesLayout = ((MessagePicturesLayout) holder.findViewById(R.id.messageLayout));
                messagePicturesLayout.set(content, content);
                // Uses the callback the adapter holds at the moment this row binds.
                messagePicturesLayout.setCallback(callback);
                break;
            case FOUR:
                final RelativeLayout rl_content_4 = (RelativeLayout) holder.findViewById(R.id.rl_content);
                LinearLayout.LayoutParams lp_4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView tv_title_for_4 = (TextView) holder.findViewById(R.id.tv_title_for);

                // Same forwarded and original handling as the TWO case, margins included.
                if (data.isforward == 2) {
                    lp_4.setMargins(17, 5, 17, 0);
                    rl_content_4.setLayoutParams(lp_4);
                    tv_title_for_4.setVisibility(View.VISIBLE);

                    final String contentUserName = "@" + data.forward_nickname + ":";

                    String forward_title = contentUserName + data.content;

                    holder.text(R.id.tv_title, data.forward_content);

                    SpannableString spannableString = new SpannableString(forward_title);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#15b2e7"));
                    spannableString.setSpan(colorSpan, forward_title.indexOf("@"), forward_title.indexOf(":") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            OthersCenterActivity.start(activity, data.forward_uid);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false); //去除超链接的下划线
                        }
                    }, forward_title.indexOf("@"), forward_title.indexOf(":") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_title_for_4.setText(spannableString);
                    tv_title_for_4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OthersCenterActivity.start(activity, data.forward_uid);
                        }
                    });
                } else {
                    lp_4.setMargins(0, 0, 0, 0);
                    rl_content_4.setLayoutParams(lp_4);
                    tv_title_for_4.setVisibility(View.GONE);
                    holder.text(R.id.tv_title, data.content);
                }

                // Video cover image, loaded from filephoto.
                ImageView iv_cover = (ImageView) holder.findViewById(R.id.iv_cover);
                Picasso.with(activity)
                        .load(data.filephoto)
                        .into(iv_cover);

                // Loads the same head URL into img_head a second time, here with no placeholder or
                // error image, and sets the same head listener again.
                ImageView imgHead_1 = (ImageView) holder.findViewById(R.id.img_head);
                Picasso.with(activity)
                        .load(data.head)
                        .transform(new CircleTransform())
                        .into(imgHead_1);
                imgHead_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onGuanzhuListener != null) {
                            onGuanzhuListener.onItemClickListener(position);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 splits on photo count: 0 photos gives ONE, exactly 1 gives TWO, and 2 or more
        // give FREE. Type 2 gives FOUR whatever its photos are, and any other type gives 0. For
        // type 1, data.photo must be non-null.
        HomeWTTData data = mData.get(position);
        // 1--文章 2--视频
        if (data.type == 1){
            //1-纯文字 2-单图 3-多图
            if (data.photo.size() > 1 && data.photo.size() > 0)//多图
                return FREE;//多图
            else if (data.photo.size() == 0)
                return ONE;//纯文本
            else
                return TWO;//单图
        } else if (data.type == 2) {
            return FOUR;
        }
        return 0;
    }

    //关注事件
    private void guanzhuClick(final int position, TextView textView) {
        // Follow button taps report only the position, through onGuanzhuListener.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGuanzhuListener != null) {
                    onGuanzhuListener.onGuanzhuListener(position);
                }
            }
        });
    }

    //评论事件
    private void messageClick(final int position, TextView textView) {
        // The click goes on the parent, so the whole counter area responds. That parent must be a
        // FrameLayout in every row layout, or the cast throws ClassCastException at bind time.
        FrameLayout frameLayout = (FrameLayout) textView.getParent();
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGuanzhuListener != null) {
                    onGuanzhuListener.onMessageClickListener(position);
                }
            }
        });
    }

    //点赞事件
    private void thumClick(final int position, TextView textView) {
        // Same parent-click setup as messageClick; it hands over the like TextView along with the
        // position.
        FrameLayout frameLayout = (FrameLayout) textView.getParent();
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onGuanzhuListener != null) {
                    onGuanzhuListener.onThumClickListener(position, textView);
                }
            }
        });
    }

    //收藏事件
    private void collectClick(final int position, TextView textView) {
        // Same parent-click setup; it passes the collect TextView along with the position.
        FrameLayout frameLayout = (FrameLayout) textView.getParent();
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onGuanzhuListener != null) {
                    onGuanzhuListener.onCollectClickListener(position, textView);
                }
            }
        });
    }

    //分享事件
    private void shareClick(final int position, TextView textView) {
        // Same parent-click setup; only the position is reported.
        FrameLayout frameLayout = (FrameLayout) textView.getParent();
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGuanzhuListener != null) {
                    onGuanzhuListener.onShareClickListener(position);
                }
            }
        });
    }

    /**
     * Replacing the listener also affects rows bound earlier, because their handlers read this
     * field when tapped, unlike callback, which is copied into the grid at bind time.
     */
    public void setOnGuanzhuListener(OnGuanzhuListener onGuanzhuListener) {
        this.onGuanzhuListener = onGuanzhuListener;
    }
}
