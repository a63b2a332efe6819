/*
 * Feeds the home RecyclerView from one mixed list in which Integer markers stand for fixed
 * sections and other objects stand for loaded data. The constructor seeds four markers.
 * setCarouselImage swaps the marker at index 0 for the image list, and setGuessWant inserts
 * products right after the recommendation-title marker; both then call notifyDataSetChanged.
 * getItemViewType reads each row's type back from that list, onCreateViewHolder maps the type to a
 * layout, and onBindViewHolder fills the row. Taps are forwarded to the two listener interfaces,
 * which must be set before rows are bound to take effect.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.ImageFragment;
import cn.com.pelveno.administrator.myapplication.main.bean.CarouselImage;
import cn.com.pelveno.administrator.myapplication.main.bean.GuessWant;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页RecyclerView 适配器
 */

public class HomeAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * Positions 0 to 3 hold the section markers, and products, if any, follow from index 4. A size
     * above 4 therefore means recommendations exist.
     */
    private List<Object> mData;
    private FragmentManager mFragmentManager;
    /**
     * This is the carousel page shown on bind. It starts at 1 because page 0 is a wrap-around
     * copy, and it is kept in the adapter so a rebound carousel returns to the last real page.
     */
    private int mCurrentItem = 1;
    private OnItemClick mOnItemClick;
    private OnNewsItemClick mOnNewsItemClick;

    public static final int ITEM_CAROUSEL_IMAGE = 0;
    public static final int ITEM_MENU = 1;
    public static final int ITEM_MARKET_FIND = 2;
    public static final int ITEM_REC_TITLE = 3;
    public static final int ITEM_REC_DATA = 4;

    /**
     * The marker order here fixes the on-screen section order, and both getItemViewType and
     * setGuessWant rely on it.
     */
    public HomeAdapter(FragmentManager fm) {
        mFragmentManager = fm;
        mData = new ArrayList<>();
        mData.add(ITEM_CAROUSEL_IMAGE);
        mData.add(ITEM_MENU);
        mData.add(ITEM_MARKET_FIND);
        mData.add(ITEM_REC_TITLE);


    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = 0;
        if (viewType == ITEM_CAROUSEL_IMAGE) {
            layoutId = R.layout.item_carousel_image;
        }
        if (viewType == ITEM_MENU) {
            layoutId = R.layout.item_home_menu;
        }
        if (viewType == ITEM_MARKET_FIND) {
            layoutId = R.layout.item_shichang_faxian;
        }
        if (viewType == ITEM_REC_TITLE) {
            layoutId = R.layout.item_guesswant_title;
        }
        if (viewType == ITEM_REC_DATA) {
            layoutId = R.layout.item_guesswant;
        }

        // Any view type outside the five constants leaves layoutId at 0, so a null holder is
        // returned.
        return layoutId == 0 ? null : new RecyclerViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        // Until setCarouselImage runs, index 0 still holds a marker, so the carousel row binds
        // without doing anything.
        if (getItemViewType(position) == ITEM_CAROUSEL_IMAGE && mData.get(position) instanceof List) {
            ViewPager viewPager = (ViewPager) holder.findViewById(R.id.view_pager);
            final RadioGroup rdoGroup = (RadioGroup) holder.findViewById(R.id.radio_group);
            List<Object> carouselImages = (List<Object>) mData.get(position);
            final List<Fragment> fragments = new ArrayList<>();
            List<String> urls = new ArrayList<>();
            for (Object obj : carouselImages) {
                if (obj instanceof CarouselImage) {
                    urls.add(((CarouselImage) obj).background);
                }
            }
            // wrap-around pages: last image in front, first image at the end
            if (urls.size() > 1) {
                urls.add(urls.get(0));
                // Worked example: images A,B,C become A,B,C,A; then get(size-2), which is C, goes
                // in front, giving C,A,B,C,A. That makes five pages, with the real ones at
                // positions 1 to 3.
                urls.add(0, urls.get(urls.size() - 2));
            } else {
                // With one image or none, no extra pages are added. Hiding the indicator also
                // turns off the jump logic in onPageSelected.
                rdoGroup.setVisibility(View.INVISIBLE);
            }

            for (String s : urls) {
                fragments.add(ImageFragment.newInstance(s));
            }
            viewPager.setAdapter(new ViewPagerAdapter(mFragmentManager, fragments));
            rdoGroup.removeAllViews();

            // One 20x20-pixel dot is added per page, including both copies. Only dots 1 to count-2
            // ever get a background below.
            for (int i = 0; i < fragments.size(); i++) {
                View view = new View(rdoGroup.getContext());
                RadioGroup.LayoutParams params;
                params = new RadioGroup.LayoutParams(20, 20);
                params.setMargins(8, 0, 8, 0);
                rdoGroup.addView(view, params);
            }
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    if (rdoGroup.getVisibility()==View.INVISIBLE){
                        return;
                    }
                    // Landing on a copy jumps, without animation, to its real twin. In the
                    // five-page example, page 0 goes to 3 and page 4 goes to 1, which selects the
                    // real page in turn.
                    if (position == 0) {
                        viewPager.setCurrentItem(fragments.size() - 2, false);
                    } else if (position == fragments.size() - 1) {
                        viewPager.setCurrentItem(1, false);
                    } else {
                        mCurrentItem = position;
                        for (int index = 1; index < rdoGroup.getChildCount() - 1; index++) {
                            rdoGroup.getChildAt(index).setBackgroundResource(
                                    position == index ? R.drawable.circular_white : R.drawable.circular_translucent_white);
                        }
                    }
                }

            });
            // The offscreen limit equals the page count, so every image fragment stays attached
            // instead of being recreated when it leaves view.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setCurrentItem(mCurrentItem, false);
        }
        /**
         * 功能菜单点击事件
         */
        if (getItemViewType(position) == ITEM_MENU) {
            final Context context = holder.getContentView().getContext();
            // The news button always reports position 0.
            holder.findViewById(R.id.rbtn_news).setOnClickListener((v) -> {
                if (mOnNewsItemClick != null) {
                    mOnNewsItemClick.onItemClick(v,0);
                }
            });
            holder.findViewById(R.id.rbtn_more).setOnClickListener((v) -> {
                context.startActivity(new Intent(context, MoreClassActivity.class));
            });
        }
        /**
         * 市场发现点击事件
         */
        if (getItemViewType(position) == ITEM_MARKET_FIND && mOnNewsItemClick != null) {
            // The four tiles report positions 0 to 3. Nothing is wired if the news listener is
            // still null when this row is bound.
            holder.findViewById(R.id.click_1).setOnClickListener((v) -> {
                mOnNewsItemClick.onItemClick(v, 0);
            });
            holder.findViewById(R.id.click_2).setOnClickListener((v) -> {
                mOnNewsItemClick.onItemClick(v, 1);
            });
            holder.findViewById(R.id.click_3).setOnClickListener((v) -> {
                mOnNewsItemClick.onItemClick(v, 2);
            });
            holder.findViewById(R.id.click_4).setOnClickListener((v) -> {
                mOnNewsItemClick.onItemClick(v, 3);
            });
        }

        if (getItemViewType(position) == ITEM_REC_TITLE) {
            // A size of 4 means only the section markers are present, so the title stays hidden
            // until products are inserted.
            holder.getContentView().setVisibility(mData.size() <= 4 ? View.INVISIBLE : View.VISIBLE);
        }

        if (getItemViewType(position) == ITEM_REC_DATA && mData.get(position) instanceof GuessWant) {
            final GuessWant guessWant = (GuessWant) mData.get(position);
            holder.text(R.id.tv_title, guessWant.title);
            holder.text(R.id.tv_shopname, guessWant.shopname)
                    .text(R.id.tv_price, "¥ " + guessWant.price);
            ImageView view = (ImageView) holder.findViewById(R.id.iv_photo);
            Picasso.with(view.getContext())
                    .load(guessWant.photo)
                    .resize(85, 85)
                    .centerCrop()
                    .into(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClick != null) {
                        // The pid comes from the product captured when this holder was bound.
                        mOnItemClick.onItemClick(v, guessWant.pid);
                    }
                }
            });
        }
    }

    /**
     * 设置轮播图集合
     */
    public HomeAdapter setCarouselImage(List<CarouselImage> list) {
        mData.set(0, list);
        notifyDataSetChanged();
        return this;
    }

    /**
     * 设置推荐商品
     */
    public HomeAdapter setGuessWant(List<GuessWant> list) {
        // indexOf finds the boxed 3 marker, so products land right after the title. A second call
        // puts the new batch ahead of the earlier one.
        mData.addAll(mData.indexOf(ITEM_REC_TITLE) + 1, list);
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the carousel, whether it holds the marker or the image list.
        if (position == 0) {
            return ITEM_CAROUSEL_IMAGE;
        }
        try {
            // Markers print as their number and parse back to it. Any entry whose toString does
            // not parse as an integer falls into the catch and becomes ITEM_REC_DATA, which is how
            // products are typed.
            return Integer.valueOf(mData.get(position).toString());
        } catch (Exception ex) {
            return ITEM_REC_DATA;
        }
    }

    /**
     * 推荐商品点击事件
     */
    public interface OnItemClick {
        /**
         * Receives the tapped view and the product's pid.
         */
        void onItemClick(View view, long pid);
    }

    public void setOnItemClickListenter(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public interface OnNewsItemClick {
        /**
         * The position is the index reported by the menu button or market tile that was tapped.
         */
        void onItemClick(View view, int position);
    }

    public void setOnNewsItemClick(OnNewsItemClick onItemClick) {
        mOnNewsItemClick = onItemClick;
    }

}
