/*
 * Lists the forwards of one post, page by page, with load-more only. getFragment stores the post
 * id in the arguments, and onViewCreated reads it, starts from page 0 and requests the first page.
 * Each load-more waits two seconds before requesting the page in mStart. onResponse appends
 * non-empty pages and advances mStart; the empty text shows only when the very first page is
 * empty. Tapping an item opens that user's page.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.DataList;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.main.ui.OthersCenterActivity;
import cn.com.pelveno.administrator.myapplication.news.bean.HeadReviewData;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc 头条转发
 */

public class DetailForwardFragment extends BaseSuperFragment implements OnLoadmoreListener,
        BaseRecyclerAdapter.OnItemClickListener, Callback<DataList<HeadReviewData>> {

    private TextView mTvEmpty;
    private SmartRefreshLayout mRefreshLayout;
    private DetailReviewAdapter mForwardAdapter;
    private long mHeadId;
    private int mStart;

    /**
     * The key "Long" must match the one onViewCreated reads.
     */
    public static DetailForwardFragment getFragment(long headId) {
        DetailForwardFragment fragment = new DetailForwardFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("Long", headId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycleview_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        mTvEmpty = view.findViewById(R.id.tv_no_result);
        // Pull-to-refresh is off; new items arrive only through load-more.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadmoreListener(this);

        mHeadId = getArguments().getLong("Long");
        // Each new view starts again at page 0 with a fresh adapter.
        mStart = 0;
        recyclerView.setLayoutManager(new LinearLayoutManager(getSuperActivity()));
        // The review adapter is reused for forward items, and this fragment receives its item
        // clicks.
        mForwardAdapter = new DetailReviewAdapter(getContext(), this);
        recyclerView.setAdapter(mForwardAdapter);
        loadForward();
    }

    private void loadForward() {
        ServiceApi.BUILD.headDetailForword(mHeadId, mStart).enqueue(this);
    }

    @Override
    public void onLoadmore(final RefreshLayout refreshlayout) {
        refreshlayout.getLayout().postDelayed(() -> {
            // The request goes out and the indicator is finished right away, before the response
            // arrives.
            loadForward();
            refreshlayout.finishLoadmore();
        }, 2000);
    }

    @Override
    public void onItemClick(RecyclerViewHolder itemHolder, int position) {
        // Opens the page of the user whose uid is on the tapped item.
        OthersCenterActivity.start(getContext(), mForwardAdapter.getItem(position).uid);
    }

    @Override
    public void onResponse(Call<DataList<HeadReviewData>> call, Response<DataList<HeadReviewData>> response) {
        if (response.isSuccessful()) {
            List<HeadReviewData> data = response.body().data;
            // The empty message applies only to the first page (mStart 0); an empty later page
            // keeps the existing list on screen.
            if (data.size() == 0 && mStart == 0) {
                mTvEmpty.setText("暂无转发");
                mTvEmpty.setVisibility(View.VISIBLE);
                // Removes any icons the layout gives the empty text.
                mTvEmpty.setCompoundDrawables(null, null, null, null);
            } else {
                mTvEmpty.setVisibility(View.GONE);
            }

            if (data.size() == 0) {
                // An empty page ends load-more and leaves mStart unchanged.
                mRefreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                mRefreshLayout.resetNoMoreData();
                mForwardAdapter.addData(data);
                // Advances to the next page: after pages 0 and 1 both return items, mStart is 2.
                mStart += 1;
            }
        }
    }

    /**
     * Failures are ignored; mStart is unchanged, so the next load-more asks for the same page
     * again.
     */
    @Override
    public void onFailure(Call<DataList<HeadReviewData>> call, Throwable t) {
    }
}
