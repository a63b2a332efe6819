/*
 * Shows the reviews of one headline in a list that only supports loading more. getFragment stores
 * the headline id in the arguments, and onViewCreated reads it back, wires the refresh layout and
 * adapter, and requests page 0. Each load-more gesture waits two seconds before requesting the
 * page held in mStart. onResponse appends the returned reviews, toggles the empty message and the
 * no-more-data footer, and advances mStart by one for each non-empty page. Tapping a review opens
 * its author's page.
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
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc 头条评论
 */

public class DetailReviewFragment extends BaseSuperFragment implements OnLoadmoreListener,
        BaseRecyclerAdapter.OnItemClickListener, Callback<DataList<HeadReviewData>> {


    private TextView mTvEmpty;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecycleView;
    private List<HeadReviewData> mDataReview;
    private DetailReviewAdapter mReviewAdapter;
    private long mHeadId;


    public static DetailReviewFragment getFragment(long headId) {
        DetailReviewFragment fragment = new DetailReviewFragment();
        Bundle bundle = new Bundle();
        // The key "Long" must match the one read in onViewCreated; a missing key makes getLong
        // return 0 as the headline id.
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
        mRecycleView = view.findViewById(R.id.recycler_view);
        mTvEmpty = view.findViewById(R.id.tv_no_result);
        // Pull-to-refresh is turned off, so the load-more gesture handled by onLoadmore is the
        // only way to fetch further reviews.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadmoreListener(this);

        mHeadId = getArguments().getLong("Long");
        mStart = 0;
        mDataReview = new ArrayList<>();
        mRecycleView.setLayoutManager(new LinearLayoutManager(getSuperActivity()));
        mReviewAdapter = new DetailReviewAdapter(getContext(), this);
        mRecycleView.setAdapter(mReviewAdapter);
        loadReview();
    }

    /**
     * Index of the next page to request, starting at 0 and advanced only after a page that holds
     * at least one review.
     */
    private int mStart;

    private void loadReview() {
        ServiceApi.BUILD.HeadReview(Login.getToken(getSuperActivity()), mHeadId, mStart)
                .enqueue(this);
    }

    @Override
    public void onLoadmore(final RefreshLayout refreshlayout) {
        // The request goes out two seconds after the gesture, and the footer is closed right after
        // enqueuing, before the reply arrives.
        refreshlayout.getLayout().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadReview();
                refreshlayout.finishLoadmore();
            }
        }, 2000);
    }

    @Override
    public void onItemClick(RecyclerViewHolder itemHolder, int position) {
        // Maps the tapped row to its review through the adapter and opens that reviewer's page by
        // uid.
        OthersCenterActivity.start(getContext(), mReviewAdapter.getItem(position).uid);
    }

    private boolean isReresh;

    @Override
    public void onResponse(Call<DataList<HeadReviewData>> call, Response<DataList<HeadReviewData>> response) {
        if (response.isSuccessful() && null != response) {
            List<HeadReviewData> data = response.body().data;
            // The empty message appears only when the first page (mStart 0) is empty; an empty
            // later page just ends paging. Example: page 0 returns 10 reviews, so mStart becomes
            // 1; page 1 returns none, so the footer switches to no more data and mStart stays 1.
            if (data.size() == 0 && mStart == 0) {
                mTvEmpty.setText("暂无评论内容,快抢沙发");
                mTvEmpty.setVisibility(View.VISIBLE);
                mTvEmpty.setCompoundDrawables(null, null, null, null);
            } else {
                mTvEmpty.setVisibility(View.GONE);
            }

            if (data.size() == 0) {
                mRefreshLayout.finishLoadmoreWithNoMoreData();
            } else {
                mRefreshLayout.resetNoMoreData();
            }
            // With isReresh set, the list is emptied before this page is added, and the flag is
            // cleared so that later pages append.
            if (isReresh) {
                mReviewAdapter.cleanAll();
                mReviewAdapter.addData(data);
                isReresh = false;
            } else {
                mReviewAdapter.addData(data);
            }
            if (data.size() > 0) {
                mStart += 1;
            }
        }
    }

    @Override
    public void onFailure(Call<DataList<HeadReviewData>> call, Throwable t) {
    }
}
