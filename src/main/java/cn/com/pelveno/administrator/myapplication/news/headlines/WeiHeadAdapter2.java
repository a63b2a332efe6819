/*
 * Feeds a RecyclerView with HomeWeiHead posts, choosing a row layout from the post type and photo
 * count and binding text, images, counters and click handlers into it. getItemViewType maps each
 * post to a view-type code, onCreateViewHolder turns that code into a layout wrapped in a
 * FrameLayout with a pressed-state foreground, and onBindViewHolder runs the one block matching
 * the code and then the part shared by all rows. mData is the only data source; addData, cleanData
 * and setData change it and call notifyDataSetChanged, while getAllData hands out the live list
 * itself. Taps on the row, the follow label and the counter areas go back by position to the
 * OnGuanzhuListener given at construction, while avatar and forwarded-name taps open
 * OthersCenterActivity and photo taps open ImageBrowser.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.ImageBrowser;
import cn.com.pelveno.administrator.myapplication.main.bean.Photo;
import cn.com.pelveno.administrator.myapplication.main.ui.OthersCenterActivity;
import cn.com.pelveno.administrator.myapplication.news.bean.HomeWeiHead;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.view.CircleTransform;
import cn.com.pelveno.administrator.myapplication.view.FitXYTransform;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no selection or paging state of its own; everything a row shows comes from the HomeWeiHead
 * at its position plus the cached login read during binding.
 */
public class WeiHeadAdapter2 extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * Backing list for every row, in display order; created empty in the constructor and never
     * replaced, so a reference obtained from getAllData stays the live list across addData and
     * cleanData.
     */
    private List<HomeWeiHead> mData;

    /**
     * Activity used to launch OthersCenterActivity and ImageBrowser from the click handlers; held
     * for the adapter's whole lifetime.
     */
    private FragmentActivity mFragmentActivity;
    /**
     * Receiver for row, follow, share, thumb, collect and comment taps; may be null, and every
     * call site checks for that before forwarding.
     */
    private OnGuanzhuListener mOnGuanzhuListener;
    /**
     * View-type codes: each image code is 10 plus the number of cells in its layout (0, 1, 2, 3,
     * 4, 6 or 9), and V_TYPE_VIDEO is 6. getItemViewType produces them and onCreateViewHolder maps
     * them to layouts.
     */
    private final int V_TYPE_IMAGE_0 = 10;
    private final int V_TYPE_IMAGE_1 = 11;
    private final int V_TYPE_IMAGE_2 = 12;
    private final int V_TYPE_IMAGE_4 = 14;
    private final int V_TYPE_IMAGE_3 = 13;
    private final int V_TYPE_IMAGE_6 = 16;
    private final int V_TYPE_IMAGE_9 = 19;
    private final int V_TYPE_VIDEO = 6;

    /**
     * Starts with an empty list, so no rows appear until addData is called; the listener may be
     * null.
     */
    public WeiHeadAdapter2(FragmentActivity mFragmentActivity, OnGuanzhuListener onGuanzhuListener) {
        this.mOnGuanzhuListener = onGuanzhuListener;
        this.mFragmentActivity = mFragmentActivity;
        mData = new ArrayList<>();
    }

    /**
     * Returns the post at position from the live list, the same result as getData; throws
     * IndexOutOfBoundsException outside 0 to getItemCount() - 1.
     */
    public HomeWeiHead getItem(int position) {
        return mData.get(position);
    }


    /**
     * Appends data in order and redraws the whole list; returns this so calls chain, e.g.
     * cleanData().addData(page) replaces the contents. A null list makes addAll throw
     * NullPointerException.
     */
    public WeiHeadAdapter2 addData(List<HomeWeiHead> data) {
        mData.addAll(data);
        notifyDataSetChanged();
        return this;
    }

    /**
     * Empties the list and redraws, after which getItemCount returns 0.
     */
    public WeiHeadAdapter2 cleanData() {
        mData.clear();
        notifyDataSetChanged();
        return this;
    }

    public HomeWeiHead getData(int position) {
        return mData.get(position);
    }

    /**
     * Replaces the post at position while keeping the list size, then redraws every row rather
     * than only the changed one.
     */
    public void setData(int position, HomeWeiHead bean) {
        mData.set(position, bean);
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy; a caller that changes it must call a notify
     * method itself or the RecyclerView will not redraw.
     */
    public List<HomeWeiHead> getAllData() {
        return mData;
    }

    /**
     * Picks a layout for the view-type code and falls back to item_weihead_img0 for any code
     * without a case, which covers V_TYPE_IMAGE_0 and the 0 that getItemViewType returns for
     * unmatched posts.
     */
    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int resId = R.layout.item_weihead_img0;
        switch (viewType) {
            case V_TYPE_VIDEO:
                resId = R.layout.item_weihead_video___;
                break;
            case V_TYPE_IMAGE_1:
                resId = R.layout.item_weihead_img1;
                break;
            case V_TYPE_IMAGE_2:
                resId = R.layout.item_weihead_img2;
                break;
            case V_TYPE_IMAGE_3:
                resId = R.layout.item_weihead_img3;
                break;
            case V_TYPE_IMAGE_4:
                resId = R.layout.item_weihead_img4;
                break;
            case V_TYPE_IMAGE_6:
                resId = R.layout.item_weihead_img6;
                break;
            case V_TYPE_IMAGE_9:
                resId = R.layout.item_weihead_img9;
                break;
        }
        // The inflated layout is wrapped in a FrameLayout so def_pressed can be drawn as a
        // foreground over the whole row; the wrapper gets RecyclerView.LayoutParams because it is
        // the direct child of the RecyclerView.
        Context context = parent.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setForeground(ContextCompat.getDrawable(context, R.drawable.def_pressed));
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflating with root as parent but attachToRoot false resolves the layout's own XML
        // layout parameters against a FrameLayout before addView attaches it.
        root.addView(LayoutInflater.from(context)
                .inflate(resId, root, false));
        return new RecyclerViewHolder(root);
    }

    /**
     * Binds in two stages: at most one block below runs for the row's view-type code and fills the
     * content text and media, then the shared part fills the supply/demand badge, follow label,
     * counters, avatar and click handlers. For V_TYPE_IMAGE_0 and code 0 no block matches, so only
     * the shared part runs.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        Context context = holder.getContentView().getContext();
        // homeHead is captured by the click handlers below, so they act on the post bound at this
        // moment.
        HomeWeiHead homeHead = mData.get(position);
        // Every post's photo list is read here, video posts included, so it is expected to be
        // non-null for each item.
        List<Photo> listPhoto = mData.get(position).photo;
        // URLs of all photos in list order; grid cells open ImageBrowser with this list and their
        // own index, so cell i must show listPhoto.get(i).
        ArrayList<String> stringList = new ArrayList<>();
        for (Photo photo : listPhoto) {
            stringList.add(photo.photo);
        }

        //视频
        if (getItemViewType(position) == V_TYPE_VIDEO) {
            // Video row. The forward handling here repeats in each media block: when isforward is
            // 2 the content block is inset and the @name line is shown, otherwise the margins go
            // back to zero and the line is hidden.
            RelativeLayout rlContent = holder.findViewById(R.id.rl_content);
            // Fresh params on every bind, so a holder reused from a forwarded post gets its zero
            // margins back in the else branch.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvforccontent = holder.findViewById(R.id.tv_title_for);
            if (homeHead.isforward == 2) {
                // Margins are in pixels, 17 left and right and 5 on top, indenting the forwarded
                // content under the @name line.
                params.setMargins(17, 5, 17, 0);
                rlContent.setLayoutParams(params);
                tvforccontent.setVisibility(View.VISIBLE);
                // Example: forward_nickname "Ann" and content "hi" give "@Ann:hi"; both spans
                // below run from indexOf("@") = 0 to indexOf(":") + 1 = 5, covering "@Ann:". A
                // colon inside the nickname ends the span at that first colon.
                String str = "@" + homeHead.forward_nickname + ":" + homeHead.content;
                // For a forwarded post tv_content shows forward_content, while this post's own
                // content follows the name in tv_title_for.
                holder.text(R.id.tv_content, homeHead.forward_content);
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#15b2e7")), str.indexOf("@"), str.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Clicking the name part opens the profile of forward_uid.
                spannableString.setSpan(new ClickableSpan() {
                    public void onClick(View tv) {
                        OthersCenterActivity.start(mFragmentActivity, homeHead.forward_uid);
                    }

                    // Overriding updateDrawState without calling super leaves out ClickableSpan's
                    // default link color and underline, so the name keeps the ForegroundColorSpan
                    // color and shows no underline.
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, str.indexOf("@"), str.indexOf(":") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvforccontent.setText(spannableString);
                // The whole TextView also opens the same profile, so a tap anywhere on the line,
                // not only on the name, leads there.
                tvforccontent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OthersCenterActivity.start(mFragmentActivity, homeHead.forward_uid);
                    }
                });
            } else {
                // Zero margins and GONE undo what a previously bound forwarded post may have set
                // on this recycled holder.
                params.setMargins(0, 0, 0, 0);
                rlContent.setLayoutParams(params);
                tvforccontent.setVisibility(View.GONE);
                holder.text(R.id.tv_content, homeHead.content);
            }
            // Loads filephoto into the single image view, passing that view to FitXYTransform.
            ImageView imageView = holder.findViewById(R.id.image);
            Picasso.with(context)
                    .load(homeHead.filephoto)
                    .transform(new FitXYTransform(imageView))
                    .into(imageView);
        }

        //一个图片
        if (getItemViewType(position) == V_TYPE_IMAGE_1) {
            // Single-image row; the forward part works as in the video block.
            RelativeLayout rlContent = holder.findViewById(R.id.rl_content);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvforccontent = holder.findViewById(R.id.tv_title_for);
            if (homeHead.isforward == 2) {
                params.setMargins(17, 5, 17, 0);
                rlContent.setLayoutParams(params);
                tvforccontent.setVisibility(View.VISIBLE);
                String str = "@" + homeHead.forward_nickname + ":" + homeHead.content;
                holder.text(R.id.tv_content, homeHead.forward_content);
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#15b2e7")), str.indexOf("@"), str.indexOf(":") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    public void onClick(View tv) {
                        OthersCenterActivity.start(mFragmentActivity, homeHead.forward_uid);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, str.indexOf("@"), str.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvforccontent.setText(spannableString);
                tvforccontent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OthersCenterActivity.start(mFragmentActivity, homeHead.forward_uid);
                    }
                });
            } else {
                params.setMargins(0, 0, 0, 0);
                rlContent.setLayoutParams(params);
                tvforccontent.setVisibility(View.GONE);
                holder.text(R.id.tv_content, homeHead.content);
            }
            // Sizes the one image to screen width by the photo's aspect ratio. Example: an 800 by
            // 600 photo on a 1080-pixel-wide screen gives 600 * 1080 / 800 = 810 pixels high.
            ImageView image = holder.findViewById(R.id.image);
            Photo photo = listPhoto.get(0);
            int windowsWidth = context.getResources().getDisplayMetrics().widthPixels;
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            // Missing or zero dimensions would divide by zero, so the height is left to wrap the
            // loaded image instead.
            if (photo.width <= 0 || photo.height <= 0) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = photo.height * windowsWidth / photo.width;
            }
            // Caps the height at the screen width so tall photos show at most square; e.g. 500
            // wide by 1000 high gives 2160, cut to 1080. WRAP_CONTENT is negative and never
            // triggers the cap.
            if (layoutParams.height > windowsWidth) {
                layoutParams.height = windowsWidth;
            }
            image.setLayoutParams(layoutParams);
            Picasso.with(context)
                    .load(photo.photo)
                    .transform(new FitXYTransform(image))
                    .into(image);
            // Opens ImageBrowser with this single URL rather than the whole list.
            image.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, photo.photo);
            });
        }
        //两个图片
        if (getItemViewType(position) == V_TYPE_IMAGE_2) {
            // Two-image row; the forward part works as in the video block.
            RelativeLayout rlContent = holder.findViewById(R.id.rl_content);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvforccontent = holder.findViewById(R.id.tv_title_for);
            if (homeHead.isforward == 2) {
                params.setMargins(17, 5, 17, 0);
                rlContent.setLayoutParams(params);
                tvforccontent.setVisibility(View.VISIBLE);
                String str = "@" + homeHead.forward_nickname + ":" + homeHead.content;
                holder.text(R.id.tv_content, homeHead.forward_content);
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#15b2e7")), str.indexOf("@"), str.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    public void onClick(View tv) {
                        OthersCenterActivity.start(mFragmentActivity, homeHead.forward_uid);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, str.indexOf("@"), str.indexOf(":") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvforccontent.setText(spannableString);
                tvforccontent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OthersCenterActivity.start(mFragmentActivity, homeHead.forward_uid);
                    }
                });
            } else {
                params.setMargins(0, 0, 0, 0);
                rlContent.setLayoutParams(params);
                tvforccontent.setVisibility(View.GONE);
                holder.text(R.id.tv_content, homeHead.content);
            }
            // Each cell is half the screen width, e.g. 540 pixels on a 1080 screen, and images are
            // resized to that square.
            int cellWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
            LinearLayout linearLayout = holder.findViewById(R.id.image_container1);
            // Cells are the children of image_container1 taken in order, child i showing photo i;
            // the cast and the get(i) require the container to hold only ImageViews and no more of
            // them than there are photos.
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                ImageView image = (ImageView) linearLayout.getChildAt(i);
                Picasso.with(context)
                        .load(listPhoto.get(i).photo)
                        .resize(cellWidth, cellWidth)
                        .into(image);
                // Copied to an effectively final local because the lambda cannot capture the
                // changing loop variable.
                int finalI = i;
                image.setOnClickListener((View v) -> {
                    ImageBrowser.create(mFragmentActivity, stringList, finalI);
                });
            }
        }
        //三个图片
        if (getItemViewType(position) == V_TYPE_IMAGE_3) {
            // Three-image row; the forward part works as in the video block.
            RelativeLayout rlContent = holder.findViewById(R.id.rl_content);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvforccontent = holder.findViewById(R.id.tv_title_for);
            if (homeHead.isforward == 2) {
                params.setMargins(17, 5, 17, 0);
                rlContent.setLayoutParams(params);
                tvforccontent.setVisibility(View.VISIBLE);
                String str = "@" + homeHead.forward_nickname + ":" + homeHead.content;
                holder.text(R.id.tv_content, homeHead.forward_content);
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#15b2e7")), str.indexOf("@"), str.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    public void onClick(View tv) {
                        OthersCenterActivity.start(mFragmentActivity, homeHead.forward_uid);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, str.indexOf("@"), str.indexOf(":") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvforccontent.setText(spannableString);
                tvforccontent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OthersCenterActivity.start(mFragmentActivity, homeHead.forward_uid);
                    }
                });
            } else {
                params.setMargins(0, 0, 0, 0);
                rlContent.setLayoutParams(params);
                tvforccontent.setVisibility(View.GONE);
                holder.text(R.id.tv_content, homeHead.content);
            }
            // A third of the screen width per cell, e.g. 360 on a 1080 screen; indexes 0 to 2
            // exist because this type is chosen only for exactly three photos.
            int cellWidth = context.getResources().getDisplayMetrics().widthPixels / 3;
            ImageView image1 = holder.findViewById(R.id.image1);
            ImageView image2 = holder.findViewById(R.id.image2);
            ImageView image3 = holder.findViewById(R.id.image3);
            Picasso.with(context).load(listPhoto.get(0).photo).resize(cellWidth, cellWidth).into(image1);
            Picasso.with(context).load(listPhoto.get(1).photo).resize(cellWidth, cellWidth).into(image2);
            Picasso.with(context).load(listPhoto.get(2).photo).resize(cellWidth, cellWidth).into(image3);
            image1.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 0);
            });
            image2.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 1);
            });
            image3.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 2);
            });
        }
        //四个图片
        if (getItemViewType(position) == V_TYPE_IMAGE_4) {
            // Four-image row; the forward part works as in the video block.
            RelativeLayout rlContent = holder.findViewById(R.id.rl_content);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvforccontent = holder.findViewById(R.id.tv_title_for);
            if (homeHead.isforward == 2) {
                params.setMargins(17, 5, 17, 0);
                rlContent.setLayoutParams(params);
                tvforccontent.setVisibility(View.VISIBLE);
                String str = "@" + homeHead.forward_nickname + ":" + homeHead.content;
                holder.text(R.id.tv_content, homeHead.forward_content);
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#15b2e7")), str.indexOf("@"), str.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    public void onClick(View tv) {
                        OthersCenterActivity.start(mFragmentActivity, homeHead.forward_uid);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, str.indexOf("@"), str.indexOf(":") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvforccontent.setText(spannableString);
                tvforccontent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OthersCenterActivity.start(mFragmentActivity, homeHead.forward_uid);
                    }
                });
            } else {
                params.setMargins(0, 0, 0, 0);
                rlContent.setLayoutParams(params);
                tvforccontent.setVisibility(View.GONE);
                holder.text(R.id.tv_content, homeHead.content);
            }
            // Half the screen width per cell gives a two-by-two grid; only this grid adds
            // centerCrop, so each square is filled by cropping instead of stretching the image to
            // the exact size.
            int cellWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
            ImageView image1 = holder.findViewById(R.id.image1);
            ImageView image2 = holder.findViewById(R.id.image2);
            ImageView image3 = holder.findViewById(R.id.image3);
            ImageView image4 = holder.findViewById(R.id.image4);
            Picasso.with(context).load(listPhoto.get(0).photo).resize(cellWidth, cellWidth).centerCrop().into(image1);
            Picasso.with(context).load(listPhoto.get(1).photo).resize(cellWidth, cellWidth).centerCrop().into(image2);
            Picasso.with(context).load(listPhoto.get(2).photo).resize(cellWidth, cellWidth).centerCrop().into(image3);
            Picasso.with(context).load(listPhoto.get(3).photo).resize(cellWidth, cellWidth).centerCrop().into(image4);
            image1.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 0);
            });
            image2.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 1);
            });
            image3.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 2);
            });
            image4.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 3);
            });
        }
        //六个图片
        if (getItemViewType(position) == V_TYPE_IMAGE_6) {
            // Six-cell row, used for five or six photos; the forward part works as in the video
            // block.
            RelativeLayout rlContent = holder.findViewById(R.id.rl_content);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvforccontent = holder.findViewById(R.id.tv_title_for);
            if (homeHead.isforward == 2) {
                params.setMargins(17, 5, 17, 0);
                rlContent.setLayoutParams(params);
                tvforccontent.setVisibility(View.VISIBLE);
                String str = "@" + homeHead.forward_nickname + ":" + homeHead.content;
                holder.text(R.id.tv_content, homeHead.forward_content);
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#15b2e7")), str.indexOf("@"), str.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    public void onClick(View tv) {
                        OthersCenterActivity.start(mFragmentActivity, homeHead.forward_uid);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, str.indexOf("@"), str.indexOf(":") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvforccontent.setText(spannableString);
                tvforccontent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OthersCenterActivity.start(mFragmentActivity, homeHead.forward_uid);
                    }
                });
            } else {
                params.setMargins(0, 0, 0, 0);
                rlContent.setLayoutParams(params);
                tvforccontent.setVisibility(View.GONE);
                holder.text(R.id.tv_content, homeHead.content);
            }
            // Three cells per row, each a third of the screen width.
            int cellWidth = context.getResources().getDisplayMetrics().widthPixels / 3;
            ImageView image1 = holder.findViewById(R.id.image1);
            ImageView image2 = holder.findViewById(R.id.image2);
            ImageView image3 = holder.findViewById(R.id.image3);
            ImageView image4 = holder.findViewById(R.id.image4);
            ImageView image5 = holder.findViewById(R.id.image5);
            ImageView image6 = holder.findViewById(R.id.image6);
            // Photos 0 to 2 always exist because this type needs at least five photos.
            Picasso.with(context).load(listPhoto.get(0).photo).resize(cellWidth, cellWidth).into(image1);
            Picasso.with(context).load(listPhoto.get(1).photo).resize(cellWidth, cellWidth).into(image2);
            Picasso.with(context).load(listPhoto.get(2).photo).resize(cellWidth, cellWidth).into(image3);
            // Each later cell loads its photo when one exists and otherwise turns INVISIBLE, which
            // keeps its space so the grid columns stay aligned; with five photos only image6 is
            // hidden.
            if (3 < listPhoto.size()) {
                Picasso.with(context).load(listPhoto.get(3).photo).resize(cellWidth, cellWidth).into(image4);
            } else {
                image4.setVisibility(View.INVISIBLE);
            }
            if (4 < listPhoto.size()) {
                Picasso.with(context).load(listPhoto.get(4).photo).resize(cellWidth, cellWidth).into(image5);
            } else {
                image5.setVisibility(View.INVISIBLE);
            }
            if (5 < listPhoto.size()) {
                Picasso.with(context).load(listPhoto.get(5).photo).resize(cellWidth, cellWidth).into(image6);
                // Shown again because a holder recycled from a five-photo post left this cell
                // INVISIBLE.
                image6.setVisibility(View.VISIBLE);
            } else {
                image6.setVisibility(View.INVISIBLE);
            }
            // Each cell opens ImageBrowser at its own index in stringList.
            image1.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 0);
            });
            image2.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 1);
            });
            image3.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 2);
            });
            image4.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 3);
            });
            image5.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 4);
            });
            image6.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 5);
            });
        }
        //九个图片
        if (getItemViewType(position) == V_TYPE_IMAGE_9) {
            // Nine-cell row, used for seven to nine photos; the forward part works as in the video
            // block.
            RelativeLayout rlContent = holder.findViewById(R.id.rl_content);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tvforccontent = holder.findViewById(R.id.tv_title_for);
            if (homeHead.isforward == 2) {
                params.setMargins(17, 5, 17, 0);
                rlContent.setLayoutParams(params);
                tvforccontent.setVisibility(View.VISIBLE);
                String str = "@" + homeHead.forward_nickname + ":" + homeHead.content;
                holder.text(R.id.tv_content, homeHead.forward_content);
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#15b2e7")), str.indexOf("@"), str.indexOf(":") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    public void onClick(View tv) {
                        OthersCenterActivity.start(mFragmentActivity, homeHead.forward_uid);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                }, str.indexOf("@"), str.indexOf(":") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvforccontent.setText(spannableString);
                tvforccontent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OthersCenterActivity.start(mFragmentActivity, homeHead.forward_uid);
                    }
                });
            } else {
                params.setMargins(0, 0, 0, 0);
                rlContent.setLayoutParams(params);
                tvforccontent.setVisibility(View.GONE);
                holder.text(R.id.tv_content, homeHead.content);
            }
            // A third of the screen width per cell, three rows of three.
            int cellWidth = context.getResources().getDisplayMetrics().widthPixels / 3;
            ImageView image1 = holder.findViewById(R.id.image1);
            ImageView image2 = holder.findViewById(R.id.image2);
            ImageView image3 = holder.findViewById(R.id.image3);
            ImageView image4 = holder.findViewById(R.id.image4);
            ImageView image5 = holder.findViewById(R.id.image5);
            ImageView image6 = holder.findViewById(R.id.image6);
            ImageView image7 = holder.findViewById(R.id.image7);
            ImageView image8 = holder.findViewById(R.id.image8);
            ImageView image9 = holder.findViewById(R.id.image9);
            // Photos 0 to 5 always exist because this type needs at least seven photos; cells 7 to
            // 9 are filled or hidden below, keeping the three-by-three grid aligned.
            Picasso.with(context).load(listPhoto.get(0).photo).resize(cellWidth, cellWidth).into(image1);
            Picasso.with(context).load(listPhoto.get(1).photo).resize(cellWidth, cellWidth).into(image2);
            Picasso.with(context).load(listPhoto.get(2).photo).resize(cellWidth, cellWidth).into(image3);
            Picasso.with(context).load(listPhoto.get(3).photo).resize(cellWidth, cellWidth).into(image4);
            Picasso.with(context).load(listPhoto.get(4).photo).resize(cellWidth, cellWidth).into(image5);
            Picasso.with(context).load(listPhoto.get(5).photo).resize(cellWidth, cellWidth).into(image6);
            if (6 < listPhoto.size()) {
                Picasso.with(context).load(listPhoto.get(6).photo).resize(cellWidth, cellWidth).into(image7);
            } else {
                image7.setVisibility(View.INVISIBLE);
            }
            if (7 < listPhoto.size()) {
                Picasso.with(context).load(listPhoto.get(7).photo).resize(cellWidth, cellWidth).into(image8);
                // Shown again because a holder last bound to a post with fewer photos may have
                // left it INVISIBLE.
                image8.setVisibility(View.VISIBLE);
            } else {
                image8.setVisibility(View.INVISIBLE);
            }
            if (8 < listPhoto.size()) {
                Picasso.with(context).load(listPhoto.get(8).photo).resize(cellWidth, cellWidth).into(image9);
                image9.setVisibility(View.VISIBLE);
            } else {
                image9.setVisibility(View.INVISIBLE);
            }
            image1.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 0);
            });
            image2.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 1);
            });
            image3.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 2);
            });
            image4.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 3);
            });
            image5.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 4);
            });
            image6.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 5);
            });
            image7.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 6);
            });
            image8.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 7);
            });
            image9.setOnClickListener((View v) -> {
                ImageBrowser.create(mFragmentActivity, stringList, 8);
            });
        }
        // Badge text is cleared first so a recycled holder never keeps the last post's label;
        // typeid 1 shows 供 (supply), 2 shows 求 (demand), and any other value leaves it empty.
        TextView tvSupplyDemend = holder.findViewById(R.id.tv_type);
        tvSupplyDemend.setText("");
        if (homeHead.typeid == 1) {
            tvSupplyDemend.setText("供");
        }
        if (homeHead.typeid == 2) {
            tvSupplyDemend.setText("求");
        }
        // INVISIBLE rather than GONE keeps the badge's space, so the header does not shift between
        // posts with and without a type.
        tvSupplyDemend.setVisibility(tvSupplyDemend.length() > 0 ? View.VISIBLE : View.INVISIBLE);


        // The follow label is hidden on the signed-in user's own posts, found by comparing uid
        // with the Id of the cached login.
        TextView tvFollow = holder.findViewById(R.id.tv_follow);
        tvFollow.setVisibility(homeHead.uid != Login.getCache(context).Id ? View.VISIBLE : View.INVISIBLE);
        // isguanzhu 1 shows 已关注 (following), 2 shows 互相关注 (mutual follow), and any other value
        // shows 关注 (follow) with an add icon; the null drawables clear an icon left by a previous
        // bind.
        if (homeHead.isguanzhu == 1) {
            tvFollow.setText("已关注");
            tvFollow.setCompoundDrawables(null, null, null, null);
        } else if (homeHead.isguanzhu == 2) {
            tvFollow.setText("互相关注");
            tvFollow.setCompoundDrawables(null, null, null, null);
        } else {
            tvFollow.setText("关注");
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_add_blue);
            // setCompoundDrawables draws only within the drawable's bounds, so they are set first
            // from its minimum size; the collect and thumb icons below need the same step.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvFollow.setCompoundDrawables(drawable, null, null, null);
        }
        // Timestamp and nickname are shown as stored; the read count gets the 次浏览 (views) suffix.
        holder
                .text(R.id.tv_crtime, homeHead.crtime)
                .text(R.id.tv_name, homeHead.nickname);
        holder.text(R.id.tv_readnum, homeHead.readnum + "次浏览");
        holder.text(R.id.tv_zan, homeHead.zannum)
                .text(R.id.tv_share, homeHead.sharenum);
        // The comment counter shows forwardnum, while tv_share shows sharenum.
        holder.text(R.id.tv_collection, homeHead.collectnum)
                .text(R.id.tv_comment, homeHead.forwardnum);

        // The same counters are set again through textView, which also returns the views so their
        // icons and parent containers can be used below.
        TextView tvzan = holder.textView(R.id.tv_zan, homeHead.zannum);
        TextView tvforward = holder.textView(R.id.tv_share, homeHead.sharenum);
        TextView tvcollection = holder.textView(R.id.tv_collection, homeHead.collectnum);
        TextView tvcomment = holder.textView(R.id.tv_comment, homeHead.forwardnum);
        // iscollect 1 picks the filled collect icon and iszan 1 the filled thumb icon; any other
        // value gets the plain one.
        int resiscollect = homeHead.iscollect == 1 ? R.mipmap.ic_news_collect_yes : R.mipmap.ic_news_collect;
        Drawable drawable = context.getResources().getDrawable(resiscollect);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvcollection.setCompoundDrawables(drawable, null, null, null);
        int resiszan = homeHead.iszan == 1 ? R.mipmap.ic_news_thum_yes : R.mipmap.ic_news_thum;
        Drawable drawablezan = context.getResources().getDrawable(resiszan);
        drawablezan.setBounds(0, 0, drawablezan.getMinimumWidth(), drawablezan.getMinimumHeight());
        tvzan.setCompoundDrawables(drawablezan, null, null, null);

        // Avatar is drawn through CircleTransform, with user_head_def shown while loading and when
        // loading fails.
        ImageView head = holder.findViewById(R.id.img_head);
        Picasso.with(context)
                .load(homeHead.head)
                .error(R.mipmap.user_head_def)
                .placeholder(R.mipmap.user_head_def)
                .transform(new CircleTransform())
                .into(head);
        // Row taps reach the listener with the position captured at bind time; the follow, share,
        // thumb, collect and comment handlers below do the same.
        holder.getContentView().setOnClickListener((View v) -> {
            if (mOnGuanzhuListener != null) {
                mOnGuanzhuListener.onItemClickListener(position);
            }
        });
        // Follow taps go to onGuanzhuListener. The counter taps after it are attached to the
        // parent of each counter TextView, so each layout must wrap these counters in a
        // FrameLayout or the cast throws ClassCastException.
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnGuanzhuListener != null) {
                    mOnGuanzhuListener.onGuanzhuListener(position);
                }
            }
        });
        ((FrameLayout) tvforward.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnGuanzhuListener != null) {
                    mOnGuanzhuListener.onShareClickListener(position);
                }
            }
        });
        ((FrameLayout) tvzan.getParent()).setOnClickListener((View v) -> {
            // The thumb TextView is handed over with the position, so the listener gets the view
            // itself without going through the holder; collect does the same below.
            if (mOnGuanzhuListener != null) {
                mOnGuanzhuListener.onThumClickListener(position, tvzan);
            }
        });
        ((FrameLayout) tvcollection.getParent()).setOnClickListener((View v) -> {
            if (mOnGuanzhuListener != null) {
                mOnGuanzhuListener.onCollectClickListener(position, tvcollection);
            }
        });
        ((FrameLayout) tvcomment.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnGuanzhuListener != null) {
                    mOnGuanzhuListener.onMessageClickListener(position);
                }
            }
        });
        // Avatar taps open the poster's profile by uid directly, without the listener, using the
        // view's context rather than mFragmentActivity.
        holder.findViewById(R.id.img_head).setOnClickListener((View v) -> {
            OthersCenterActivity.start(context, homeHead.uid);
        });
    }

    /**
     * Row count is the size of the live list, so changes made through getAllData count here at
     * once but are not redrawn until notified.
     */
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Type 1 posts map by photo count: 0 to 4 get their own code, 5 and 6 share the six-cell
     * layout, and 7 to 9 share the nine-cell layout. Type 2 is video whatever its photos. Any
     * other type, or a type 1 post with more than nine photos, returns 0, which onCreateViewHolder
     * inflates as the no-image layout and onBindViewHolder binds with no media block.
     */
    @Override
    public int getItemViewType(int position) {
        HomeWeiHead homeWeiHead = mData.get(position);
        if (homeWeiHead.type == 1) {
            // Example: 5 photos return V_TYPE_IMAGE_6 (16), so the six-cell layout shows five
            // images and hides image6.
            int size = homeWeiHead.photo.size();
            if (size == 0) {
                return V_TYPE_IMAGE_0;
            } else if (size == 1) {
                return V_TYPE_IMAGE_1;
            } else if (size == 2) {
                return V_TYPE_IMAGE_2;
            } else if (size == 4) {
                return V_TYPE_IMAGE_4;
            } else if (size == 3) {
                return V_TYPE_IMAGE_3;
            } else if (size == 6) {
                return V_TYPE_IMAGE_6;
            } else if (size == 5) {
                return V_TYPE_IMAGE_6;
            } else if (size == 7) {
                return V_TYPE_IMAGE_9;
            } else if (size == 8) {
                return V_TYPE_IMAGE_9;
            } else if (size == 9) {
                return V_TYPE_IMAGE_9;
            }
        }
        if (homeWeiHead.type == 2) {
            return V_TYPE_VIDEO;
        }
        return 0;
    }
}
