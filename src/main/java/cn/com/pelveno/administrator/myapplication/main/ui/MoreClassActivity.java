/*
 * Loads the category list from the service once when the screen opens and shows a progress dialog
 * until the data arrives. The same list then fills two views: a ListView of coloured category
 * names, and a RecyclerView with one section per category (icon, name and a three-column grid of
 * subcategories). Tapping a name in the ListView scrolls the RecyclerView to the section at the
 * same position, so both views must stay index-aligned over that one list. Tapping a subcategory,
 * or the search box, opens the search screen. Colours arrive as "r,g,b" text and are parsed in
 * both adapters.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.DataList;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.main.bean.MainClass;
import cn.com.pelveno.administrator.myapplication.util.LightStatusBarUtils;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.FitXYTransform;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 更多分类
 */

public class MoreClassActivity extends BaseSuperActivity implements Callback<DataList<MainClass>>, BaseRecyclerAdapter.BindViewHolder<MainClass> {


    /**
     * Shown before the request is queued. It is dismissed on every outcome: on failure, on an
     * unsuccessful response, or half a second after the data is bound.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_class);
        LightStatusBarUtils.setAndroidNativeLightStatusBar(this,true);
        LightStatusBarUtils.setLightStatusBar(this, true);
        findViewById(R.id.ib_back).setOnClickListener(view -> onBackPressed());
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("请稍候...");
        mProgressDialog.show();
        // The activity itself is the Retrofit callback, so onResponse and onFailure below run on
        // the main thread and can touch views directly.
        ServiceApi.BUILD.mainClass().enqueue(this);
        findViewById(R.id.tv_search).setOnClickListener(view -> startActivity(SearchActivity.class));
    }

    @Override
    public void onResponse(Call<DataList<MainClass>> call, Response<DataList<MainClass>> response) {
        // An HTTP error only closes the dialog. Both lists stay empty and nothing is retried.
        if (!response.isSuccessful()) {
            mProgressDialog.dismiss();
            return;
        }
        final List<MainClass> data = response.body().data;


        Log.d("MoreClassActivity",data.toString());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Dismissal is posted 500 ms later so the dialog still covers the first layout pass of the
        // lists.
        recyclerView.postDelayed(() -> mProgressDialog.dismiss(), 500);
        ListView listView = (ListView) findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BaseRecyclerAdapter<MainClass> adapter = new BaseRecyclerAdapter<>(R.layout.item_main_class, this);
        recyclerView.setAdapter(adapter);
        // Both adapters read the same data list. Row n in the side list is therefore section n in
        // the recycler, which the click listener below relies on.
        adapter.addAllItem(data);

        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int i) {
                return data.get(i);
            }

            @SuppressLint("ViewHolder")
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A new row is inflated on every call and the recycled view is ignored; the lint
                // suppression above covers this.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_text_1, null);
                TextView textView = (TextView) view.findViewById(R.id.text);
                StringBuilder sb = new StringBuilder(data.get(position).name);
                CharSequence cs = sb;
                // Names of two to four characters are split after the second character. For
                // example, a four-character name becomes two lines of two.
                if (sb.length() >= 2 && sb.length() <= 4) {
                    sb.insert(2, "\n");
                }
                // The first row also gets a leading line break. cs becomes a separate String here,
                // so the split above must happen first.
                if (position == 0) {
                    cs = "\n" + sb;
                }
                textView.setText(cs);
                textView.setTextSize(13.5f);
                textView.setBackgroundColor(Color.TRANSPARENT);
                ((FrameLayout) textView.getParent()).setBackgroundColor(Color.TRANSPARENT);
                // 颜色格式为 "r,g,b"
                StringBuilder color = new StringBuilder(data.get(position).color);
                // Splits at the first comma twice. For "255,0,128": red is "255", the rest is
                // "0,128", green is "0" and blue is "128". Integer.valueOf throws if a part is not
                // a plain integer.
                String red = color.substring(0, color.indexOf(","));
                color = new StringBuilder(color.substring(color.indexOf(",") + 1, color.length()));
                String green = color.substring(0, color.indexOf(","));
                color = new StringBuilder(color.substring(color.indexOf(",") + 1, color.length()));
                String blue = color.toString();
                int c = Color.rgb(Integer.valueOf(red), Integer.valueOf(green), Integer.valueOf(blue));
                // A ColorStateList uses the first state set that matches. Activated rows get the
                // server colour c; every other row falls through to the empty set and gets grey
                // #999999.
                int[][] states = {{android.R.attr.state_activated}, {}};
                int normalColor = Color.parseColor("#999999");
                int[] colors = {c, normalColor};
                ColorStateList colorStateList = new ColorStateList(states, colors);
                textView.setTextColor(colorStateList);
                return view;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });

        listView.setOnItemClickListener((adapterView, view, position, id) -> recyclerView.scrollToPosition(position));
        // Simulates a tap on row 0, which fires the listener above, so the recycler starts at the
        // first section.
        listView.performItemClick(null, 0, 0);
    }

    @Override
    public void onFailure(Call<DataList<MainClass>> call, Throwable t) {
        mProgressDialog.dismiss();
    }

    /**
     * Called by BaseRecyclerAdapter for each section. It parses the colour the same way as the
     * side list but applies it directly, with no state list.
     */
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, MainClass mc, int position) {
        TextView textView = (TextView) holder.findViewById(R.id.tv_name);
        textView.setText(mc.name);
        StringBuilder color = new StringBuilder(mc.color);
        String red = color.substring(0, color.indexOf(","));
        color = new StringBuilder(color.substring(color.indexOf(",") + 1, color.length()));
        String green = color.substring(0, color.indexOf(","));
        color = new StringBuilder(color.substring(color.indexOf(",") + 1, color.length()));
        String blue = color.toString();
        int c = Color.rgb(Integer.valueOf(red), Integer.valueOf(green), Integer.valueOf(blue));
        textView.setTextColor(c);

        ImageView imageView = (ImageView) holder.findViewById(R.id.iv_icon);
        Picasso.with(this).load(mc.icon).transform(new FitXYTransform(imageView)).into(imageView);

        RecyclerView recyclerView = (RecyclerView) holder.findViewById(R.id.recycler_view);
        GridLayoutManager glm = new GridLayoutManager(this, 3);
        // Nested scrolling is turned off so the inner grid does not take part in the outer
        // recycler's scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(glm);
        BaseRecyclerAdapter<MainClass.ListBean> subAdapter = new BaseRecyclerAdapter<>(mc.list, R.layout.simple_text_1, (holder1, item, position1) -> {
            TextView view = (TextView) holder1.findViewById(R.id.text);
            view.setText(item.name);
            // Every cell gets 1-pixel bottom padding. Top padding goes only to the first row
            // (positions 0–2), and right padding to every cell except the last column (position %
            // 3 == 2). For example, position 4 gets top 0 and right 1; position 5 gets right 0.
            int top = position1 < 3 ? 1 : 0;
            int right = !(position1 % 3 == 2) ? 1 : 0;
            ((FrameLayout) view.getParent()).setPadding(0, top, right, 1);
        });
        recyclerView.setAdapter(subAdapter);
        // The clicked item is read back from subAdapter by position, and its name is passed to the
        // search screen.
        subAdapter.setOnItemClickListener((holder1, position1) -> SearchActivity.start(MoreClassActivity.this, subAdapter.getItem(position1).name));
    }

}
