/*
 * Builds a store screen with a header title, a shop-name line ending in an inline icon, and a
 * tabbed pager. The pager holds one DemoFragment for each entry in mTitle. Each DemoFragment shows
 * a RecyclerView of ten item_guesswant rows with no data bound to them. The icon is drawn by an
 * ImageSpan that replaces two extra characters appended after the name.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FoucsStoreActivity extends BaseSuperActivity
{
	private TabLayout mTab;
	private ViewPager mViewPager;
	private List<Fragment> mFragment;
	/**
	 * The array length sets how many fragments are created, and it is passed to ViewPagerAdapter
	 * together with the fragments.
	 */
	private String[] mTitle = { "首页", "供应产品", "公司介绍", "联系方式" };
	private TextView mTvTitle, mTvShopName;

	@Override protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_gz);
		setSupportActionBar(R.id.action_bar);
		mTab = (TabLayout) findViewById(R.id.tab_layout);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvShopName = (TextView) findViewById(R.id.tv_shopName);
		mTvTitle.setText("我的关注");
		String shopName = "示例商行";
		// Two extra characters follow the name so the span has something to replace. For a
		// 4-character name, the span covers indices 4 to 6.
		SpannableString spanString = new SpannableString(shopName + "图标");
		Drawable drawable = getResources().getDrawable(R.mipmap.logo_center_gz);
		// A drawable needs bounds before an ImageSpan can draw it. Here they are 50×25 dp,
		// converted to pixels by dp2px.
		drawable.setBounds(0, 0, dp2px(50), dp2px(25));
		ImageSpan span = new ImageSpan(drawable);
		spanString.setSpan(span, shopName.length(), shopName.length() + 2,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTvShopName.setText(spanString);
		mFragment = new ArrayList<>();
		for (int i = 0; i < mTitle.length; i++)
		{
			mFragment.add(new DemoFragment());
		}
		mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), mFragment, mTitle));
		// Runs after setAdapter so the tabs are built from the pager's pages.
		mTab.setupWithViewPager(mViewPager);
	}

	/**
	 * A minimal holder, needed because RecyclerView.ViewHolder is abstract.
	 */
	private static class DemoHolder extends RecyclerView.ViewHolder
	{

		public DemoHolder(View itemView)
		{
			super(itemView);
		}
	}

	/**
	 * Public and static so the framework can re-create the fragment on restore without an outer
	 * activity instance.
	 */
	public static class DemoFragment extends BaseSuperFragment
	{
		@Nullable @Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
				@Nullable Bundle savedInstanceState)
		{
			return inflater.inflate(R.layout.fm_news, container, false);
		}

		@Override
		public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
		{
			super.onViewCreated(view, savedInstanceState);
			final RecyclerView recycleView = (RecyclerView) view.findViewById(R.id.recycler_view);
			recycleView.setLayoutManager(new LinearLayoutManager(getContext()));
			recycleView.setAdapter(new RecyclerView.Adapter()
			{
				@NonNull
				@Override
				public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
				{
					return new DemoHolder(
							LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guesswant, parent,
									false));
				}

				@Override
				public int getItemCount()
				{
					// A fixed ten rows. Since onBindViewHolder does nothing, each row shows only
					// the layout's default content.
					return 10;
				}

				@Override
				public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
				{
				}
			});
		}
	}
}
