/*
 * Shows one product's detail page from a JSON string that getInstance stores in the arguments.
 * After the layout is inflated, initData parses the "data" object and fills the header texts and
 * the shop logo. It then builds a looping photo carousel in lunBoData and places two child
 * fragments under a tab bar: the first gets the product's "detail" field and the second gets the
 * whole JSON. The host activity must be ProductDetailActivity, because the slide listener shows or
 * hides that activity's pull hint and tab bar as the detail panel opens or closes. The spec button
 * opens a dialog built from the same JSON.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.ImageBrowser;
import cn.com.pelveno.administrator.myapplication.base.ImageFragment;
import cn.com.pelveno.administrator.myapplication.view.SlideDetailsLayout;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailInfoFragment extends BaseSuperFragment implements SlideDetailsLayout.OnSlideDetailsListener, View.OnClickListener {
    /**
     * Argument key under which getInstance stores the JSON and onCreate reads it back.
     */
    private static final String DATA_JSON = "json";
    private String mJson;

    private ImageView mImgShopLogo;
    private TextView mTvTitle, mTvShopName, mTvCollNum, mTvProNum, mTvPriceMax, mTvPi, mTvType,
            mTvSelectType, mTvPiNum, mTvDown;
    private SlideDetailsLayout mSlidLayout;
    private RecyclerView mRecycleView;
    /**
     * Set in onAttach by a cast, so attaching this fragment to any other activity type throws
     * ClassCastException.
     */
    private ProductDetailActivity mActivity;
    private TabLayout mTab;
    private List<Fragment> fragmentList;
    private DetailWebFragment webFragment;
    private DetailConfigFragment configFragment;
    /**
     * The child fragment now visible in fl_content. isShowFragment compares against it, so each
     * tab handler must update it right after switching.
     */
    private Fragment mCurrentFragment;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager childFragmentManager;
    /**
     * Starts at 1 because, with two or more photos, page 0 of the carousel is a copy of the last
     * photo and the first real photo sits at index 1.
     */
    private int mCurrentItem = 1;//用来记录显示的是哪页，当前至第一页刚进来

    public static DetailInfoFragment getInstance(String json) {
        DetailInfoFragment fragment = new DetailInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DATA_JSON, json);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = ((ProductDetailActivity) getSuperActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Assumes the fragment was built through getInstance; with no arguments, getArguments
        // returns null and this line throws.
        mJson = bundle.getString(DATA_JSON);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_detail_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mImgShopLogo = (ImageView) view.findViewById(R.id.img_logo);
        mTvShopName = (TextView) view.findViewById(R.id.tv_shopName);
        mTvCollNum = (TextView) view.findViewById(R.id.tv_coll_num);
        mTvProNum = (TextView) view.findViewById(R.id.tv_pro_num);
        mTvPriceMax = (TextView) view.findViewById(R.id.tv_priceMax);
        mTvPi = (TextView) view.findViewById(R.id.tv_pi);
        mTvType = (TextView) view.findViewById(R.id.tv_type);
        mTvSelectType = (TextView) view.findViewById(R.id.tv_selectType);
        mTvPiNum = (TextView) view.findViewById(R.id.tv_piNum);
        mTvDown = (TextView) view.findViewById(R.id.tv_down);

        // Only the spec arrow is routed to onClick.
        view.findViewById(R.id.img_type).setOnClickListener(this);

        mSlidLayout = (SlideDetailsLayout) view.findViewById(R.id.slideLayout);

        mRecycleView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mTab = (TabLayout) view.findViewById(R.id.tablayout);
        //监听下拉，根据状态Status来更新箭头方向
        mSlidLayout.setOnSlideDetailsListener(this);

        //RecycleView增加样式
        mRecycleView.setLayoutManager(new LinearLayoutManager(getSuperActivity()));
        mRecycleView.setAdapter(new DemoAdapter());

        // With no JSON, the views keep their layout defaults, and onClick also checks mJson, so
        // the spec dialog never opens.
        if (mJson == null) return;
        initData();
    }

    private void initData() {
        // Each get call throws JSONException when its key is missing or has the wrong type. The
        // catch below then skips every later step, including the tabs and their child fragments.
        try {
            JSONObject jsonObject = new JSONObject(mJson);

            JSONObject data = jsonObject.getJSONObject("data");

            long Id = data.getLong("Id");
            long userid = data.getLong("userid");

            String companyName = data.getString("companyName");
            String logo = data.getString("logo");
            int offer = data.getInt("offer");

            String code = data.getString("code");
            String title = data.getString("title");
            String priceRangeMin = data.getString("priceRangeMin");
            String priceRangeMax = data.getString("priceRangeMax");
            int numMin = data.getInt("numMin");
            int collectNum = data.getInt("collectNum");
            String detail = data.getString("detail");
            int productCount = data.getInt("productCount");
            //轮播图
            JSONArray photoList = data.getJSONArray("photoList");
            //规格
            JSONArray priceList = data.getJSONArray("priceList");
            // Collects each photoList entry's "photo" string in order; for example, three entries
            // give three URLs to the carousel.
            List<String> list = new ArrayList<>();
            for (int i = 0; i < photoList.length(); i++) {
                JSONObject object = photoList.getJSONObject(i);
                String photo = object.getString("photo");
                list.add(photo);
            }
            lunBoData(list);

            for (int i = 0; i < priceList.length(); i++) {
                JSONObject object = priceList.getJSONObject(i);
                String guige = object.getString("guige");
                mTvSelectType.setText(guige);
            }
            mTvTitle.setText(title);
            // The range strings are used as received, with no number formatting: "10" and "20"
            // give "¥10～¥20".
            mTvPriceMax.setText("¥" + priceRangeMin + "～¥" + priceRangeMax);
            mTvPi.setText("起批量");
            mTvType.setText("已选");
            // numMin 5 shows as "≥5".
            mTvPiNum.setText("≥" + numMin);
            mTvShopName.setText(companyName);
            mTvCollNum.setText(String.valueOf(collectNum));
            mTvProNum.setText(String.valueOf(productCount));

            // fit() resizes the logo to the ImageView's measured size, so Picasso waits for layout
            // before decoding.
            Picasso.with(getSuperActivity())
                    .load(logo)
                    .fit()
                    .into(mImgShopLogo);
            // The tab listener is attached after initFragment so that webFragment and configFragment
            // exist before any tab can be picked.
            initFragment(detail);
            mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 maps to the detail web page and position 1 to the config page;
                    // any other position does nothing.
                    switch (tab.getPosition()) {
                        case 0:
                            isShowFragment(mCurrentFragment, webFragment);
                            mCurrentFragment = webFragment;
                            break;
                        case 1:
                            isShowFragment(mCurrentFragment, configFragment);
                            mCurrentFragment = configFragment;
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only webFragment goes into fl_content here, by replace. configFragment is first added by
     * isShowFragment when tab 1 is selected.
     */
    private void initFragment(String detail) {
        fragmentList = new ArrayList<>();
        webFragment = DetailWebFragment.getInstance(detail);
        configFragment = DetailConfigFragment.getInstance(mJson);
        fragmentList.add(webFragment);
        fragmentList.add(configFragment);
        mCurrentFragment = webFragment;
        childFragmentManager = getChildFragmentManager();
        // commitAllowingStateLoss lets this run even after the fragment's state has been saved, at
        // the cost of the transaction being dropped if that state is later restored.
        childFragmentManager.beginTransaction().replace(R.id.fl_content, mCurrentFragment).commitAllowingStateLoss();
    }

    /**
     * Hides the old fragment instead of removing it, so each child keeps its view and loaded
     * content across tab switches. The first switch to a fragment adds it; later switches only
     * show it. Nothing happens if showFragment is already current.
     */
    private void isShowFragment(Fragment hideFragment, Fragment showFragment) {
        if (mCurrentFragment != showFragment) {

            fragmentTransaction = childFragmentManager.beginTransaction();
            if (!showFragment.isAdded()) {
                fragmentTransaction.hide(hideFragment)
                        .add(R.id.fl_content, showFragment)
                        .commitAllowingStateLoss();
            } else {
                fragmentTransaction.hide(hideFragment)
                        .show(showFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Builds a looping carousel by wrapping the photo list with clone pages at both ends. The
     * ViewPager silently jumps off a clone onto the matching real page.
     */
    private void lunBoData(List<String> list) {
        ViewPager viewPager = (ViewPager) getView().findViewById(R.id.view_pager);
        RadioGroup radioGroup = (RadioGroup) getView().findViewById(R.id.radio_group);
        final List<Fragment> fragments = new ArrayList<>();
        List<String> pages = new ArrayList<>(list);

        // For photos [a, b, c], appending the first gives [a, b, c, a]. Inserting the element at
        // size - 2 (c) at the front then gives [c, a, b, c, a], so the real photos sit at 1..3 and
        // both ends are clones.
        if (list.size() > 1) {
            pages.add(pages.get(0));
            pages.add(0, pages.get(pages.size() - 2));
        } else {
            // With one photo or none, there are no clones and the dots are hidden. onPageSelected
            // then returns early, so there is no wrapping.
            radioGroup.setVisibility(View.INVISIBLE);
        }

        for (String photo : pages) {
            // Tapping any page opens the image browser on a copy of the original list, without the
            // clones.
            fragments.add(ImageFragment.newInstance(photo).setClickListener(v -> ImageBrowser.create(getSuperActivity(), new ArrayList<>(list))));
        }
        viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), fragments));

        // Adds one 20×20 dot per page, clone pages included. The dots at both ends are never
        // colored by onPageSelected.
        for (int index = 0; index < pages.size(); index++) {
            View rb = new View(getContext());
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(20, 20);
            layoutParams.setMargins(8, 0, 8, 0);
            radioGroup.addView(rb, layoutParams);
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (radioGroup.getVisibility() == View.INVISIBLE) {
                    return;
                }
                //做地步滚动监听，如果滑动到第一，则自动跳到不是克隆的最后一页
                if (position == 0) {
                    // Landing on the front clone jumps, without animation, to the real last photo
                    // at size - 2. In the five-page example that is index 3, and landing on index
                    // 4 jumps to index 1.
                    viewPager.setCurrentItem(fragments.size() - 2, false);
                } else if (position == fragments.size() - 1) {
                    //否则，共同相反
                    viewPager.setCurrentItem(1, false);
                } else {
                    // Only real pages reach this branch, so mCurrentItem always holds a real
                    // index. The loop paints the selected dot white and the other real-page dots
                    // translucent.
                    mCurrentItem = position;
                    for (int i = 1; i < radioGroup.getChildCount() - 1; i++) {
                        radioGroup.getChildAt(i).setBackgroundResource(position == i ? R.drawable.circular_white : R.drawable.circular_translucent_white);
                    }
                }
            }
        });

        //把当前的数有多少页的界面都缓存到缓存中
        viewPager.setOffscreenPageLimit(fragments.size());
        // Opens on the first real photo. With a single photo the pager has one page, and ViewPager
        // clamps 1 down to 0.
        viewPager.setCurrentItem(mCurrentItem);
    }

    @Override
    public void onStatucChanged(SlideDetailsLayout.Status status) {
        //根据状态更新文字以及箭头的方向
        if (status == SlideDetailsLayout.Status.OPEN) {
            mActivity.mTvPull.setVisibility(View.VISIBLE);
            mActivity.mTab.setVisibility(View.GONE);
            mTvDown.setText("下拉收起图文详情");
            Drawable drawable = getResources().getDrawable(R.mipmap.xiajiantou);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to the drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvDown.setCompoundDrawables(drawable, null, null, null);
        } else {
            mActivity.mTvPull.setVisibility(View.GONE);
            mActivity.mTab.setVisibility(View.VISIBLE);
            mTvDown.setText("上拉查看图文详情");
            Drawable drawable = getResources().getDrawable(R.mipmap.shangjiantou);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvDown.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_type:
                // The dialog gets the full product JSON. Before any JSON is set, the click is
                // ignored.
                if (mJson != null) {
                    DetailDialogFragment
                            .getInstance(mJson)
                            .show(getChildFragmentManager(), "show");
                }
                break;
        }
    }

    /**
     * Always reports two rows of item_product_evalue and binds no data, so both rows show the
     * layout exactly as inflated.
     */
    private static class DemoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_evalue, viewGroup, false);
            return new DemoHolder(rootView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 2;
        }

        private static class DemoHolder extends RecyclerView.ViewHolder {

            public DemoHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
