/*
 * Turns the product JSON passed in the arguments into a list of two-string rows and shows them in
 * a RecyclerView through BaseRecyclerAdapter. The string is read from the arguments in onCreate
 * and parsed in parseConfig each time the view is created. Each String[] row binds index 0 to
 * tv_name and index 1 to tv_value.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 规格参数: the product's parameters from the product JSON, one name/value row each: the product
 * code, the minimum order and, per entry of priceList, the spec name with its 商品编号 (huohao).
 */
public class DetailConfigFragment extends BaseSuperFragment {

    private static final String DATA_JSON = "json";
    /**
     * Null when the fragment was built without getInstance or from a null string, and parseConfig
     * then returns no rows.
     */
    private String mJson;

    public static DetailConfigFragment getInstance(String json) {
        DetailConfigFragment fragment = new DetailConfigFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DATA_JSON, json);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here and not in onViewCreated, so the string is ready before the view exists; it is
        // never changed afterwards.
        mJson = getArguments().getString(DATA_JSON);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_detail_config, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // parseConfig runs on every view creation, so coming back from the back stack re-parses
        // the same string instead of keeping the old list.
        recyclerView.setAdapter(new BaseRecyclerAdapter<>(parseConfig(), R.layout.item_detail_config,
                new BaseRecyclerAdapter.BindViewHolder<String[]>() {
                    @Override
                    public void onBindViewHolder(RecyclerViewHolder holder, String[] item, int position) {
                        holder.text(R.id.tv_name, item[0]);
                        holder.text(R.id.tv_value, item[1]);
                    }
                }));
    }

    /**
     * Rows as {name, value}. A missing key stops the parsing; the rows read so far are kept.
     */
    private List<String[]> parseConfig() {
        // The list is created before any check, so every path returns a list, possibly empty, and
        // never null.
        List<String[]> rows = new ArrayList<>();
        if (mJson == null) {
            return rows;
        }
        try {
            // A missing data key or invalid JSON throws here, before any row is added, leaving an
            // empty list.
            JSONObject data = new JSONObject(mJson).getJSONObject("data");
            rows.add(new String[]{"编号", data.getString("code")});
            // numMin is read as an int and prefixed, so 50 shows as ≥50; a non-numeric value
            // throws and the list ends after the 编号 row.
            rows.add(new String[]{"起批量", "≥" + data.getInt("numMin")});
            JSONArray priceList = data.getJSONArray("priceList");
            // Rows follow priceList order, one per entry; an empty array adds nothing and leaves
            // just the two fixed rows.
            for (int i = 0; i < priceList.length(); i++) {
                JSONObject price = priceList.getJSONObject(i);
                rows.add(new String[]{price.getString("guige"), "商品编号：" + price.getString("huohao")});
            }
        } catch (JSONException e) {
            // For example, if the second of three entries lacks huohao, the rows are 编号, 起批量 and
            // the first entry's spec; the exception is only printed.
            e.printStackTrace();
        }
        return rows;
    }
}
