/*
 * Pages through one user's posts with pull-to-refresh and load-more. Pages are fetched with
 * otherUserList(uid, page) and parsed by hand from the raw body into WeiHead rows for a
 * WeiHeadAdapter. mStart is the shared page counter: a refresh resets it to 0, and each non-empty
 * page, first or later, moves it on by one. Row clicks open the post detail by type. The forward
 * button opens ForWardingActivity, and share runs ShareHelper, then reports success to the server
 * to bump the shown count.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.base.ShareHelper;
import cn.com.pelveno.administrator.myapplication.base.SimpleCallback;
import cn.com.pelveno.administrator.myapplication.main.bean.Photo;
import cn.com.pelveno.administrator.myapplication.news.bean.WeiHead;
import cn.com.pelveno.administrator.myapplication.news.headlines.ForWardingActivity;
import cn.com.pelveno.administrator.myapplication.news.headlines.WTTDetailActivity;
import cn.com.pelveno.administrator.myapplication.news.headlines.WTTVideoDetailActivity;
import cn.com.pelveno.administrator.myapplication.news.headlines.WeiHeadAdapter;
import cn.com.pelveno.administrator.myapplication.user.bean.ResultData;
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
 * 他人的微头条: one user's posts, paged, in the same rows as MyWTTActivity (without deleting).
 */
public class OthersWttFragment extends BaseSuperFragment implements WeiHeadAdapter.OnItemClick,
        OnRefreshListener, OnLoadmoreListener {

    /**
     * Set from the arguments in onViewCreated, before autoRefresh issues the first request.
     */
    private long mUid;
    /**
     * Counts the non-empty pages loaded so far and is sent as the page of the next request; after
     * two non-empty pages it is 2.
     */
    private int mStart;
    private WeiHeadAdapter mAdapter;
    /**
     * Shown only when a refresh returns no posts; load-more never changes it.
     */
    private TextView mTvEmpty;

    /**
     * The uid travels under the key "Long", which onViewCreated reads back.
     */
    public static Fragment newInstance(long uid) {
        OthersWttFragment fragment = new OthersWttFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("Long", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must provide recycler_view, refresh_layout and tv_no_result, which
        // onViewCreated looks up.
        return inflater.inflate(R.layout.recycleview_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUid = getArguments().getLong("Long");
        mTvEmpty = view.findViewById(R.id.tv_no_result);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // getSuperActivity casts the host, so this fragment must sit in a BaseSuperActivity.
        mAdapter = new WeiHeadAdapter(getSuperActivity());
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        // Fires onRefresh, which loads the first page; no request is made before this.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reset first, so the request made a second later asks for page 0.
        mStart = 0;
        // The request starts one second after the pull, posted on the refresh layout's view; both
        // callbacks call finishRefresh first, so the header stops even when the body fails to
        // parse.
        refreshlayout.getLayout().postDelayed(() ->
                ServiceApi.BUILD.otherUserList(mUid, mStart).enqueue(new SimpleCallback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        refreshlayout.finishRefresh();
                        // On an HTTP error the old rows and mStart stay as they were.
                        if (!response.isSuccessful()) {
                            return;
                        }
                        try {
                            // string() reads the whole body at once, so it is read a single time
                            // and handed to the parser.
                            ArrayList<WeiHead> weiHeads = parseJson(response.body().string());
                            // Parsing finishes before removeAll, so a body that fails to parse
                            // leaves the old list on screen.
                            mAdapter.removeAll();
                            mAdapter.addAll(weiHeads);
                            // A non-empty first page sets mStart to 1 and re-arms load-more; an
                            // empty one shows the empty text and marks no more data so the footer
                            // stops asking.
                            if (weiHeads.size() > 0) {
                                mStart++;
                                mTvEmpty.setVisibility(View.GONE);
                                refreshlayout.resetNoMoreData();
                            } else {
                                mTvEmpty.setVisibility(View.VISIBLE);
                                refreshlayout.finishLoadmoreWithNoMoreData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        refreshlayout.finishRefresh();
                    }
                }), 1000);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Uses mStart as it stands, so after a first page (mStart 1) it asks for page 1, the
        // second page.
        refreshlayout.getLayout().postDelayed(() ->
                ServiceApi.BUILD.otherUserList(mUid, mStart).enqueue(new SimpleCallback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Called first on every response, so the footer stops spinning even for an
                        // HTTP error or a bad body.
                        refreshlayout.finishLoadmore();
                        if (!response.isSuccessful()) {
                            return;
                        }
                        try {
                            ArrayList<WeiHead> weiHeads = parseJson(response.body().string());
                            // Only a non-empty page advances mStart; an empty one ends load-more
                            // until a refresh with posts calls resetNoMoreData.
                            if (weiHeads.size() > 0) {
                                mAdapter.addAll(weiHeads);
                                mStart++;
                            } else {
                                refreshlayout.finishLoadmoreWithNoMoreData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        refreshlayout.finishLoadmore();
                    }
                }), 1000);
    }

    /**
     * Same format as the own-posts list (MyWTTActivity): a "data" array whose "photoList" is a
     * string holding a JSON array.
     */
    private ArrayList<WeiHead> parseJson(String json) throws Exception {
        ArrayList<WeiHead> list = new ArrayList<>();
        // A missing data array throws here, and the caller then drops the page.
        JSONArray array = new JSONObject(json).getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            WeiHead model = new WeiHead();
            // Each getter throws on a missing key, so every key read below must be present in
            // every post or the whole page is lost.
            model.Id = object.getLong("Id");
            model.nickname = object.getString("nickname");
            model.head = object.getString("head");
            model.typeid = object.getInt("typeid");
            model.type = object.getInt("type");
            model.filename = object.getString("filename");
            model.filephoto = object.getString("filephoto");
            model.timer = object.getString("timer");
            model.content = object.getString("content");
            model.isforward = object.getInt("isforward");
            model.forward_content = object.getString("forward_content");
            model.forward_nickname = object.getString("forward_nickname");
            model.forwardnum = object.getInt("forwardnum");
            model.forward_uid = object.getLong("forward_uid");
            model.forward_Id = object.getLong("forward_Id");
            model.reviewnum = object.getInt("reviewnum");
            model.zannum = object.getInt("zannum");
            model.collectnum = object.getInt("collectnum");
            model.sharenum = object.getInt("sharenum");
            model.readnum = object.getInt("readnum");
            model.crtime = object.getString("crtime");
            model.shareurl = object.getString("shareurl");
            model.sharecontent = object.getString("sharecontent");
            model.sharephoto = object.getString("sharephoto");
            model.iszan = object.getInt("iszan");
            model.iscollect = object.getInt("iscollect");
            ArrayList<Photo> photos = new ArrayList<>();
            // photoList arrives as a string holding JSON, so it is parsed a second time; an empty
            // string gives an empty list, never null.
            String photoList = object.getString("photoList");
            if (photoList.length() > 0) {
                JSONArray photoArray = new JSONArray(photoList);
                for (int j = 0; j < photoArray.length(); j++) {
                    JSONObject photo = photoArray.getJSONObject(j);
                    // Each photo element needs photo, width and height, with width and height read
                    // as ints.
                    photos.add(new Photo(photo.getString("photo"), photo.getInt("width"), photo.getInt("height")));
                }
            }
            model.photoList = photos;
            list.add(model);
        }
        return list;
    }

    @Override
    public void onItemClick(int position) {
        WeiHead model = mAdapter.get(position);
        // Any type other than 1 or 2 is ignored, so such a row click does nothing.
        if (model.type == 1) {
            startActivity(WTTDetailActivity.starter(getContext(), model.Id));
        } else if (model.type == 2) {
            startActivity(WTTVideoDetailActivity.starter(getContext(), model.Id));
        }
    }

    /**
     * The row's forward button.
     */
    @Override
    public void onCommentClick(int position, TextView tv) {
        WeiHead model = mAdapter.get(position);
        // With isforward 2 the forward targets forward_Id instead; for example Id 10 and
        // forward_Id 7 forwards post 7.
        long id = model.isforward == 2 ? model.forward_Id : model.Id;
        String image;
        // parseJson always sets photoList to a list, possibly empty, so only its size needs
        // checking before taking the first photo.
        if (model.type == 1) {
            image = model.photoList.size() > 0 ? model.photoList.get(0).photo : null;
        } else {
            image = model.filephoto;
        }
        // The preview text joins nickname and content with a colon, so "nick" and "hello" give
        // "nick:hello".
        ForWardingActivity.start(getSuperActivity(), id, image, model.nickname + ":" + model.content, null, model.type);
    }

    @Override
    public void onSharedClick(int position, TextView tv) {
        WeiHead model = mAdapter.get(position);
        new ShareHelper(getSuperActivity())
                .setShareInfo(model.type, "微头条", model.sharecontent, model.shareurl, model.sharephoto)
                .setCallShareSuccessListener(() ->
                        ServiceApi.BUILD.shareSuccess(model.Id).enqueue(new SimpleCallback<ResultData>() {
                            @Override
                            public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                                // Counts only when the result code is the string "200"; the model
                                // and the row's text are raised together, so a count of 4 shows 5
                                // without reloading the list.
                                if (response.isSuccessful() && response.body().result.code.equals("200")) {
                                    ToastUtils.show("分享成功");
                                    model.sharenum = model.sharenum + 1;
                                    tv.setText(String.valueOf(model.sharenum));
                                }
                            }
                        }))
                .create().show();
    }

    // The adapter built without delete mode never fires the three callbacks below.
    @Override
    public void onZanClick(int position, TextView tv) {
    }

    @Override
    public void onCollectionClick(int position, TextView tv) {
    }

    @Override
    public void onRemove(int position) {
    }
}
