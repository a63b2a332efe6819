/*
 * Product search screen: a keyword field, sales and price sort toggles, and a three-level category
 * picker all lead to the same homeSearch request, and results land in a paged RecyclerView.
 * searchRequest resets the page counter mStart to 0, and onResponse then replaces the list;
 * onLoadmore sends the current mStart, and onResponse appends and advances it. The category picker
 * stacks ClassGridViewFragment grids in one container, one per level. Each level's click callback
 * records mTypeClass and mTypeName and opens the next level, and the third level starts the
 * search. Any successful response clears the category filter again, so it applies to one search
 * (and the later pages of its results) only.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.DataList;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.main.bean.SearchResult;
import cn.com.pelveno.administrator.myapplication.main.bean.SearchType;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchActivity extends BaseSuperActivity implements retrofit2.Callback<DataList<SearchResult>>, View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    private RadioGroup mRadioGroup;
    private RadioButton mRbtn2;
    private RadioButton mRbtn3;
    private EditText mEtSearch;
    private SearchAdapter mAdapter;
    /**
     * Page index sent as the start parameter; it is 0 for a fresh search and rises by one after
     * each non-empty page.
     */
    private int mStart;
    private SmartRefreshLayout mRefreshLayout;
    private View mViewNoResult;
    /**
     * Sort directions sent with every request, each toggled between "desc" and "asc" by its radio
     * button.
     */
    private String mSalesSort = "desc";
    private String mPriceSort = "desc";
    private LinearLayout mLlClass;
    private ToggleButton mIbnChnage;
    private RecyclerView mRecycleView;
    private ProgressDialog mProgressDialog;
    /**
     * Depth of the chosen category (0 for none, up to 3), sent together with mTypeName as the
     * category filter.
     */
    private int mTypeClass;
    private String mTypeName;
    /**
     * The category filter of the search on screen, sent again with its later pages.
     */
    private int mPageTypeClass;
    private String mPageTypeName;

    /**
     * The keyword travels under the extra key "String", which onCreate reads to start a search at
     * once.
     */
    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("String", keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LightStatusBarUtils.setLightStatusBar(this, true);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_search);

        mRadioGroup = findViewById(R.id.radio_group);
        mLlClass = findViewById(R.id.ll_class);
        mLlClass.setOnClickListener(v -> mLlClass.setVisibility(View.GONE));
        findViewById(R.id.rbtn_1).setOnClickListener(this);
        mRbtn2 = findViewById(R.id.rbtn_2);
        mRbtn2.setOnClickListener(this);
        mRbtn3 = findViewById(R.id.rbtn_3);
        mRbtn3.setOnClickListener(this);
        findViewById(R.id.ib_back).setOnClickListener((v) -> onBackPressed());
        mViewNoResult = findViewById(R.id.tv_no_result);
        mIbnChnage = findViewById(R.id.tbi_change);
        mIbnChnage.setOnCheckedChangeListener(this);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        // Pull-to-refresh is off, so the layout only drives paging through onLoadmore.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadmoreListener(this::onLoadmore);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("搜索中...");
        mEtSearch = findViewById(R.id.et_search);
        // Consumes every event with the Enter key code, so the field never receives Enter itself;
        // only the key down searches.
        mEtSearch.setOnKeyListener((v, keyCode, event) -> {
            //回车键 66，拦截不往下传, 发起搜索请求
            if (keyCode != KeyEvent.KEYCODE_ENTER) {
                return false;
            }
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            String text = mEtSearch.getText().toString().trim();
            if (text.length() != 0 && !TextUtils.isEmpty(text)) {
                //隐藏键盘
                closeKeyboard(mEtSearch);
                mProgressDialog.show();
                //请求网络
                mEtSearch.postDelayed(this::searchRequest, 200);
            } else {
                ToastUtils.show("请输入关键词!");
            }
            return true;
        });
        mRecycleView = findViewById(R.id.recycler_view);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new SearchAdapter(this, this);
        // Type 1 is the list layout; it matches the LinearLayoutManager set just above and the
        // toggle's checked state in onCheckedChanged.
        mAdapter.setType(1);
        mRecycleView.setAdapter(mAdapter);

        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Works from the tab's position in the group rather than its id: 0 is the first
            // category level, 1 the second, 2 the third.
            int i = group.indexOfChild(group.findViewById(checkedId));
            if (i == 0) {
                // With deeper levels on the back stack, choosing the first tab pops one entry per
                // entry counted and locks the second and third tabs again.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    for (int s = 0; s < getSupportFragmentManager().getBackStackEntryCount(); s++) {
                        getSupportFragmentManager().popBackStack();
                    }
                    mRadioGroup.getChildAt(1).setEnabled(false);
                    mRadioGroup.getChildAt(2).setEnabled(false);
                } else {
                    // The first-level grid is added without a back-stack entry, so only the second
                    // and third levels are ever popped.
                    ClassGridViewFragment classGridViewFragment = ClassGridViewFragment.newInstance(1, 0);
                    getFragmentTransaction().add(R.id.fl_container, classGridViewFragment).commitAllowingStateLoss();
                    classGridViewFragment.setOnItemClickListener((position, type) -> {
                        mTypeClass = 1;
                        mTypeName = type.name;
                        mRadioGroup.getChildAt(1).setEnabled(true);
                        // Selecting the second tab fires this listener with i == 1, but at most
                        // one back-stack entry exists at this point, so no pop happens.
                        mRadioGroup.getChildAt(1).performClick();
                        ClassGridViewFragment classGridViewFragment1 = ClassGridViewFragment.newInstance(2, type.Id);
                        // Named back-stack entries let the second and third levels be undone by
                        // the pops above and below.
                        getFragmentTransaction().addToBackStack("fm2").add(R.id.fl_container, classGridViewFragment1).commitAllowingStateLoss();
                        classGridViewFragment1.setOnItemClickListener((position1, type1) -> {
                            mTypeClass = 2;
                            mTypeName = type1.name;
                            mRadioGroup.getChildAt(2).setEnabled(true);
                            mRadioGroup.getChildAt(2).performClick();
                            ClassGridViewFragment classGridViewFragment2 = ClassGridViewFragment.newInstance(3, type1.Id);
                            getFragmentTransaction().addToBackStack("fm3").add(R.id.fl_container, classGridViewFragment2).commitAllowingStateLoss();
                            classGridViewFragment2.setOnItemClickListener((position2, type2) -> {
                                mTypeClass = 3;
                                mTypeName = type2.name;
                                // A third-level pick searches right away, with mTypeClass 3 and
                                // that category's name as the filter.
                                searchRequest();
                            });
                        });
                    });

                }
            }
            // More than one entry means the third level is showing; choosing the second tab pops
            // it and locks the third tab again.
            if (i == 1 && getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
                mRadioGroup.getChildAt(2).setEnabled(false);
            }
        });

        // Reopens the category picker at the first level.
        findViewById(R.id.btn_1).setOnClickListener(v -> mRadioGroup.getChildAt(0).performClick());
        // Searches with whatever category filter is currently set, after the same 200 ms delay as
        // the Enter key.
        findViewById(R.id.btn_2).setOnClickListener(v -> {
            mProgressDialog.show();
            v.postDelayed(this::searchRequest, 200);
        });
        //外部进来
        String keyword = getIntent().getStringExtra("String");
        // Coming in with a keyword: the keyboard stays hidden, the cursor goes to the end of the
        // text, and the search starts on its own.
        if (!TextUtils.isEmpty(keyword)) {
            //一开始不弹出键盘
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            mEtSearch.setText(keyword);
            mEtSearch.setSelection(mEtSearch.getText().toString().trim().length());
            mProgressDialog.show();
            mEtSearch.postDelayed(this::searchRequest, 200);
        }
    }

    //加载更多
    public void onLoadmore(RefreshLayout refreshLayout) {
        refreshLayout.getLayout().postDelayed(() -> {
            String text = getEditText(mEtSearch);
            ServiceApi.BUILD.homeSearch(text, mPriceSort, mSalesSort, mStart, mPageTypeName, mPageTypeClass).enqueue(this);
            refreshLayout.finishLoadmore();
        }, 1500);
    }

    /**
     * Resetting mStart to 0 makes onResponse clear the old results instead of appending.
     */
    private void searchRequest() {
        mStart = 0;
        mPageTypeClass = mTypeClass;
        mPageTypeName = mTypeName;
        String text = getEditText(mEtSearch);
        ServiceApi.BUILD.homeSearch(text, mPriceSort, mSalesSort, mStart, mTypeName, mTypeClass).enqueue(this);
    }

    @Override
    public void onResponse(Call<DataList<SearchResult>> call, Response<DataList<SearchResult>> response) {
        mProgressDialog.dismiss();
        if (response.isSuccessful()) {
            // The category filter is dropped after every successful response, so a new search is
            // unfiltered unless a category is picked again; later pages keep their search's filter.
            mTypeClass = 0;
            mTypeName = "";
            mLlClass.setVisibility(View.GONE);
            Log.d("SearchActivity", response.body().data.toString());
            List<SearchResult> data = response.body().data;
            // The empty message shows only when the first page is empty; an empty later page
            // leaves the current results visible.
            if (data.size() == 0 && mStart == 0) {
                mViewNoResult.setVisibility(View.VISIBLE);
            } else {
                mViewNoResult.setVisibility(View.GONE);
            }
            if (mStart == 0) {
                mAdapter.removeAll();
            }
            mAdapter.addData(data);
            // Example: a first page of 10 results moves mStart from 0 to 1; if the next load-more
            // returns nothing, mStart stays 1 and later load-mores ask for page 1 again.
            if (data.size() > 0) {
                mStart++;
            }
        }
    }

    @Override
    public void onFailure(Call<DataList<SearchResult>> call, Throwable t) {
        // Failure only closes the dialog; mStart and the filter are kept, so the same page can be
        // asked for again.
        mProgressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Opens the category panel on its first level and resets both sort icons to unchecked; the
        // stored sort directions are kept.
        if (v.getId() == R.id.rbtn_1) {
            mLlClass.setVisibility(View.VISIBLE);
            mRadioGroup.getChildAt(0).performClick();
            Drawable drawable = getResources().getDrawable(R.mipmap.down_price_uncheck);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mRbtn2.setCompoundDrawables(null, null, drawable, null);
            mRbtn3.setCompoundDrawables(null, null, drawable, null);
        }
        if (v.getId() == R.id.rbtn_2) {
            mLlClass.setVisibility(View.GONE);
            // Each tap flips the sales direction and its arrow icon; the price icon is reset,
            // though mPriceSort keeps its value and is still sent.
            if (mSalesSort.equals("desc")) {
                mSalesSort = "asc";
                Drawable drawable = getResources().getDrawable(R.mipmap.down_price_asc);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mRbtn2.setCompoundDrawables(null, null, drawable, null);
            } else if (mSalesSort.equals("asc")) {
                mSalesSort = "desc";
                Drawable drawable = getResources().getDrawable(R.mipmap.down_price_desc);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mRbtn2.setCompoundDrawables(null, null, drawable, null);
            }
            Drawable drawable = getResources().getDrawable(R.mipmap.down_price_uncheck);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mRbtn3.setCompoundDrawables(null, null, drawable, null);
            // A sort change always starts again from the first page.
            searchRequest();
        }
        if (v.getId() == R.id.rbtn_3) {
            mLlClass.setVisibility(View.GONE);
            // Same toggle as the sales button, for price; here the sales icon is reset while
            // mSalesSort is still sent.
            if (mPriceSort.equals("desc")) {
                mPriceSort = "asc";
                Drawable drawable = getResources().getDrawable(R.mipmap.down_price_asc);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mRbtn3.setCompoundDrawables(null, null, drawable, null);
            } else if (mPriceSort.equals("asc")) {
                mPriceSort = "desc";
                Drawable drawable = getResources().getDrawable(R.mipmap.down_price_desc);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mRbtn3.setCompoundDrawables(null, null, drawable, null);
            }
            Drawable drawable = getResources().getDrawable(R.mipmap.down_price_uncheck);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mRbtn2.setCompoundDrawables(null, null, drawable, null);
            searchRequest();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always closes the screen; category levels on the fragment back stack are not popped
        // one by one.
        finish();
    }

    @Override
    public void onItemClick(RecyclerViewHolder holder, int position) {
        //进行条目打开
        SearchResult searchResult = mAdapter.getItem(position);
        // Opens the product by the pid of the tapped result.
        ProductDetailActivity.start(this, searchResult.pid);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means list mode (type 1), unchecked means a two-column grid (type 2). The
        // adapter's type picks the item layout, so it must change together with the layout manager
        // before the rebind.
        if (isChecked) {
            //listview
            mRecycleView.setLayoutManager(new LinearLayoutManager(this));
            mAdapter.setType(1);
            mAdapter.notifyDataSetChanged();
        } else {
            mRecycleView.setLayoutManager(new GridLayoutManager(this, 2));
            mAdapter.setType(2);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One level of the category picker: its view is a bare GridView filled from the category list
     * request for its level. Arguments "key" hold the level (1 to 3) and "Integer" the parent
     * category id.
     */
    public static class ClassGridViewFragment extends BaseSuperFragment implements retrofit2.Callback<DataList<SearchType>> {
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THR = 3;
        private OnItemClickListener mListener;

        public static ClassGridViewFragment newInstance(int type, int parentId) {
            Bundle args = new Bundle();
            args.putInt("key", type);
            args.putInt("Integer", parentId);
            ClassGridViewFragment fragment = new ClassGridViewFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return new GridView(getContext());
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            int key = getArguments().getInt("key");
            int parentId = getArguments().getInt("Integer");
            // Level 1 ignores parentId; levels 2 and 3 fetch the children of parentId. Any other
            // key sends no request, and the grid stays empty.
            switch (key) {
                case TYPE_ONE:
                    ServiceApi.BUILD.typeOneList().enqueue(this);
                    break;
                case TYPE_TWO:
                    ServiceApi.BUILD.typeTwoList(parentId).enqueue(this);
                    break;
                case TYPE_THR:
                    ServiceApi.BUILD.typeThreeList(parentId).enqueue(this);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onResponse(Call<DataList<SearchType>> call, Response<DataList<SearchType>> response) {
            if (response.isSuccessful() && getView() != null) {
                // Relies on onCreateView having returned a GridView, which is then styled here as
                // a single-choice grid with two columns.
                GridView gridView = (GridView) getView();
                gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
                gridView.setBackgroundColor(Color.parseColor("#EDEDED"));
                gridView.setNumColumns(2);
                List<SearchType> data = response.body().data;
                BaseAdapter baseAdapter = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        return data.size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return data.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_type_class, parent, false);
                        TextView textView = inflate.findViewById(R.id.text);
                        textView.setText(data.get(position).name);
                        return inflate;
                    }
                };
                gridView.setAdapter(baseAdapter);
                // The listener is read when an item is tapped, not when the fragment is created,
                // so one set after the add transaction still receives clicks.
                gridView.setOnItemClickListener((parent, view, position, id) -> {
                    if (mListener != null) {
                        mListener.onItemClick(position, data.get(position));
                    }
                });
            }
        }

        @Override
        public void onFailure(Call<DataList<SearchType>> call, Throwable t) {

        }

        /**
         * Returns this so the call can be chained after newInstance.
         */
        public ClassGridViewFragment setOnItemClickListener(OnItemClickListener listener) {
            mListener = listener;
            return this;
        }
    }

    /**
     * Reports a category pick with its grid position and the SearchType item, whose Id and name
     * drive the next level and the search filter.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, SearchType searchType);
    }
}
