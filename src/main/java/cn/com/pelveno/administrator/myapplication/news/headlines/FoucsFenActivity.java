/*
 * Shows a paged list of the user's fans, fetched from ServiceApi.fansData using the login token
 * and the page counter mStart. onCreate builds the list and adapter and runs the first loadData.
 * Each load-more gesture schedules another loadData. Every response is appended through
 * mAdapter.loadmore, and the page counter advances only when a page came back with items.
 * Pull-down refresh is turned off, so pages only accumulate and are never reloaded from the start.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.DataList;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.news.bean.FoucsFenData;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.CircleTransform;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FoucsFenActivity extends BaseSuperActivity
{
	/**
	 * Intent extra key that start writes and onCreate reads to show the fan count in the header.
	 */
	private static final String FEN_NUM = "fenNum";
	private RecyclerView mRecycleView;
	private SmartRefreshLayout smartRefreshLayout;
	/**
	 * Page index sent to fansData, starting at 0. It grows only after a non-empty page, so after
	 * an empty page the next load-more asks for the same page again.
	 */
	private int mStart;
	private List<FoucsFenData> mData;
	private BaseRecyclerAdapter<FoucsFenData> mAdapter;
	private TextView mTvEmpty;

	/**
	 * The fan count is only displayed in the header; it does not limit how many pages are loaded.
	 */
	public static void start(Activity act, int fenNum)
	{
		Intent intent = new Intent(act, FoucsFenActivity.class);
		intent.putExtra(FEN_NUM, fenNum);
		act.startActivity(intent);
	}

	@Override protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foucs_fen);
		setSupportActionBar(R.id.action_bar);
		setText(R.id.tv_title, "我的粉丝");
		// If the extra is missing, the count shows as 0.
		setText(R.id.tv_number, "数量" + getIntent().getIntExtra(FEN_NUM, 0));
		mTvEmpty = (TextView) findViewById(R.id.tv_no_result);
		smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
		mRecycleView = (RecyclerView) findViewById(R.id.recycler_view);
		// Refresh stays off because nothing resets mStart or clears mData, so a refresh would only
		// append duplicates.
		smartRefreshLayout.setEnableRefresh(false);
		smartRefreshLayout.setOnLoadmoreListener(this::onLoadmore);
		mData = new ArrayList<>();
		mRecycleView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new BaseRecyclerAdapter<>(mData, R.layout.item_foucs_manager,
				new BaseRecyclerAdapter.BindViewHolder<FoucsFenData>()
				{
					@Override
					public void onBindViewHolder(RecyclerViewHolder holder, FoucsFenData data, int position)
					{
						// Further down, a state of 1 shows one follow label and any other value
						// shows the mutual-follow label.
						holder.text(R.id.tv_title, data.nickname);
						holder.text(R.id.tv_zan, data.zannum);
						holder.text(R.id.tv_follow, data.follownum);
						holder.text(R.id.tv_fan, data.fansnum);
						((TextView) holder.findViewById(R.id.tv_foucs)).setText(
								data.state == 1 ? "已关注" : "互相关注");
						final TextView tv = (TextView) holder.findViewById(R.id.tv_truduct);
						tv.setVisibility(View.VISIBLE);
						tv.setText(data.intro);
						final ImageView img = (ImageView) holder.findViewById(R.id.img_view);
						// Picasso fetches the head image asynchronously and crops it to a circle
						// before putting it into the row's image view.
						Picasso.with(FoucsFenActivity.this).load(data.head).transform(new CircleTransform())
								.into(img);
					}
				});
		mRecycleView.setAdapter(mAdapter);
		loadData();
	}

	public void onLoadmore(RefreshLayout refreshlayout)
	{
		// Waits 1500 ms after the gesture, then fetches the next page.
		refreshlayout.getLayout().postDelayed(() ->
		{
			loadData();
		}, 1500);
	}

	private void loadData()
	{
		ServiceApi.BUILD.fansData(Login.getToken(this), mStart)
				.enqueue(new Callback<DataList<FoucsFenData>>()
				{
					@Override
					public void onResponse(Call<DataList<FoucsFenData>> call,
							Response<DataList<FoucsFenData>> response)
					{
						// The indicator is finished before the early return, so the spinner stops
						// even when the body is null.
						smartRefreshLayout.finishLoadmore();
						if (response == null || response.body() == null)
							return;
						final List<FoucsFenData> data = response.body().data;
						// An empty view appears only when the very first page is empty, and
						// load-more is then disabled. An empty later page just leaves the list as
						// it is.
						if (data.size() == 0 && mStart == 0)
						{
							mTvEmpty.setVisibility(View.VISIBLE);
							smartRefreshLayout.setEnableLoadmore(false);
						}
						mAdapter.loadmore(data);
						if (data.size() > 0)
						{
							mStart ++;
						}
					}

					@Override
					public void onFailure(Call<DataList<FoucsFenData>> call, Throwable t)
					{
						// A failure only stops the indicator; mStart is unchanged, so the next
						// load-more retries the same page.
						smartRefreshLayout.finishLoadmore();
					}
				});
	}
}
