/*
 * Shows another user's profile. start() passes the user id in an intent extra. onCreate sets up a
 * one-tab pager holding that user's posts fragment and requests the profile using the logged-in
 * user's token. A successful response is applied one second later by initUserView, which fills in
 * the counts, name, follow state, avatar and the tab's post count. User holds the profile fields
 * and Product holds item fields, both as plain public fields.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.Data;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.base.SimpleCallback;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.view.CircleTransform;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerStateAdapter;

import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Response;

public class OthersCenterActivity extends BaseSuperActivity {
    private TabLayout mTabLayout;
    private long mUid;

    /**
     * Puts the id under "key", which onCreate reads back.
     */
    public static void start(Context context,long uid){
        Intent intent = new Intent(context,OthersCenterActivity.class);
        intent.putExtra("key",uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this,true);
        LightStatusBarUtils.setLightStatusBar(this,true);
        setContentView(R.layout.activity_others_center);
        Toolbar toolbar = (Toolbar) findViewById(R.id.action_bar);
        actionBar(toolbar);
        // If the extra is missing, the id is 0 and that value is still used for the fragment and
        // the request.
        mUid = getIntent().getLongExtra("key",0);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        ViewPagerStateAdapter adapter = new ViewPagerStateAdapter(getSupportFragmentManager(),
                new Fragment[]{OthersWttFragment.newInstance(mUid)},new String[]{"微头条"});
        viewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(viewPager);
        // Only onResponse is overridden, and it ignores unsuccessful responses, so the header
        // keeps its layout defaults in that case.
        ServiceApi.BUILD.otherInfo(Login.getToken(this),mUid).enqueue(new SimpleCallback<Data<User>>(){
            @Override
            public void onResponse(Call<Data<User>> call, Response<Data<User>> response) {
                if (response.isSuccessful()){
                    // The Handler is created on the main thread, so initUserView runs there 1000
                    // ms after the response arrives.
                    new Handler().postDelayed(()-> initUserView(response.body().data),1000);
                }
            }
        });
    }

    private void initUserView(User data) {
        // Five carriage returns separate the like, follow and fan counts on one line.
        String s = data.zannum + " 获赞\r\r\r\r\r" + data.follownum + "关注\r\r\r\r\r" + data.fansnum + "粉丝";
        setText(R.id.tv_num,s).setBackgroundColor(Color.TRANSPARENT);
        setText(R.id.tv_name,data.nickname).setBackgroundColor(Color.TRANSPARENT);
        // state 1 gives "已关注", state 2 overrides to "互相关注", and any other value keeps "未关注".
        String follow = data.state == 1 ? "已关注" : "未关注";
        follow = data.state == 2 ? "互相关注" : follow;
        setText(R.id.tv_follow,follow).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.image).setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) findViewById(R.id.iv_head);
        Picasso.with(this).load(data.head).transform(new CircleTransform())
                .placeholder(R.mipmap.user_head_def)
                .error(R.mipmap.user_head_def).into(imageView);
        // Tab 0 always exists because the adapter holds exactly one fragment. The count is
        // appended directly, e.g. "微头条12".
        mTabLayout.getTabAt(0).setText("微头条" + data.wtoutiaonum);
    }

    private void actionBar(@Nullable Toolbar toolbar) {
        // The toolbar is styled before setSupportActionBar installs it as the action bar.
        toolbar.setBackgroundColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        setSupportActionBar(toolbar);
    }

    /**
     * Filled from the profile response. initUserView reads every field except Id, productnum and
     * type.
     */
    public static class User{
        public long Id;
        public String nickname;
        public String head;
        public int zannum;
        public int follownum;
        public int fansnum;
        public int wtoutiaonum;
        public int productnum;
        public int type;
        public int state;
    }

    public static class Product{
        public long Id;
        public String photo;
        public int price;
        public String title;
    }
}
