/*
 * Shows a search box above a list of past keywords kept in a local database, and opens
 * NewsSearchResultActivity for a chosen keyword. A keyword comes from the keyboard's search key,
 * the search button or a tap on a history entry. The first two paths also store the keyword
 * through intputValues, once per distinct name. loadData rebuilds the history list from the whole
 * table and runs on create, after each new insert and after the confirmed delete-all. Every path
 * reads and writes through the single DAO set up in onCreate.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.news.bean.DaoMaster;
import cn.com.pelveno.administrator.myapplication.news.bean.SearchHository;
import cn.com.pelveno.administrator.myapplication.news.bean.SearchHositoryDao;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * 新闻搜索页面
 */

public class NewsSearchActivity extends BaseSuperActivity implements View.OnClickListener{

    private EditText mEditInput;

    private RecyclerView mRecycleView;
    /**
     * Header row of the history section; loadData always shows or hides it together with the list,
     * so it never appears without entries.
     */
    private RelativeLayout mRlHository;
    /**
     * Created in onCreate before loadData runs; loadData, intputValues and the delete dialog all
     * share this instance.
     */
    private SearchHositoryDao mHositoryDao;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers are asked for a light status bar.
        LightStatusBarUtils.setLightStatusBar(this,true);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this,true);
        setContentView(R.layout.activity_news_search);
        // Paired with requestFocus below so the keyboard is already open on the input when the
        // page appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);//显示输入法
        setSupportActionBar(R.id.action_bar);
        findViewById(R.id.tv_search).setOnClickListener(this);
        mRlHository = (RelativeLayout) findViewById(R.id.rl_hository);
        findViewById(R.id.ibn_del).setOnClickListener(this);
        mRecycleView = (RecyclerView) findViewById(R.id.recycler_view);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        // Both pull gestures are switched off, so the history list is static and only changes
        // through loadData.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));

        mEditInput = (EditText) findViewById(R.id.et_input);

        // All history rows live in the database named "search-hository".
        DaoMaster.DevOpenHelper devOpenHelper= new DaoMaster.DevOpenHelper(this, "search-hository");
        mHositoryDao = new DaoMaster(devOpenHelper.getReadableDb()).newSession().getSearchHositoryDao();

        mEditInput.requestFocus();//获取光标
        //给软键盘的搜索键点击添加监听事件
        mEditInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed (true); returning false for other actions
                // leaves them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = mEditInput.getText().toString().trim();
                    // The text is trimmed first, so input of only spaces becomes empty and is
                    // rejected with a toast without opening results.
                    if (TextUtils.isEmpty(keyWord)) {
                        ToastUtils.show("请输入关键词");
                    }else {
                        NewsSearchResultActivity.start(NewsSearchActivity.this, keyWord);
                        intputValues(keyWord);
                        // Only this keyboard path hides the keyboard; the search button path
                        // leaves it open.
                        closeKeyboard(mEditInput);
                    }
                    return true;
                }
                return false;
            }
        });
        loadData();
    }

    private void loadData() {
        // Reads every row, whatever its type. The list is final so the click listener below
        // indexes the same snapshot that the adapter shows.
        final List<SearchHository> mList = mHositoryDao.queryBuilder().build().list();
        // With no rows, the old adapter is not cleared; the list and header are just hidden.
        if (mList.size() > 0) {
            mRlHository.setVisibility(View.VISIBLE);
            mRecycleView.setVisibility(View.VISIBLE);
            mRecycleView.setAdapter(new BaseRecyclerAdapter<SearchHository>(mList, R.layout.textview_corners, new BaseRecyclerAdapter.BindViewHolder<SearchHository>() {
                @Override
                public void onBindViewHolder(RecyclerViewHolder recyclerViewHolder, SearchHository bean, int position) {
                    TextView text= (TextView) recyclerViewHolder.findViewById(R.id.tv_content);
                    // Resource id 0 removes the layout's background from the text view.
                    text.setBackgroundResource(0);
                    text.setText(bean.getName());
                }
            },new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerViewHolder recyclerViewHolder, int position) {
                    // A history tap fills the box and opens results but does not call
                    // intputValues, because the keyword is already stored.
                    mEditInput.setText(mList.get(position).getName());
                    NewsSearchResultActivity.start(NewsSearchActivity.this, mList.get(position).getName());
                }
            }));
        }else {
            mRecycleView.setVisibility(View.GONE);
            mRlHository.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ibn_del:
                // Only the positive button deletes; the negative button has a null listener, so it
                // just dismisses the dialog.
                new AlertDialog.Builder(this)
                        .setMessage("确定删除历史记录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mHositoryDao.deleteAll();
                                // After deleteAll the table is empty, so this reload hides the
                                // header and the list.
                                loadData();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                break;
            case R.id.tv_search:
                // Same rule as the keyboard path: a trimmed empty keyword only shows a toast.
                String keyWord = mEditInput.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    ToastUtils.show("请输入关键词");
                }else {
                    NewsSearchResultActivity.start(NewsSearchActivity.this, keyWord);
                    intputValues(keyWord);
                }
                break;
        }
    }

    private void intputValues(String keyWord) {
        // Deduplicates by exact name among type-1 rows. Searching "news" twice stores one row, and
        // the list is reloaded only when a row was inserted.
        List<SearchHository> mListData = mHositoryDao.queryRaw("WHERE type=1 and name=?", keyWord);
        if (mListData.size() == 0) {
            SearchHository hository = new SearchHository();
            hository.setType(1);
            hository.setName(keyWord);
            mHositoryDao.insert(hository);
            loadData();//刷新数据
        }
    }
}
