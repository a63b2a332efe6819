/*
 * Shows one page of followed accounts and lets the user unfollow several at once. The host passes
 * a user type through the arguments, and onViewCreated wires the list, adapter and a persistent
 * bottom bar before loadData fetches the first page. Load-more gestures fetch further pages, which
 * the adapter appends. showSnackBar toggles both the bar and the adapter's checkbox mode, while
 * the bar's select-all box and cancel button act on the adapter's live item list. A successful
 * unfollow resets mStart, empties the adapter, reloads from the first page and broadcasts a
 * refresh so other screens can update.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.DataList;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.news.bean.FoucsData;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.bean.ResultData;
import cn.com.pelveno.administrator.myapplication.util.ToastUtils;
import cn.com.pelveno.administrator.myapplication.util.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 关注管理
 */

public class FocusFragment extends BaseSuperFragment {


    private TextView mTvEmpty;
    private RecyclerView mRecycleView;
    private SmartRefreshLayout mRefreshLayout;
    private FoucsAdapter mAdapter;
    /**
     * Paging cursor sent to followsData; starts at 0, advances by one after each non-empty page
     * and returns to 0 after a successful unfollow.
     */
    private int mStart;
    /**
     * Type read from the arguments; passed both to the request and to the adapter, which shows
     * img_renzheng and img_ren for any value other than 1.
     */
    private int mTypeUser;
    private static final String TYPE_USER = "typeUser";
    private Snackbar mSnackBar;
    private CoordinatorLayout mSnackbarContainer;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Shared loading dialog: shown before the first load and before each unfollow request,
     * dismissed in the response callbacks.
     */
    private AlertDialog dialog;

    /**
     * Stores the type in the argument bundle so it survives fragment recreation; onViewCreated
     * reads it back, so the fragment must be created through this method for getArguments() to
     * hold it.
     */
    public static FocusFragment newsInstance(int type) {
        FocusFragment fragment = new FocusFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_USER, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 初始化
     */

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycleview_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTypeUser = getArguments().getInt(TYPE_USER);
        mRecycleView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mSnackbarContainer = (CoordinatorLayout) view.findViewById(R.id.snackbar_container);

        mTvEmpty = (TextView) view.findViewById(R.id.tv_no_result);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        // Pull-to-refresh is off; only load-more at the bottom triggers further requests.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadmoreListener(this::onLoadmore);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FoucsAdapter(getContext(), mTypeUser);
        mRecycleView.setAdapter(mAdapter);
        // Indefinite length keeps the bar up until showSnackBar or the cancel flow dismisses it;
        // its empty text is covered by the custom view added in snackBarAddView.
        mSnackBar = Snackbar.make(mSnackbarContainer, "", Snackbar.LENGTH_INDEFINITE);
        snackBarAddView(mSnackBar);
        dialog = Utils.createDialog(getContext());
        // The dialog stays up until the first loadData answer or failure dismisses it.
        dialog.show();
        loadData();
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
    }

    /**
     * 显示snackBar
     */
    public void showSnackBar() {
        // Bar visibility and the adapter's checkbox mode flip together, so rows show checkboxes
        // exactly while the bar is shown.
        if (mSnackBar.isShown()) {
            mSnackBar.dismiss();
            mAdapter.setCheck(false);
        } else {
            mSnackBar.show();
            mAdapter.setCheck(true);
        }
    }

    /**
     * 往SnackBar添加视图
     */
    private void snackBarAddView(final Snackbar snackbar) {
        View view = snackbar.getView();
        // A white background replaces the default snackbar colour so the inflated bar blends with
        // the page.
        view.setBackgroundColor(getResources().getColor(R.color.white));

        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) view;
        View customView = LayoutInflater.from(snackbar.getContext()).inflate(R.layout.snackbar_show, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout
                .LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        CheckBox checkBox = (CheckBox) customView.findViewById(R.id.check_box);
        // Select-all box: checking or unchecking it writes the same state into every loaded item
        // via setAllCheck.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setAllCheck(isChecked);
            }
        });
        final Button button = (Button) customView.findViewById(R.id.btn_cancel);
        button.setText("取消关注");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects checked items' followuid values into a comma-separated list; for
                // checked ids 5 and 9 the buffer becomes "5,9," and the trailing comma is removed
                // below to give "5,9".
                final StringBuffer sb = new StringBuffer();
                int size = 0;

                for (FoucsData data : mAdapter.getData()) {
                    if (data.isCheck) {
                        size++;
                        sb.append(data.followuid + ",");
                    }
                }
                // With nothing checked, no dialog or request is made; this also guarantees the
                // buffer holds a comma for deleteCharAt below.
                if (size == 0) {
                    ToastUtils.show("请选择要取消的用户");
                    return;
                }
                sb.deleteCharAt(sb.lastIndexOf(","));
                new AlertDialog.Builder(getActivity()).setMessage("确定要取消已选" + size + "个关注？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialog.show();
                                ServiceApi.BUILD.cancleFollow(Login.getToken(getSuperActivity()), sb.toString()).enqueue(new
                                        Callback<ResultData>() {
                                    @Override
                                    public void onResponse(Call<ResultData> call, Response<ResultData> response) {
                                        dialog.dismiss();
                                        if (!response.isSuccessful()) {
                                            return;
                                        }
                                        // Only a result code of "200" counts as success; any other
                                        // code shows the failure toast and leaves the list
                                        // unchanged.
                                        if (response.body().result.code.equals("200")) {
                                            ToastUtils.show("取消关注成功！");
                                            // Order matters: the cursor returns to the first page
                                            // and the adapter is emptied before loadData, because
                                            // setData appends rather than replaces.
                                            mStart = 0;
                                            mAdapter.cleanAll();
                                            loadData();
                                            localBroadcastManager.sendBroadcast(new Intent("com.zhaotoys.usercenter.refresh"));
                                        } else {
                                            ToastUtils.show("取消关注失败！");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResultData> call, Throwable t) {
                                        dialog.dismiss();
                                        ToastUtils.show("取消关注失败！");
                                    }
                                });
                                // The bar is dismissed as soon as the request is queued, without
                                // waiting for the response.
                                snackbar.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });

        params.gravity = Gravity.CENTER_VERTICAL;
        layout.addView(customView);
    }

    /**
     * Load-more callback: waits 1500 ms on the layout's handler, then queues the next page;
     * its answer or failure stops the spinner.
     */
    public void onLoadmore(final RefreshLayout layout) {
        layout.getLayout().postDelayed(() -> {
            if (!isAdded()) return;
            loadData();
        }, 1500);
    }

    /**
     * Fetches the page at mStart for the current type and appends it to the adapter.
     */
    private void loadData() {
        ServiceApi.BUILD.followsData(Login.getToken(getSuperActivity()), mTypeUser, mStart).enqueue(new
                Callback<DataList<FoucsData>>() {
            @Override
            public void onResponse(Call<DataList<FoucsData>> call, Response<DataList<FoucsData>> response) {
                dialog.dismiss();
                mRefreshLayout.finishLoadmore();

                if (!response.isSuccessful()) {
                    return;
                }

                List<FoucsData> data = response.body().data;
                // An empty first page shows the empty-state text and turns load-more off; an empty
                // later page leaves mStart unchanged, so the next load-more asks for the same page
                // again.
                if (data.size() == 0 && mStart == 0) {
                    mTvEmpty.setVisibility(View.VISIBLE);
                    mRefreshLayout.setEnableLoadmore(false);
                }
                mAdapter.setData(data);
                // Advancing only on non-empty pages: after pages 0 and 1 are loaded, mStart is 2,
                // the next position to request.
                if (data.size() > 0) {
                    mStart++;
                }
            }

            @Override
            public void onFailure(Call<DataList<FoucsData>> call, Throwable t) {
                dialog.dismiss();
                mRefreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * 全部选中
     */
    private void setAllCheck(boolean checked) {

        // Items are changed in place in the adapter's own list, so one notifyDataSetChanged
        // redraws every checkbox; an empty list returns early.
        List<FoucsData> list = mAdapter.getData();
        if (list.size() == 0) {
            return;
        }
        for (FoucsData foucsData : list) {
            foucsData.isCheck = checked;
        }
        mAdapter.notifyDataSetChanged();
    }

}
