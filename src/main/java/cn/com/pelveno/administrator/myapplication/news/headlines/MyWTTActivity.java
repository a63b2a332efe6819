/*
 * Shows a paged list of the posts returned for the stored login token in a RecyclerView, and lets
 * the user open, like, collect, share, forward and delete them. onCreate wires a WeiHeadAdapter to
 * a SmartRefreshLayout and calls autoRefresh, which runs onRefresh to fetch page 0. onLoadmore
 * then fetches the following pages through the shared mStart counter, and parseJson turns each
 * response body into WeiHead models. The adapter's click callbacks call ServiceApi endpoints and
 * patch the clicked model and its TextView in place. Opening a post records mClickPosition, so
 * onActivityResult can apply the counter changes that the detail screen sends back.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.base.ShareHelper;
import cn.com.pelveno.administrator.myapplication.base.SimpleCallback;
import cn.com.pelveno.administrator.myapplication.main.bean.Photo;
import cn.com.pelveno.administrator.myapplication.news.bean.WeiHead;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.bean.ResultData;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.util.LogUtils;
import cn.com.pelveno.administrator.myapplication.util.MainConstant;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the adapter's click listener and as the refresh layout's refresh and load-more listener,
 * so all list interaction is routed through this activity.
 */
public class MyWTTActivity extends BaseSuperActivity implements WeiHeadAdapter.OnItemClick,OnLoadmoreListener, OnRefreshListener {
    private WeiHeadAdapter mWeiHeadAdp;

    private RecyclerView mRecycleView;
    private SmartRefreshLayout mRefreshLayout;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Index of the next page to request. It is reset to 0 on refresh and advanced only after a
     * non-empty page arrives, so an empty or failed page is requested again on the next load-more.
     */
    private int mStart = 0;
    /**
     * Read from the "Long" extra and set to -1 when the extra is absent. It only selects the title
     * text; requests always use mToken.
     */
    private long mUid;
    /**
     * Read once in onCreate, so a login made while this screen is open is not seen by the refresh,
     * load-more or delete requests.
     */
    private String mToken;
    /**
     * Row that was opened last. onActivityResult applies the detail screen's result to this row,
     * so it must still point at the same item when the result comes back.
     */
    private int mClickPosition;

    /**
     * Starts this screen with a user id under the same "Long" extra key that onCreate reads back.
     */
    public static void otherWtt(Context context,long id){
        Intent intent = new Intent(context,MyWTTActivity.class);
        intent.putExtra("Long",id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wtt);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this, true);
        LightStatusBarUtils.setLightStatusBar(this, true);
        // Uses -1 as the "no id passed" sentinel, which the title check on the next lines relies
        // on.
        mUid = getIntent().getLongExtra("Long",-1);
        mToken  = Login.getToken(getContext());
        setSupportActionBar(R.id.action_bar);
        // Shows an empty title when an id was passed in and the fixed title otherwise.
        setText(R.id.tv_title,mUid!=-1?"":"我的微头条");
        mRecycleView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecycleView.setLayoutManager(new LinearLayoutManager( this, RecyclerView.VERTICAL, false));
        mWeiHeadAdp = new WeiHeadAdapter(this,true);
        mWeiHeadAdp.setOnItemClickListener(this);
        mRecycleView.setAdapter(mWeiHeadAdp);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mSmartRefreshLayout.setEnableHeaderTranslationContent(true);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mSmartRefreshLayout.setOnLoadmoreListener(this);
        // Runs onRefresh straight away, so the first page loads without a pull gesture.
        mSmartRefreshLayout.autoRefresh();

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resets paging before the request is built, so the refresh always asks for page 0.
        mStart = 0;
        // The request is sent one second after the gesture, and the callback runs later still, so
        // the adapter may change before the response arrives.
        refreshlayout.getLayout().postDelayed(()->
                ServiceApi.BUILD.userWeiHead(mToken,mStart).enqueue(new SimpleCallback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(!response.isSuccessful()){
                            refreshlayout.finishRefresh();
                            return;
                        }
                        try {
                            String json = response.body().string();
                            ArrayList<WeiHead> weiHeads = parseJson(json);
                            // A null or empty page counts as "nothing posted". The current list is
                            // left as it is and load-more is switched off.
                            if (null != weiHeads && weiHeads.size() != 0 ) {
                                // Clears and refills the list instead of appending. This avoids
                                // duplicates when the user pulls to refresh after scrolling. For
                                // example, with pages 0 and 1 loaded, a refresh shows page 0 only
                                // and sets mStart to 1.
                                mWeiHeadAdp.removeAll();
                                mWeiHeadAdp.addAll(weiHeads);
                                mStart++;
                                // Switches load-more back on after an earlier empty page had
                                // marked the end of the data.
                                refreshlayout.resetNoMoreData();
                                refreshlayout.finishRefresh();
                            } else {
                                Snackbar.make(mRecycleView, "您还没有发布过微头条", Snackbar.LENGTH_LONG).show();
                                refreshlayout.finishLoadmoreWithNoMoreData();
                                refreshlayout.finishRefresh();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            refreshlayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        refreshlayout.finishRefresh();
                    }
                })
                , 1000);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Requests the page at the current mStart without resetting it. After a refresh set mStart
        // to 1, this asks for page 1, then 2, and so on.
        refreshlayout.getLayout().postDelayed(()->
                ServiceApi.BUILD.userWeiHead(mToken,mStart).enqueue(new SimpleCallback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(!response.isSuccessful()){
                            refreshlayout.finishLoadmore();
                            return;
                        }
                        try {
                            String json = response.body().string();
                            ArrayList<WeiHead> weiHeads = parseJson(json);
                            // Appends a non-empty page and advances the counter. An empty page
                            // marks the end, so the layout stops offering load-more until the next
                            // refresh resets it.
                            if (null != weiHeads && weiHeads.size() != 0 ) {
                                mWeiHeadAdp.addAll(weiHeads);
                                mStart++;
                                refreshlayout.finishLoadmore();
                            } else {
                                refreshlayout.finishLoadmoreWithNoMoreData();
                                refreshlayout.finishLoadmore();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            refreshlayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        refreshlayout.finishLoadmore();
                    }
                })
                , 1000);
    }

    /**
     * Reads the top-level "data" array. Every listed field is fetched with a strict getter, so one
     * missing or mistyped key throws and the whole page is dropped by the caller's catch. An empty
     * array yields an empty list, which the callers treat as "no more data".
     */
    private ArrayList<WeiHead> parseJson(String json) throws Exception {
        LogUtils.i("json:" + json);
        ArrayList<WeiHead> list = new ArrayList<>();
        JSONObject object = new JSONObject(json);
        JSONArray array = object.getJSONArray("data");
        Log.d("MyWTTActivity","array.length():" + array.length());
        for (int i = 0; i < array.length(); i++) {
            WeiHead model = new WeiHead();
            JSONObject item = array.getJSONObject(i);
            model.Id = item.getLong("Id");
            model.nickname = item.getString("nickname");
            model.head = item.getString("head");
            model.typeid = item.getInt("typeid");
            model.type = item.getInt("type");
            model.filename = item.getString("filename");
            model.filephoto = item.getString("filephoto");
            model.timer = item.getString("timer");
            model.content = item.getString("content");
            model.isforward = item.getInt("isforward");
            model.forward_content = item.getString("forward_content");
            model.forward_nickname = item.getString("forward_nickname");
            model.forwardnum = item.getInt("forwardnum");
            model.forward_uid = item.getLong("forward_uid");
            model.forward_Id = item.getLong("forward_Id");
            model.reviewnum = item.getInt("reviewnum");
            model.zannum = item.getInt("zannum");
            model.collectnum = item.getInt("collectnum");
            model.sharenum = item.getInt("sharenum");
            model.readnum = item.getInt("readnum");
            model.crtime = item.getString("crtime");
            model.shareurl = item.getString("shareurl");
            model.sharecontent = item.getString("sharecontent");
            model.sharephoto = item.getString("sharephoto");
            model.iszan = item.getInt("iszan");
            model.iscollect = item.getInt("iscollect");
            model.del_Id = item.getLong("del_Id");
            ArrayList<Photo> photoModels = new ArrayList<>();
            // photoList arrives as a string holding a JSON array, not as a nested array. It is
            // parsed a second time only when it is non-empty, so "" gives an empty photo list
            // rather than an error.
            String string = item.getString("photoList");
            if(string.length()>0){
                JSONArray photos = new JSONArray(string);
                for (int j = 0; j < photos.length(); j++) {
                    JSONObject photoItem = photos.getJSONObject(j);
                    // Each photo entry must carry photo, width and height. For example,
                    // {"photo":"a.jpg","width":640,"height":480} becomes one Photo with those
                    // three values.
                    Photo photoModel = new Photo(photoItem.getString("photo"),photoItem.getInt("width"),photoItem.getInt("height"));
                    photoModels.add(photoModel);
                }
            }
            // Always set, possibly to an empty list, so onCommentClick can call size() on it.
            model.photoList = photoModels;
            list.add(model);
        }
        return list;
    }

    /**
     * Removes the like from a post. onZanClick calls it when the server answers "403", which makes
     * the like button a toggle. Without a token it opens the login screen and sends nothing.
     */
    private void cancleZan (WeiHead model, int position, TextView textView) {
        if(TextUtils.isEmpty(Login.getToken(this))){
            startActivity(LoginActivity.class);
        }else {
            ServiceApi.BUILD.headCancleZan(Login.getToken(this),model.Id).
                    enqueue(new SimpleCallback<ResultData>() {
                        @Override
                        public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                            if (!response.isSuccessful()) return;
                            String code = response.body().result.code;
                            if (code.equals("200")){
                                ToastUtils.show("取消点赞成功！");
                                int zannum = model.zannum;
                                // Stops the count at zero. A count of 0 stays 0, and 5 becomes 4.
                                model.zannum = zannum!=0?zannum-1:0;
                                model.iszan = 0;
                                textView.setText(String.valueOf(model.zannum));
                                mWeiHeadAdp.set(position,model);
                                Drawable nav_up=getResources().getDrawable(R.mipmap.ic_news_thum);
                                // setCompoundDrawables draws only within the drawable's bounds, so
                                // the bounds are set to its intrinsic minimum size first.
                                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                                textView.setCompoundDrawables(nav_up,null,null,null);
                            } else if (code.equals("403")) {
                                ToastUtils.show("未点赞过！");
                            }else{
                                ToastUtils.show("取消点赞失败！");
                            }
                        }

                    });
        }
    }
    /**
     * Removes the post from the user's collection in the same way cancleZan removes a like. The
     * collect button reaches it on a "403" answer, and the collect count is likewise stopped at
     * zero.
     */
    private void cancleCollect (WeiHead model, int position, TextView textView) {
        if(TextUtils.isEmpty(Login.getToken(this))){
            startActivity(LoginActivity.class);
        }else {
            ServiceApi.BUILD.headCancleCollect(Login.getToken(this),model.Id).
                    enqueue(new SimpleCallback<ResultData>() {
                        @Override
                        public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                            if (!response.isSuccessful()) return;
                            String code = response.body().result.code;
                            if (code.equals("200")){
                                ToastUtils.show("取消收藏成功！");
                                int collectnum = model.collectnum;
                                model.collectnum = collectnum!=0?collectnum-1:0;
                                model.iscollect = 0;
                                textView.setText(String.valueOf(model.collectnum));
                                mWeiHeadAdp.set(position,model);
                                Drawable nav_up=getResources().getDrawable(R.mipmap.ic_news_collect);
                                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                                textView.setCompoundDrawables(nav_up,null,null,null);
                            } else if (code.equals("403")) {
                                ToastUtils.show("未收藏过！");
                            }else{
                                ToastUtils.show("取消收藏失败！");
                            }
                        }

                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6 is the request code that onItemClick passes when it opens a detail screen, so only
        // results from those screens are handled here.
        if(requestCode == 6 && resultCode == RESULT_OK){
            int[] ints = data.getIntArrayExtra("key");
            // The detail screen must return exactly six flags; anything else is ignored. In these
            // flags, 1 means an action was done and 2 means it was undone.
            if(ints == null || ints.length!=6)
                return;
            if(ints[MainConstant.READNUM] == MainConstant.CONFIRM){ // 是否阅读
                // Both readnum and the other counters are changed on the adapter's model in place.
                // This one row is then redrawn.
                WeiHead model = mWeiHeadAdp.get(mClickPosition);
                model.readnum += 1;
                mWeiHeadAdp.notifyItemChanged(mClickPosition);
            }
            if(ints[MainConstant.COLLECTION] == MainConstant.CONFIRM){  // 是否收藏
                WeiHead model = mWeiHeadAdp.get(mClickPosition);
                model.collectnum += 1;
                model.iscollect = 1;
                mWeiHeadAdp.notifyItem(mClickPosition,model);

            }
            if(ints[MainConstant.COLLECTION] == MainConstant.CANCEL){  // 取消是否收藏
                WeiHead model = mWeiHeadAdp.get(mClickPosition);
                // Undoing never drives a count below zero. A collectnum of 0 stays 0, and only the
                // flag is cleared.
                if(model.collectnum > 0) model.collectnum -= 1;
                model.iscollect = 0;
                mWeiHeadAdp.notifyItem(mClickPosition,model);
            }
            if(ints[MainConstant.ZAN] == MainConstant.CONFIRM){  // 是否点赞
                WeiHead model = mWeiHeadAdp.get(mClickPosition);
                model.zannum += 1;
                model.iszan = 1;
                mWeiHeadAdp.notifyItem(mClickPosition,model);
            }
            if(ints[MainConstant.ZAN] == MainConstant.CANCEL){  // 取消是否点赞
                WeiHead model = mWeiHeadAdp.get(mClickPosition);
                if(model.zannum > 0) model.zannum -= 1;
                model.iszan = 0;
                mWeiHeadAdp.notifyItem(mClickPosition,model);
            }
            // A value of 1 here means a comment was added, so reviewnum goes up by one.
            if(ints[MainConstant.COMMENT] == MainConstant.CONFIRM){
                WeiHead model = mWeiHeadAdp.get(mClickPosition);
                model.reviewnum += 1;
                mWeiHeadAdp.notifyItem(mClickPosition,model);
            }
        }
    }

    /**
     * Reports a finished share to the server. sharenum and the label are raised by one only when
     * the server answers "200", so a failed report leaves the shown count unchanged.
     */
    private void onSuccess(WeiHead model, int position,TextView textView) {
        ServiceApi.BUILD.shareSuccess(model.Id).enqueue(new SimpleCallback<ResultData>() {

            @Override
            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                if (response.isSuccessful()){
                    String code = response.body().result.code;
                    if (code.equals("200")){
                        ToastUtils.show("分享成功");
                        model.sharenum = model.sharenum + 1;
                        textView.setText(String.valueOf(model.sharenum));
                        mWeiHeadAdp.set(position, model);
                    }
                }
            }

        });
    }

    @Override
    public void onItemClick(int position) {
        WeiHead model=mWeiHeadAdp.get(position);
        // Type 1 opens the text/image detail screen and type 2 opens the video detail screen. Any
        // other type opens nothing.
        if(model.type == 1)
            startActivityForResult(WTTDetailActivity.starter(this,model.Id),6);
        else if(model.type == 2)
            startActivityForResult(WTTVideoDetailActivity.starter(this,model.Id),6);
        // Recorded for every click, including types that open no screen. onActivityResult reads it
        // afterwards.
        mClickPosition = position;
    }

    @Override
    public void onCommentClick(int position, TextView textView) {
        WeiHead model = mWeiHeadAdp.get(position);
        if(model.type == 1){
            // When isforward is 2, forward_Id is passed instead of Id, so the post that was
            // forwarded is shared again rather than the wrapper.
            if(model.isforward==2){
                // For type 1 posts, the preview image is the first photo, or null when the post
                // has no photos.
                ForWardingActivity.start(this,
                        model.forward_Id,
                        model.photoList.size()>0?model.photoList.get(0).photo:null,
                        model.nickname + ":" + model.content,
                        null,model.type);
            }else {
                ForWardingActivity.start(this,
                        model.Id,
                        model.photoList.size()>0?model.photoList.get(0).photo:null,
                        model.nickname + ":" + model.content,
                        null,
                        model.type);
            }

        }else if(model.type == 2){
            if(model.isforward==2) {
                // Video posts use filephoto as the preview image instead of the photo list.
                ForWardingActivity.start(this,
                        model.forward_Id,
                        model.filephoto,
                        model.nickname + ":" + model.content,
                        null,
                        model.type);
            }else {
                ForWardingActivity.start(this,
                        model.Id,
                        model.filephoto,
                        model.nickname + ":" + model.content,
                        null,
                        model.type);
            }

        }
    }

    @Override
    public void onSharedClick(int position, TextView textView) {
        final WeiHead model=mWeiHeadAdp.get(position);
        // Builds a share dialog from the server-supplied share url, text and photo. The success
        // callback reaches onSuccess with the same row and TextView.
        new ShareHelper(this)
                .setShareInfo(
                        model.type,
                        "微头条",
                        model.sharecontent,
                        model.shareurl,
                        model.sharephoto
                )
                .setCallShareSuccessListener(new ShareHelper.CallShareSuccessListener(){
                    @Override
                    public void onShareSuccess() {
                        onSuccess(model,position,textView);
                    }
                })
                .create().show();
    }

    @Override
    public void onCollectionClick(int position, TextView textView) {
        final WeiHead model = mWeiHeadAdp.get(position);
        ServiceApi.BUILD.headCollect(Login.getToken(this),model.Id)
                .enqueue(new SimpleCallback<ResultData>() {
                    @Override
                    public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                        if(!response.isSuccessful()){
                            return;
                        }
                        // The answer code decides the outcome. "200" marks the post collected,
                        // "403" (already collected) turns the click into cancleCollect, and any
                        // other code only shows a failure toast.
                        String code = response.body().result.code;
                        if (code.equals("200")){
                            ToastUtils.show("收藏成功！");
                            model.collectnum = model.collectnum + 1;
                            model.iscollect=1;
                            mWeiHeadAdp.set(position,model);
                            textView.setText(String.valueOf(model.collectnum));
                            Drawable nav_up=getResources().getDrawable(R.mipmap.ic_news_collect_yes);
                            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                            textView.setCompoundDrawables(nav_up,null,null,null);
                        }else if(code.equals("403")){
                            cancleCollect(model,position,textView);
                        }else{
                            ToastUtils.show("收藏失败！");
                        }
                    }

                });
    }

    @Override
    public void onZanClick(int position, TextView textView) {
        final WeiHead model = mWeiHeadAdp.get(position);
        ServiceApi.BUILD.headZan(Login.getToken(this),model.Id)
                .enqueue(new SimpleCallback<ResultData>() {
                    @Override
                    public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                        if(!response.isSuccessful()){
                            return;
                        }
                        // Mirrors onCollectionClick for likes. "200" adds one like and shows the
                        // filled icon, and "403" hands off to cancleZan to remove the like.
                        String code = response.body().result.code;
                        if (code.equals("200")){
                            ToastUtils.show("点赞成功！");
                            model.zannum = model.zannum + 1;
                            model.iszan=1;
                            mWeiHeadAdp.set(position,model);
                            textView.setText(String.valueOf(model.zannum));
                            Drawable nav_up=getResources().getDrawable(R.mipmap.ic_news_thum_yes);
                            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                            textView.setCompoundDrawables(nav_up,null,null,null);
                        }else if(code.equals("403")){
                            cancleZan(model,position,textView);
                        }else{
                            ToastUtils.show("点赞失败！");
                        }
                    }
                });
    }

    @Override
    public void onRemove(int position) {
        WeiHead weiHead = mWeiHeadAdp.get(position);
        // Nothing is deleted until the dialog reports a result. Only then are both the local
        // removal and the server call made.
        new DelFragmentDialog().show(getSupportFragmentManager())
                .setOnResultListener(() -> {
                    // The row is removed from the adapter before the server answers, so it stays
                    // gone even if the delete request fails.
                    mWeiHeadAdp.remove(position);
                    // Deletes by del_Id rather than Id, and uses the token read in onCreate.
                    ServiceApi.BUILD.weiTTDelete(mToken, weiHead.del_Id).enqueue(new SimpleCallback<ResultData>() {
                        @Override
                        public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                            if(response.isSuccessful()){
                                ResultData body = response.body();
                                if(body.result.code.equals("200")){
                                    // On a "200" answer, sends a local broadcast so other screens
                                    // listening for this action can reload.
                                    localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));
                                }
                            }
                        }
                    });
                });
    }

}
