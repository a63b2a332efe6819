/*
 * Shows a list of short posts in a RecyclerView using four row layouts: text only, one image, an
 * image grid, and a video frame. getItemViewType picks the layout from each post's type and photo
 * count, onCreateViewHolder inflates it, and onBindViewHolder sends the row to the matching fill
 * method. The fill methods share one pattern: optional delete and action stubs, avatar, counts,
 * icon state, and a forwarded header when isforward is 2. Clicks on the row, share, like, collect,
 * comment and delete go to one OnItemClick listener. The public list methods edit mData and mostly
 * refresh the whole list.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.ImageBrowser;
import cn.com.pelveno.administrator.myapplication.main.bean.Photo;
import cn.com.pelveno.administrator.myapplication.main.ui.OthersCenterActivity;
import cn.com.pelveno.administrator.myapplication.news.bean.WeiHead;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.CircleTransform;
import cn.com.pelveno.administrator.myapplication.view.FitXYTransform;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WeiHeadAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder. They must stay distinct and non-zero, because the base getItemViewType
     * returns 0 for posts that fit no case.
     */
    private int V_TYPE_PLAINTEXT = 1;//纯文本
    private int V_TYPE_SINGLE_IMAGE = 2;//单张图片
    private int V_TYPE_MULTI_IMAGE = 3;//多张图片
    private int V_TYPE_VIDEO = 4;//视频

    /**
     * Backing list for every row. Positions passed to listeners and to the public methods index
     * into this list.
     */
    private List<WeiHead> mData;

    /**
     * When true, rows inflate the delete stub and report taps through onRemove. It is fixed at
     * construction.
     */
    private boolean mDelete;

    /**
     * Adapter without delete buttons. The activity is kept for starting the profile screen and the
     * image browser from clicks.
     */
    public WeiHeadAdapter(BaseSuperActivity activity) {
        this.activity = activity;
        mData = new ArrayList<>();
        mDelete = false;
    }

    /**
     * Same as the single-argument constructor, but the flag decides whether rows show the delete
     * button.
     */
    public WeiHeadAdapter(BaseSuperActivity activity, boolean mDelete) {
        this.activity = activity;
        mData = new ArrayList<>();
        this.mDelete = mDelete;
    }

    /**
     * A single listener for all row actions. It may be null: click handlers check it when tapped,
     * but the delete button is only inflated if it is already set at bind time.
     */
    private OnItemClick mOnItemClick;

    /**
     * Returns this so calls can be chained. Set it before the first bind, or rows bound earlier
     * get no delete button while their stub stays uninflated.
     */
    public WeiHeadAdapter setOnItemClickListener(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
        return this;
    }

    /**
     * 微头条列表item点击接口
     */
    public interface OnItemClick {
        /**
         * Each action callback gets the bound position and the tapped TextView, so the receiver
         * can change that view's count or icon directly.
         */
        void onSharedClick(int position, TextView tv);

        void onZanClick(int position, TextView tv);

        void onCollectionClick(int position, TextView tv);

        void onCommentClick(int position, TextView tv);

        /**
         * Receives holder.getAdapterPosition() at tap time, not the position captured at bind, so
         * it follows rows that moved since binding.
         */
        void onRemove(int position);

        /**
         * Fired by a tap on the row's root view.
         */
        void onItemClick(int position);
    }

    /**
     * Inflates one of four layouts by viewType without attaching it to the parent; RecyclerView
     * attaches it later.
     */
    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null if viewType matches none of the four codes, for example 0 from the base
        // getItemViewType.
        RecyclerViewHolder holder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == V_TYPE_PLAINTEXT) {
            View itemPlaintext = layoutInflater.inflate(R.layout.item_weihead_plaintext, parent, false);//纯文本
            holder = new RecyclerViewHolder(itemPlaintext);
        } else if (viewType == V_TYPE_SINGLE_IMAGE) {
            View itemSingleimg = layoutInflater.inflate(R.layout.item_weihead_singleimg, parent, false);//单张图片
            holder = new RecyclerViewHolder(itemSingleimg);
        } else if (viewType == V_TYPE_MULTI_IMAGE) {
            View itemMultiimg = layoutInflater.inflate(R.layout.item_weihead_multiimg, parent, false);//多张图片
            holder = new RecyclerViewHolder(itemMultiimg);
        } else if (viewType == V_TYPE_VIDEO) {
            View itemVideo = layoutInflater.inflate(R.layout.item_weihead_video, parent, false);//视频
            holder = new RecyclerViewHolder(itemVideo);
        }

        return holder;
    }


    /**
     * Only one of the four checks can match a position, so each row is filled by exactly one
     * method. The row click is then wired with the position captured at this bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {

        if (getItemViewType(position) == V_TYPE_PLAINTEXT) {
            plaintext(holder, position);
        }

        if (getItemViewType(position) == V_TYPE_SINGLE_IMAGE) {
            singleImage(holder, position);
        }
        if (getItemViewType(position) == V_TYPE_MULTI_IMAGE) {
            multiImage(holder, position);
        }
        if (getItemViewType(position) == V_TYPE_VIDEO) {
            video(holder, position);
        }

        // Holder is null only when onCreateViewHolder met an unknown view type.
        if (holder != null) {
            holder.getContentView().setOnClickListener(v -> {
                if (mOnItemClick != null) {
                    mOnItemClick.onItemClick(position);
                }
            });
        }
    }

    /**
     * Used as the context for OthersCenterActivity.start and ImageBrowser.create from click
     * handlers.
     */
    private BaseSuperActivity activity;

    /**
     * 纯文本
     *
     * @param holder   item的ViewHolder
     * @param position 当前位置
     */
    private void plaintext(@NonNull RecyclerViewHolder holder, int position) {

        // A ViewStub can be inflated only once, and after inflation it leaves the view tree. On a
        // recycled holder this lookup then returns null and the step is skipped, which prevents a
        // second inflate call from throwing.
        ViewStub vsDelete = (ViewStub) holder.findViewById(R.id.vs_delete);
        boolean isShowDelete = mDelete && vsDelete != null && mOnItemClick != null;
        if (isShowDelete) {
            // Uses the live adapter position so a removal reports the row's current index.
            vsDelete.inflate().setOnClickListener(v -> mOnItemClick.onRemove(holder.getAdapterPosition()));
        }

        // Inflates the action bar holding the share, like, comment and collect views. It runs
        // before those views are looked up below, since they do not exist until the stub is
        // inflated.
        ViewStub vsOperation = (ViewStub) holder.findViewById(R.id.vs_operation);
        if (vsOperation != null) {
            vsOperation.inflate();
        }

        // Data for this row. The position comes straight from onBindViewHolder and must be within
        // mData.
        WeiHead weiHead = mData.get(position);
        Context context = holder.getContentView().getContext();

        // A value of 2 marks a forwarded post. The quoted box shows the forwarded text, and the
        // header line shows the forwarder's name plus this post's own content.
        if (weiHead.isforward == 2) {
            //微头条转发有评论 显示评论内容和被转发的内容
            holder.findViewById(R.id.rl_content).setVisibility(View.VISIBLE);
            // For forward_nickname "Tom" and content "hi", this builds "@Tom:hi". The spans below
            // cover indexOf("@")=0 up to indexOf(":")+1=5, which is "@Tom:". The first colon ends
            // the span, so a colon inside the nickname shortens it.
            String for_name = "@" + weiHead.forward_nickname + ":" + weiHead.content;
            holder.text(R.id.tv_content, weiHead.forward_content);
            SpannableString spString = new SpannableString(for_name);
            // Colors only the "@name:" prefix with the fixed hex color. The rest of the text keeps
            // the default color.
            spString.setSpan(new ForegroundColorSpan(Color.parseColor("#15b2e7")), for_name.indexOf("@"), for_name.indexOf(":") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Makes the same prefix clickable to open the forwarder's profile. Clicking a
            // ClickableSpan needs a movement method on the TextView; the view-level listener below
            // also opens the profile on any tap of the header.
            spString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    OthersCenterActivity.start(activity, weiHead.forward_uid);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Keeps the link look to the color span by turning off the default underline.
                    ds.setUnderlineText(false);
                }
            }, for_name.indexOf("@"), for_name.indexOf(":") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.text(R.id.tv_title_for, spString);
            holder.findViewById(R.id.tv_title_for).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OthersCenterActivity.start(activity,weiHead.forward_uid);
                }
            });

        } else {
            // Hides the quoted box on non-forwarded posts. This also clears a recycled holder that
            // earlier showed a forwarded post.
            holder.findViewById(R.id.rl_content).setVisibility(View.GONE);
            //微头条只有内容
            holder.text(R.id.tv_content, weiHead.content);
        }

        //头像：
        ImageView imgHead = (ImageView) holder.findViewById(R.id.img_head);
        // Avatar resized to 120x120, center-cropped and drawn as a circle. The default head image
        // shows while it loads and if loading fails.
        Picasso.with(context).load(weiHead.head)
                .placeholder(R.mipmap.user_head_def)
                .error(R.mipmap.user_head_def)
                .resize(120, 120)
                .transform(new CircleTransform())//圆形
                .centerCrop()
                .into(imgHead);

        // The text setter returns the holder, so the calls chain. The view IDs and fields pair as
        // written, including tv_comment with forwardnum.
        holder.text(R.id.tv_name, weiHead.nickname)//昵称
                .text(R.id.tv_comment, weiHead.forwardnum)//评论次数
                .text(R.id.tv_zan, weiHead.zannum)//点赞次数
                .text(R.id.tv_collection, weiHead.collectnum)//收藏次数
                .text(R.id.tv_share, weiHead.sharenum)//转发次数
                .text(R.id.tv_crtime, weiHead.crtime)//创建时间
                .text(R.id.tv_readnum, weiHead.readnum + "次预览");//阅读次数

        //分享、点赞、评论、收藏
        TextView tvShare = (TextView) holder.findViewById(R.id.tv_share);
        TextView tvZan = (TextView) holder.findViewById(R.id.tv_zan);
        TextView tvComment = (TextView) holder.findViewById(R.id.tv_comment);
        TextView tvCollection = (TextView) holder.findViewById(R.id.tv_collection);

        //是否收藏0未收藏，1收藏
        int iscollect = weiHead.iscollect;
        // The icon shows the filled state only for a value of exactly 1. Any other value shows the
        // empty icon.
        Drawable drawableC = context.getResources().getDrawable(iscollect == 1 ? R.mipmap.ic_news_collect_yes : R.mipmap.ic_news_collect);
        // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set to
        // the drawable's minimum size first. The other fill methods get the same result with
        // setCompoundDrawablesWithIntrinsicBounds.
        drawableC.setBounds(0, 0, drawableC.getMinimumWidth(), drawableC.getMinimumHeight());
        tvCollection.setCompoundDrawables(drawableC, null, null, null);

        //是否点赞0未点赞，1点赞了
        int iszan = weiHead.iszan;
        Drawable drawableZan = context.getResources().getDrawable(iszan == 1 ? R.mipmap.ic_news_thum_yes : R.mipmap.ic_news_thum);
        drawableZan.setBounds(0, 0, drawableZan.getMinimumWidth(), drawableZan.getMinimumHeight());
        tvZan.setCompoundDrawables(drawableZan, null, null, null);

        //分享
        tvShare.setOnClickListener(v -> {
            // Reports the position captured at bind time, along with the share view.
            if (mOnItemClick != null) {
                mOnItemClick.onSharedClick(position, tvShare);
            }

        });
        //评论
        tvComment.setOnClickListener(v -> {
            if (mOnItemClick != null) {
                mOnItemClick.onCommentClick(position, tvComment);
            }

        });
        // Like and collect clicks are wired the same way in all four fill methods.
        zanCollectClick(position, tvZan, tvCollection);


    }


    /**
     * 单张图片
     *
     * @param holder   item的ViewHolder
     * @param position 当前位置
     */
    private void singleImage(@NonNull RecyclerViewHolder holder, int position) {
        // Same delete and action-stub handling as the plain text rows, with the same once-only
        // inflation rule.
        ViewStub vsDelete = (ViewStub) holder.findViewById(R.id.vs_delete);
        boolean isShowDelete = mDelete && vsDelete != null && mOnItemClick != null;
        if (isShowDelete) {
            vsDelete.inflate().setOnClickListener(v -> mOnItemClick.onRemove(holder.getAdapterPosition()));
        }
        ViewStub vsOperation = (ViewStub) holder.findViewById(R.id.vs_operation);
        if (vsOperation != null) {
            vsOperation.inflate();
        }

        // Data for this row. getItemViewType sends only posts of type 1 with exactly one photo
        // here.
        WeiHead weiHead = mData.get(position);
        Context context = holder.getContentView().getContext();
        RelativeLayout rlContent = (RelativeLayout) holder.findViewById(R.id.rl_content);
        // New layout params on every bind. A recycled holder then never keeps the margins set for
        // a previous post.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView forTitle = (TextView) holder.findViewById(R.id.tv_title_for);
        if (weiHead.isforward == 2) {
            // Forwarded posts indent the quoted box. setMargins takes raw pixels, so the indent
            // does not scale with screen density.
            ll.setMargins(17, 5, 17, 0);
            rlContent.setLayoutParams(ll);

            //微头条转发有评论 显示评论内容和被转发的内容
            forTitle.setVisibility(View.VISIBLE);
            String for_name = "@" + weiHead.forward_nickname + ":" + weiHead.content;
            holder.text(R.id.tv_content, weiHead.forward_content);
            SpannableString spString = new SpannableString(for_name);
            spString.setSpan(new ForegroundColorSpan(Color.parseColor("#15b2e7")), for_name.indexOf("@"), for_name.indexOf(":") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            spString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    OthersCenterActivity.start(activity, weiHead.forward_uid);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, for_name.indexOf("@"), for_name.indexOf(":") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            forTitle.setText(spString);
            forTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OthersCenterActivity.start(activity, weiHead.forward_uid);
                }
            });

        } else {
            // Resets to zero margins so a holder that last showed a forwarded post loses its
            // indent.
            ll.setMargins(0, 0, 0, 0);
            rlContent.setLayoutParams(ll);

            // The header line is hidden rather than cleared, so its old text and listener stay but
            // cannot be seen or tapped.
            forTitle.setVisibility(View.GONE);
            //微头条只有内容
            holder.text(R.id.tv_content, weiHead.content);
        }
        //头像：
        ImageView imgHead = (ImageView) holder.findViewById(R.id.img_head);
        Picasso.with(context).load(weiHead.head)
                .placeholder(R.mipmap.user_head_def)
                .error(R.mipmap.user_head_def)
                .resize(120, 120)
                .transform(new CircleTransform())//圆形
                .centerCrop()
                .into(imgHead);

        holder.text(R.id.tv_name, weiHead.nickname)//昵称
                .text(R.id.tv_comment, weiHead.forwardnum)//评论次数
                .text(R.id.tv_zan, weiHead.zannum)//点赞次数
                .text(R.id.tv_collection, weiHead.collectnum)//收藏次数
                .text(R.id.tv_share, weiHead.sharenum)//转发次数
                .text(R.id.tv_crtime, weiHead.crtime)//创建时间
                .text(R.id.tv_readnum, weiHead.readnum + "次预览");//阅读次数
        //照片
        ImageView iv_photo = (ImageView) holder.findViewById(R.id.iv_photo);
        iv_photo.setVisibility(View.VISIBLE);
        // Index 0 always exists, because this layout is chosen only when photoList has exactly one
        // entry.
        Picasso.with(context).load(weiHead.photoList.get(0).photo).transform(new FitXYTransform(iv_photo)).into(iv_photo);
        //实现点击查看大图功能
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the single photo URL in the full-screen browser.
                ImageBrowser.create(activity, weiHead.photoList.get(0).photo);
            }
        });

        //分享、点赞、评论、收藏
        TextView tvShare = (TextView) holder.findViewById(R.id.tv_share);
        TextView tvZan = (TextView) holder.findViewById(R.id.tv_zan);
        TextView tvComment = (TextView) holder.findViewById(R.id.tv_comment);
        TextView tvCollection = (TextView) holder.findViewById(R.id.tv_collection);
        //是否收藏、是否点赞：1显示已收藏、已点赞的图标
        tvCollection.setCompoundDrawablesWithIntrinsicBounds(weiHead.iscollect == 1 ? R.mipmap.ic_news_collect_yes : R.mipmap.ic_news_collect, 0, 0, 0);
        // Picks the filled or empty icon by the 1-flag and sizes it to its intrinsic bounds in one
        // call.
        tvZan.setCompoundDrawablesWithIntrinsicBounds(weiHead.iszan == 1 ? R.mipmap.ic_news_thum_yes : R.mipmap.ic_news_thum, 0, 0, 0);
        //分享
        tvShare.setOnClickListener(v -> {
            if (mOnItemClick != null) {
                mOnItemClick.onSharedClick(position, tvShare);
            }

        });

        //评论
        tvComment.setOnClickListener(v -> {
            if (mOnItemClick != null) {
                mOnItemClick.onCommentClick(position, tvComment);
            }

        });
        zanCollectClick(position, tvZan, tvCollection);


    }


    /**
     * 多张图片
     *
     * @param holder   item的ViewHolder
     * @param position 当前位置
     */
    private void multiImage(@NonNull RecyclerViewHolder holder, int position) {
        // Multi-image rows repeat the stub handling. Both branches below build the same nested
        // photo grid and differ only in the forwarded header, margins and cell padding.
        ViewStub vsDelete = (ViewStub) holder.findViewById(R.id.vs_delete);
        boolean isShowDelete = mDelete && vsDelete != null && mOnItemClick != null;
        if (isShowDelete) {
            vsDelete.inflate().setOnClickListener(v -> mOnItemClick.onRemove(holder.getAdapterPosition()));
        }
        ViewStub vsOperation = (ViewStub) holder.findViewById(R.id.vs_operation);
        if (vsOperation != null) {
            vsOperation.inflate();
        }
        WeiHead weiHead = mData.get(position);
        Context context = holder.getContentView().getContext();
        RelativeLayout rlContent = (RelativeLayout) holder.findViewById(R.id.rl_content);
        // Rebuilt on each bind so margins from an earlier post never carry over.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView forTitle = (TextView) holder.findViewById(R.id.tv_title_for);
        if (weiHead.isforward == 2) {
            lp.setMargins(17, 5, 17, 0);
            rlContent.setLayoutParams(lp);

            forTitle.setVisibility(View.VISIBLE);
            //微头条转发有评论 显示评论内容和被转发的内容
            String for_name = "@" + weiHead.forward_nickname + ":" + weiHead.content;
            holder.text(R.id.tv_content, weiHead.forward_content);
            SpannableString spString = new SpannableString(for_name);
            spString.setSpan(new ForegroundColorSpan(Color.parseColor("#15b2e7")), for_name.indexOf("@"), for_name.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    OthersCenterActivity.start(activity, weiHead.forward_uid);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, for_name.indexOf("@"), for_name.indexOf(":") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            forTitle.setText(spString);
            forTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OthersCenterActivity.start(activity, weiHead.forward_uid);
                }
            });
            //照片
            final List<String> list = new ArrayList<>();
            // Collects photo URLs as grid cells bind. It is handed to ImageBrowser with the tapped
            // cell's position.
            RecyclerView recyclerView = (RecyclerView) holder.findViewById(R.id.rv_photo);
            recyclerView.setVisibility(View.VISIBLE);
            final int nNumber;
            // Two or four photos use a 2-column grid (2x1, 2x2). Any other count from 3 up uses 3
            // columns, so 5 photos fill 3 and then 2.
            if (weiHead.photoList.size() == 2 || weiHead.photoList.size() == 4) {
                nNumber = 2;
            } else {
                nNumber = 3;
            }
            // The grid cannot scroll vertically, so it lays out all its cells and the outer list
            // does the scrolling.
            GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), nNumber, GridLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);

            recyclerView.setLayoutManager(layoutManager);
            // With nested scrolling off and focus disabled, the inner grid does not take scroll
            // gestures or focus from the outer list.
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setFocusable(false);
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setLayoutManager(layoutManager);
            // A new adapter and layout manager are attached on every bind, replacing whatever a
            // recycled holder had.
            BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<Photo>(
                    weiHead.photoList,
                    R.layout.simple_image,
                    (holder1, model, pos) -> {
                        // Runs once per bound cell.
                        list.add(model.photo);
                        int width = holder1.getContentView().getContext().getResources().getDisplayMetrics().widthPixels;
                        // Each cell is as tall as the screen width divided by the column count.
                        // For example, 1080 pixels over 3 columns gives 360-pixel cells, and over
                        // 2 columns gives 540.
                        int h = width / nNumber;
                        //获取图片
                        ImageView ivPhoto = (ImageView) holder1.findViewById(R.id.image);
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ivPhoto.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = h;
                        // Three-pixel margins on each side form the gaps between cells. Layout
                        // params are cast to RecyclerView's type because the image is the cell's
                        // root view.
                        layoutParams.setMargins(3, 3, 3, 3);
                        ivPhoto.setPadding(1, 1, 1, 1);
                        ivPhoto.setLayoutParams(layoutParams);
                        Picasso.with(ivPhoto.getContext())
                                .load(model.photo)
                                .into(ivPhoto);
                    },
                    (holder1, pos) -> ImageBrowser.create(activity, list, pos)
            );
            // Attaching the adapter starts the grid's binding, which fills list as cells appear.
            recyclerView.setAdapter(adapter);
        } else {
            // Non-forwarded posts clear the indent and hide the header, then build the same grid
            // without cell padding.
            lp.setMargins(0, 0, 0, 0);
            rlContent.setLayoutParams(lp);
            forTitle.setVisibility(View.GONE);
            //微头条只有内容
            holder.text(R.id.tv_content, weiHead.content);
            //照片
            final List<String> list = new ArrayList<>();
            RecyclerView recyclerView = (RecyclerView) holder.findViewById(R.id.rv_photo);
            recyclerView.setVisibility(View.VISIBLE);
            final int nNumber;
            // Same column rule as the forwarded branch: 2 or 4 photos give 2 columns, other counts
            // give 3.
            if (weiHead.photoList.size() == 2 || weiHead.photoList.size() == 4) {
                nNumber = 2;
            } else {
                nNumber = 3;
            }
            GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), nNumber, GridLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setFocusable(false);
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setLayoutManager(layoutManager);
            BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<Photo>(
                    weiHead.photoList,
                    R.layout.simple_image,
                    (holder1, model, pos) -> {
                        list.add(model.photo);
                        int width = holder1.getContentView().getContext().getResources().getDisplayMetrics().widthPixels;
                        int h = width / nNumber;
                        //获取图片
                        ImageView ivPhoto = (ImageView) holder1.findViewById(R.id.image);
                        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ivPhoto.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = h;
                        layoutParams.setMargins(3, 3, 3, 3);
                        ivPhoto.setLayoutParams(layoutParams);
                        Picasso.with(ivPhoto.getContext())
                                .load(model.photo)
                                .into(ivPhoto);
                    },
                    (holder1, pos) -> ImageBrowser.create(activity, list, pos)
            );
            recyclerView.setAdapter(adapter);
        }

        //头像：
        ImageView imgHead = (ImageView) holder.findViewById(R.id.img_head);
        Picasso.with(context).load(weiHead.head)
                .placeholder(R.mipmap.user_head_def)
                .error(R.mipmap.user_head_def)
                .resize(120, 120)
                .transform(new CircleTransform())//圆形
                .centerCrop()
                .into(imgHead);

        holder.text(R.id.tv_name, weiHead.nickname)//昵称
                .text(R.id.tv_comment, weiHead.forwardnum)//评论次数
                .text(R.id.tv_zan, weiHead.zannum)//点赞次数
                .text(R.id.tv_collection, weiHead.collectnum)//收藏次数
                .text(R.id.tv_share, weiHead.sharenum)//转发次数
                .text(R.id.tv_crtime, weiHead.crtime)//创建时间
                .text(R.id.tv_readnum, weiHead.readnum + "次预览");//阅读次数


        //分享、点赞、评论、收藏
        TextView tvShare = (TextView) holder.findViewById(R.id.tv_share);
        TextView tvZan = (TextView) holder.findViewById(R.id.tv_zan);
        TextView tvComment = (TextView) holder.findViewById(R.id.tv_comment);
        TextView tvCollection = (TextView) holder.findViewById(R.id.tv_collection);
        //是否收藏、是否点赞：1显示已收藏、已点赞的图标
        tvCollection.setCompoundDrawablesWithIntrinsicBounds(weiHead.iscollect == 1 ? R.mipmap.ic_news_collect_yes : R.mipmap.ic_news_collect, 0, 0, 0);
        tvZan.setCompoundDrawablesWithIntrinsicBounds(weiHead.iszan == 1 ? R.mipmap.ic_news_thum_yes : R.mipmap.ic_news_thum, 0, 0, 0);
        //分享
        tvShare.setOnClickListener(v -> {
            if (mOnItemClick != null) {
                mOnItemClick.onSharedClick(position, tvShare);
            }

        });

        //评论
        tvComment.setOnClickListener(v -> {
            if (mOnItemClick != null) {
                mOnItemClick.onCommentClick(position, tvComment);
            }

        });
        zanCollectClick(position, tvZan, tvCollection);

    }


    /**
     * 视频
     *
     * @param holder   item的ViewHolder
     * @param position 当前位置
     */
    private void video(@NonNull RecyclerViewHolder holder, int position) {
        // Video rows repeat the stub handling of the other layouts.
        ViewStub vsDelete = (ViewStub) holder.findViewById(R.id.vs_delete);
        boolean isShowDelete = mDelete && vsDelete != null && mOnItemClick != null;
        if (isShowDelete) {
            vsDelete.inflate().setOnClickListener(v -> mOnItemClick.onRemove(holder.getAdapterPosition()));
        }

        ViewStub vsOperation = (ViewStub) holder.findViewById(R.id.vs_operation);
        if (vsOperation != null) {
            vsOperation.inflate();
        }

        // Chosen for any post of type 2, whatever its photo count.
        WeiHead weiHead = mData.get(position);
        Context context = holder.getContentView().getContext();
        RelativeLayout rlContent = (RelativeLayout) holder.findViewById(R.id.rl_content);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView forTitle = (TextView) holder.findViewById(R.id.tv_title_for);
        // Same forwarded-header logic as the image rows, with both spans over the "@name:" prefix.
        if (weiHead.isforward == 2) {
            ll.setMargins(17, 5, 17, 0);
            rlContent.setLayoutParams(ll);
            forTitle.setVisibility(View.VISIBLE);
            //微头条转发有评论 显示评论内容和被转发的内容
            String for_name = "@" + weiHead.forward_nickname + ":" + weiHead.content;
            // The quoted box shows the forwarded text, while the header carries this post's
            // content after the name.
            holder.text(R.id.tv_content, weiHead.forward_content);

            SpannableString spString = new SpannableString(for_name);
            spString.setSpan(new ForegroundColorSpan(Color.parseColor("#15b2e7")), for_name.indexOf("@"), for_name.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    OthersCenterActivity.start(activity, weiHead.forward_uid);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, for_name.indexOf("@"), for_name.indexOf(":") + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            forTitle.setText(spString);
            forTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OthersCenterActivity.start(activity, weiHead.forward_uid);
                }
            });

        } else {
            ll.setMargins(0, 0, 0, 0);
            rlContent.setLayoutParams(ll);

            forTitle.setVisibility(View.GONE);
            //微头条只有内容
            holder.text(R.id.tv_content, weiHead.content);
        }
        //视频用filephoto字段显示第一帧
        ImageView iv_filephoto = (ImageView) holder.findViewById(R.id.iv_photo);
        // The post's filephoto URL is shown in the photo view through FitXYTransform. No playback
        // is wired here.
        Picasso.with(context).load(weiHead.filephoto).transform(new FitXYTransform(iv_filephoto)).into(iv_filephoto);

        //头像：
        ImageView imgHead = (ImageView) holder.findViewById(R.id.img_head);
        Picasso.with(context).load(weiHead.head)
                .placeholder(R.mipmap.user_head_def)
                .error(R.mipmap.user_head_def)
                .resize(120, 120)
                .transform(new CircleTransform())//圆形
                .centerCrop()
                .into(imgHead);

        holder.text(R.id.tv_name, weiHead.nickname)//昵称
                .text(R.id.tv_comment, weiHead.forwardnum)//评论次数
                .text(R.id.tv_zan, weiHead.zannum)//点赞次数
                .text(R.id.tv_collection, weiHead.collectnum)//收藏次数
                .text(R.id.tv_share, weiHead.sharenum)//转发次数
                .text(R.id.tv_crtime, weiHead.crtime)//创建时间
                .text(R.id.tv_readnum, weiHead.readnum + "次预览");//阅读次数

        //分享、点赞、评论、收藏
        TextView tvShare = (TextView) holder.findViewById(R.id.tv_share);
        TextView tvZan = (TextView) holder.findViewById(R.id.tv_zan);
        TextView tvComment = (TextView) holder.findViewById(R.id.tv_comment);
        TextView tvCollection = (TextView) holder.findViewById(R.id.tv_collection);
        //是否收藏、是否点赞：1显示已收藏、已点赞的图标
        tvCollection.setCompoundDrawablesWithIntrinsicBounds(weiHead.iscollect == 1 ? R.mipmap.ic_news_collect_yes : R.mipmap.ic_news_collect, 0, 0, 0);
        tvZan.setCompoundDrawablesWithIntrinsicBounds(weiHead.iszan == 1 ? R.mipmap.ic_news_thum_yes : R.mipmap.ic_news_thum, 0, 0, 0);
        //分享
        tvShare.setOnClickListener(v -> {
            if (mOnItemClick != null) {
                mOnItemClick.onSharedClick(position, tvShare);
            }

        });

        //评论
        tvComment.setOnClickListener(v -> {
            if (mOnItemClick != null) {
                mOnItemClick.onCommentClick(position, tvComment);
            }

        });
        // Wires like and collect after their icons were set above.
        zanCollectClick(position, tvZan, tvCollection);


    }

    //点赞、收藏
    private void zanCollectClick(int position, TextView tvZan, TextView tvCollection) {
        // Both handlers check the listener at tap time and report the position captured at bind,
        // so a listener set after binding still receives these clicks.
        tvZan.setOnClickListener(v -> {
            if (mOnItemClick != null) {
                mOnItemClick.onZanClick(position, tvZan);
            }
        });
        tvCollection.setOnClickListener(v -> {
            if (mOnItemClick != null) {
                mOnItemClick.onCollectionClick(position, tvCollection);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count equals the backing list size.
        return mData.size();
    }

    //判断返回的标示符，确定是哪个Item
    @Override
    public int getItemViewType(int position) {
        // Type 1 posts split by photo count: 0 is plain text, 1 is a single image, 2 or more is
        // the grid. Type 2 is video regardless of photos.
        if (mData.get(position).type == 1) {
            int photoSize = mData.get(position).photoList.size();
            if (photoSize == 0) {
                return V_TYPE_PLAINTEXT;
            }
            if (photoSize == 1) {
                return V_TYPE_SINGLE_IMAGE;
            }
            // After the two checks above, any count reaching here is 2 or more, so this branch
            // always returns for type 1.
            if (photoSize >= 2) {
                return V_TYPE_MULTI_IMAGE;
            }

        }
        if (mData.get(position).type == 2) {
            return V_TYPE_VIDEO;
        }

        // Other type values get the base result 0, which matches none of the codes, so
        // onCreateViewHolder returns no holder for them.
        return super.getItemViewType(position);
    }


    /**
     * Appends and redraws every row rather than notifying a single insert. Returns this for
     * chaining.
     */
    public WeiHeadAdapter add(WeiHead data) {
        mData.add(data);
        notifyDataSetChanged();
        return this;
    }

    /**
     * 删除某个数据
     *
     * @param position : 数据所处的位置。
     */
    public WeiHeadAdapter remove(int position) {
        // Throws for an out-of-range position, as List.remove does. The full refresh rebinds the
        // remaining rows, so their captured positions update.
        mData.remove(position);
        notifyDataSetChanged();
        return this;
    }

    //替换某个数据
    public WeiHeadAdapter set(int position, WeiHead data) {
        // Replaces the item without notifying, so the screen shows the old data until something
        // else refreshes it. A position past the end is ignored; a negative one reaches List.set
        // and throws.
        if (position < getItemCount()) {
            mData.set(position, data);
        }
        return this;
    }

    //替换某个数据
    public WeiHeadAdapter notifyItem(int position, WeiHead data) {
        // Same replacement as set, followed by a full refresh so the change appears. The same
        // bounds rule applies.
        if (position < getItemCount()) {
            mData.set(position, data);
            notifyDataSetChanged();
        }
        return this;
    }

    public WeiHead get(int position) {
        // Direct access to the backing list. Throws for any position outside 0 to size minus 1.
        return mData.get(position);
    }

    public WeiHeadAdapter addAll(Collection<WeiHead> datas) {
        // Appends in the collection's iteration order, then refreshes all rows once.
        mData.addAll(datas);
        notifyDataSetChanged();
        return this;
    }

    public void removeAll() {
        // Empties the list and refreshes, leaving zero rows.
        mData.clear();
        notifyDataSetChanged();
    }
}
