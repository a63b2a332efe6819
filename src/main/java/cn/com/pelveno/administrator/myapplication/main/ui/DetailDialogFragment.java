/*
 * Shows a product's details in a bottom dialog built from a JSON string passed through
 * getInstance, and lets the user choose a quantity for each variant while a running total count
 * and price are shown. onCreate reads the JSON from the arguments, and onViewCreated binds the
 * views and calls initData. initData parses the photos and the price list into QujianData rows
 * (offer 1, price tiers by quantity) or GuigeData rows (offer 2, one fixed price) and sets the
 * matching adapter. Each row's minus, plus and text input set that row model's count and check,
 * then queue a message to handler. The handler sums every checked row with a positive count and
 * writes the results into the total and money views.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.ImageBrowser;
import cn.com.pelveno.administrator.myapplication.util.LogUtils;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 产品详情弹窗
 */
public class DetailDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Argument key under which getInstance stores the JSON and onCreate reads it back.
     */
    private static final String DATA = "data";
    /**
     * Null until onCreate reads the arguments; onViewCreated skips parsing while it is still null.
     */
    private String mJson;

    /**
     * Filled by initData only when offer is 2; the handler's TYPE_ONE case sums it.
     */
    private List<GuigeData> mGuiggeList = new ArrayList<>();
    /**
     * Filled by initData only when offer is 1; the handler's TYPE_TWO case sums it.
     */
    private List<QujianData> mQujianList = new ArrayList<>();
    private ImageView mImgClose;
    private RecyclerView mRvGuiGe;
    private BaseRecyclerAdapter<GuigeData> mGuigeAdapter;
    private BaseRecyclerAdapter<QujianData> mQujianAdapter;
    private ImageView mImgProduct;
    private TextView mTvPrice;
    private TextView mTvCode;
    private TextView mTvTotal;
    private TextView mTvMoney;
    /**
     * Any offer other than 1 or 2 leaves both lists empty and sets no adapter on the list.
     */
    private int mOffer;//offer为1 则多属性 2为规格
    /**
     * Holds the path of the last entry in photoList; while it is null or empty, tapping the
     * product image does nothing.
     */
    private String mImgPath;
    /**
     * ONE and TWO are compared with the parsed offer value.
     */
    private static final int ONE = 1;
    private static final int TWO = 2;
    /**
     * Message codes: TYPE_ONE recomputes the totals for the fixed-price GuigeData rows (offer 2),
     * and TYPE_TWO recomputes them for the tiered QujianData rows (offer 1).
     */
    private static final int TYPE_ONE = 11;
    private static final int TYPE_TWO = 22;

    public DetailDialogFragment() {
    }

    /**
     * Use this factory so the JSON lands in the arguments, which onCreate reads.
     */
    public static DetailDialogFragment getInstance(String json) {
        DetailDialogFragment dialog = new DetailDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DATA, json);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Built with Handler's no-argument constructor, so it uses the Looper of the thread that
     * constructs the fragment. sendMessage only queues, so a total is recomputed after the current
     * click or text event returns. Each case rebuilds its sums over the whole list, so repeated
     * messages give the same result.
     */
    private MyHandler handler = new MyHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TYPE_ONE:
                    int guigeCount = 0;
                    double guigePrice = 0.0;
                    // Only rows that are checked and have a positive count are added; for example,
                    // price 2.5 × count 2 plus price 4.0 × count 1 gives a count of 3 and a sum of
                    // 9.0.
                    for (GuigeData guigeBean : mGuiggeList) {
                        if (guigeBean.check && guigeBean.count > 0) {
                            guigeCount += guigeBean.count;
                            guigePrice += guigeBean.price * guigeBean.count;
                        }
                    }
                    LogUtils.i("guigeCount:" + guigeCount + "guigePrice:" + guigePrice);
                    mTvTotal.setText(String.valueOf(guigeCount));
                    // The double is concatenated without formatting, so a sum of 9.0 shows as
                    // "¥9.0".
                    mTvMoney.setText("¥" + guigePrice);
                    break;

                case TYPE_TWO:
                    double qujianPrice = 0.0;
                    int qujianCount = 0;
                    for (QujianData qujianData : mQujianList) {
                        if (qujianData.check && qujianData.count > 0) {
                            // Each row's unit price comes from its tiers. The first tier's price
                            // is the starting value, and the loop may replace it. With tiers (10,
                            // 5.0), (50, 4.0), (100, 3.0), the loop gives: count 5 → 5.0, count 30
                            // → 5.0, count 50 → 4.0, count 60 → 4.0, count 150 → 3.0.
                            double price = qujianData.qujian.get(0).price;//Q 数量不足第一区数量时，使用第一区的价格
                            for (int i = 0; i < qujianData.qujian.size(); i++) {
                                QujianData.QujianBean qujianBean = qujianData.qujian.get(i);
                                // Tracing count 60 through those tiers: at i = 1, 60 < 50 fails
                                // and 60 == 50 fails. At i = 2, 60 < 100 and 60 > 50 hold, so the
                                // previous tier's price, 4.0, is used. The branches compare
                                // neighbouring num values, so the result follows the tiers when
                                // they are listed in ascending num.
                                if (i != 0 && qujianData.count < qujianBean.num
                                        && qujianData.count > qujianData.qujian.get(i - 1).num) {
                                    //Q  数量在上一区数量与当前数量之间时，使用上一区数量对应的价格
                                    price = qujianData.qujian.get(i - 1).price;
                                } else if (qujianData.count == qujianBean.num) {
                                    //Q  数量正好等于当前区数量
                                    price = qujianBean.price;
                                } else if (i == qujianData.qujian.size() - 1 && qujianData.count > qujianBean.num) {
                                    //Q  超过最后一区数量时，使用最后一区的价格
                                    price = qujianBean.price;
                                }
                            }
                            // The chosen unit price applies to the whole count of the row, not
                            // tier by tier.
                            qujianCount += qujianData.count;
                            qujianPrice += price * qujianData.count;
                        }
                    }
                    LogUtils.i("qujianCount:" + qujianCount + "qujianPrice:" + qujianPrice);
                    mTvTotal.setText(String.valueOf(qujianCount));
                    mTvMoney.setText("¥" + qujianPrice);
                    break;
            }
        }
    };

    /**
     * Adds nothing to Handler; the anonymous subclass assigned to handler supplies the message
     * logic.
     */
    private static class MyHandler extends Handler {

    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Closes when tapped outside, has no title bar, uses the PopAnimation style for showing
        // and hiding, and sits at the bottom of the screen.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        //去掉dialog默认的padding
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f9f9f9")));
        //设置窗口出现和消失的动画
        window.getAttributes().windowAnimations = R.style.PopAnimation;
        // Gravity is set on the attributes object read back from the window and written again
        // through setAttributes.
        WindowManager.LayoutParams wl = window.getAttributes();

        //设置窗口的位置
        //这里设置在底部
        wl.gravity = Gravity.BOTTOM;
        //设置好了记得更新
        window.setAttributes(wl);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This background replaces the #f9f9f9 drawable set in onCreateDialog, since onStart runs
        // after the dialog is created.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        DisplayMetrics dm = new DisplayMetrics();
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        d.getMetrics(dm);
        // Integer division comes first: a 1920-pixel display gives 1920 / 5 = 384, and 384 × 4 =
        // 1536 pixels of height at full width.
        int height = d.getHeight() / 5 * 4;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The JSON is kept as a string and parsed only when the view exists, in onViewCreated.
        mJson = args.getString(DATA);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_detail_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImgProduct = view.findViewById(R.id.img_product);
        mImgProduct.setOnClickListener(this);
        mTvPrice = view.findViewById(R.id.tv_price);
        mTvCode = view.findViewById(R.id.tv_code);
        mImgClose = view.findViewById(R.id.img_close);
        mImgClose.setOnClickListener(this);
        mTvTotal = view.findViewById(R.id.tv_total);
        mTvMoney = view.findViewById(R.id.tv_money);

        mRvGuiGe = view.findViewById(R.id.recycler_view1);
        mRvGuiGe.setLayoutManager(new LinearLayoutManager(getContext()));

        // Tapping an empty part of the dialog hides the soft keyboard, but only while the view has
        // a window token.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (view.getWindowToken() != null){
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        });

        // Without JSON the dialog shows its empty layout and no adapter is set.
        if (mJson == null)
            return;

        initData();

    }

    /**
     * Any missing key or wrong type throws a JSONException, which the catch at the end only
     * prints. Parsing stops at that point, so a list may be left partly filled and no adapter set.
     */
    private void initData() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(mJson);
            JSONObject data = jsonObject.getJSONObject("data");
            // These values are discarded, but a missing or non-numeric Id or userid still throws
            // and ends the parse here.
            data.getLong("Id");
            data.getLong("userid");
            mOffer = data.getInt("offer");//offer为1 则多属性 2为规格
            JSONArray photoList = data.getJSONArray("photoList");
            // Every photo is loaded into the same mImgProduct, and mImgPath ends up holding the
            // last photo's path.
            for (int i = 0; i < photoList.length(); i++) {
                JSONObject photo = photoList.getJSONObject(i);
                mImgPath = photo.getString("photo");
                Picasso.with(getContext()).load(mImgPath).fit().into(mImgProduct);
            }
            if (mOffer == ONE) {
                JSONArray jsonArray = data.getJSONArray("priceList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    QujianData qujianData;
                    JSONObject priceData = jsonArray.getJSONObject(i);
                    qujianData = new QujianData();
                    long id = priceData.getLong("Id");
                    String guige = priceData.getString("guige");
                    String huohao = priceData.getString("huohao");
                    qujianData.Id = id;
                    qujianData.guige = guige;
                    qujianData.huohao = huohao;
                    //多属性数组
                    JSONArray multiAttr = priceData.getJSONArray("qujian");
                    List<QujianData.QujianBean> qujianList = new ArrayList<>();
                    QujianData.QujianBean qujian;
                    for (int j = 0; j < multiAttr.length(); j++) {
                        JSONObject multi = multiAttr.getJSONObject(j);
                        qujian = new QujianData.QujianBean();
                        int num = multi.getInt("num");
                        double price = multi.getDouble("price");
                        qujian.num = num;
                        qujian.price = price;

                        qujianList.add(qujian);
                        qujianData.qujian = qujianList;
                    }
                    mQujianList.add(qujianData);
                }
                // Each row shows its guige text and a quantity field with minus and plus buttons,
                // and its edits go to the TYPE_TWO total.
                mQujianAdapter = new BaseRecyclerAdapter<>(mQujianList, R.layout.textview_layout, new BaseRecyclerAdapter.BindViewHolder<QujianData>() {
                    @Override
                    public void onBindViewHolder(final RecyclerViewHolder holder, final QujianData model, int position) {
                        TextView tvGuiGe = (TextView) holder.findViewById(R.id.tv_color);
                        tvGuiGe.setText(model.guige);
                        // The header shows row 0's first-tier price and its code whenever row 0 is
                        // bound, including when it is bound again after scrolling.
                        if (position == 0) {
                            mTvPrice.setText("¥" + model.qujian.get(0).price);
                            mTvCode.setText("商品编号：" + model.huohao);
                        }
                        final EditText editText = (EditText) holder.findViewById(R.id.edit_num);
                        // A recycled row drops the watcher of the item it showed before and shows this one's count.
                        editText.removeTextChangedListener((TextWatcher) editText.getTag());
                        // The count is written after the old watcher is removed and before the new
                        // one is added, so showing it changes no model and queues no message.
                        editText.setText(String.valueOf(model.count));
                        holder.findViewById(R.id.tv_less).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An empty field counts as 0.
                                String s = editText.length() == 0 ? "0" : editText.getText().toString();
                                // At 0 the minus button only resets the row to unchecked with
                                // count 0 and queues no message.
                                if (Integer.valueOf(s) == 0) {
                                    editText.setText("0");
                                    model.count = 0;
                                    model.check = false;
                                    return;
                                }
                                int i = Integer.valueOf(s) - 1;
                                // This setText also runs the row's current watcher, which sets
                                // count and check and queues its own TYPE_TWO message. The lines
                                // below then set the same values and queue a second message, which
                                // produces the same totals.
                                editText.setText(String.valueOf(i));

                                model.count = Integer.valueOf(editText.getText().toString());
                                model.check = true;
                                Message message = handler.obtainMessage();
                                message.what = TYPE_TWO;
                                handler.sendMessage(message);
                            }
                        });
                        holder.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String s = editText.length() == 0 ? "0" : editText.getText().toString();
                                int i = Integer.valueOf(s);
                                // Adds one to the shown value, so "4" becomes "5"; as with minus,
                                // the watcher runs too.
                                editText.setText(String.valueOf(i + 1));

                                model.count = Integer.valueOf(editText.getText().toString());
                                model.check = true;
                                Message message = handler.obtainMessage();
                                message.what = TYPE_TWO;
                                handler.sendMessage(message);
                            }
                        });
                        // The watcher is kept in the view's tag so that the next bind of this
                        // recycled view can remove it.
                        editText.setTag(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                String s = editable.toString();
                                // A blank field is ignored, so the model keeps its previous count
                                // until a number is typed.
                                if (TextUtils.isEmpty(s)) return;
                                // Typing 0 unchecks the row; any other number checks it and
                                // becomes its count.
                                if (Integer.valueOf(s) == 0) {
                                    model.count = 0;
                                    model.check = false;
                                } else {
                                    model.check = true;
                                    model.count = Integer.valueOf(s);
                                }
                                Message message = handler.obtainMessage();
                                message.what = TYPE_TWO;
                                handler.sendMessage(message);
                            }
                        });
                        editText.addTextChangedListener((TextWatcher) editText.getTag());

                    }
                }, new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewHolder holder, int position) {
                        // Tapping a row shows that row's first-tier price and code in the header.
                        mTvPrice.setText("¥" + mQujianList.get(position).qujian.get(0).price);
                        mTvCode.setText("商品编号：" + mQujianList.get(position).huohao);
                    }
                });
                mRvGuiGe.setAdapter(mQujianAdapter);
            } else if (mOffer == TWO) {

                // Offer 2: each priceList entry carries one fixed price and no tiers.
                JSONArray jsonArray = data.getJSONArray("priceList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    GuigeData guigeData;
                    JSONObject priceData = jsonArray.getJSONObject(i);
                    guigeData = new GuigeData();
                    long id = priceData.getLong("Id");
                    String guige = priceData.getString("guige");
                    String huohao = priceData.getString("huohao");
                    double price = priceData.getDouble("price");
                    guigeData.Id = id;
                    guigeData.guige = guige;
                    guigeData.huohao = huohao;
                    guigeData.price = price;
                    mGuiggeList.add(guigeData);
                }
                // Same row behaviour as the offer 1 adapter, but it reads the fixed price and
                // queues TYPE_ONE messages.
                mGuigeAdapter = new BaseRecyclerAdapter<>(mGuiggeList, R.layout.textview_layout, new BaseRecyclerAdapter.BindViewHolder<GuigeData>() {
                    @Override
                    public void onBindViewHolder(final RecyclerViewHolder holder, final GuigeData model, int position) {
                        TextView tvGuiGe = (TextView) holder.findViewById(R.id.tv_color);
                        tvGuiGe.setText(model.guige);
                        if (position == 0) {
                            // The header shows row 0's fixed price and code whenever row 0 is
                            // bound.
                            mTvPrice.setText("¥" + model.price);
                            mTvCode.setText("商品编号：" + model.huohao);
                        }
                        final EditText editText = (EditText) holder.findViewById(R.id.edit_num);
                        // A recycled row drops the watcher of the item it showed before and shows this one's count.
                        editText.removeTextChangedListener((TextWatcher) editText.getTag());
                        editText.setText(String.valueOf(model.count));
                        holder.findViewById(R.id.tv_less).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String s = editText.length() == 0 ? "0" : editText.getText().toString();
                                if (Integer.valueOf(s) == 0) {
                                    editText.setText("0");
                                    model.count = 0;
                                    model.check = false;
                                    return;
                                }
                                int i = Integer.valueOf(s) - 1;
                                // This setText also runs the row's watcher, which queues its own
                                // TYPE_ONE message before the click queues the second.
                                editText.setText(String.valueOf(i));

                                model.check = true;
                                model.count = Integer.valueOf(editText.getText().toString());
                                Message message = handler.obtainMessage();
                                message.what = TYPE_ONE;
                                handler.sendMessage(message);
                            }
                        });
                        holder.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String s = editText.length() == 0 ? "0" : editText.getText().toString();
                                int i = Integer.valueOf(s);
                                editText.setText(String.valueOf(i + 1));

                                model.check = true;
                                model.count = Integer.valueOf(editText.getText().toString());
                                Message message = handler.obtainMessage();
                                message.what = TYPE_ONE;
                                handler.sendMessage(message);
                            }
                        });
                        // Stored in the tag so that a later bind of this view can detach it before
                        // reusing the field.
                        editText.setTag(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                                String s = editable.toString();
                                // An empty field leaves this model's count and check unchanged and
                                // queues nothing.
                                if (TextUtils.isEmpty(s)) return;
                                if (Integer.valueOf(s) == 0) {
                                    model.count = 0;
                                    model.check = false;
                                } else {
                                    model.check = true;
                                    model.count = Integer.valueOf(s);
                                }
                                Message message = handler.obtainMessage();
                                message.what = TYPE_ONE;
                                handler.sendMessage(message);
                            }
                        });
                        editText.addTextChangedListener((TextWatcher) editText.getTag());

                    }
                }, new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerViewHolder holder, int position) {
                        // Tapping a row shows that row's fixed price and code in the header.
                        mTvPrice.setText("¥" + mGuiggeList.get(position).price);
                        mTvCode.setText("商品编号：" + mGuiggeList.get(position).huohao);
                    }
                });
                mRvGuiGe.setAdapter(mGuigeAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One fixed-price variant. check and count are set only by the row's controls, and a row
     * counts toward the totals only when check is true and count is positive.
     */
    private static class GuigeData {
        public long Id;
        public String guige;
        public String huohao;
        public double price;
        public boolean check;
        public int count;
    }

    /**
     * One variant with quantity tiers. check and count follow the same rules as GuigeData, and
     * qujian stays null when the JSON tier array is empty.
     */
    private static class QujianData {
        public long Id;
        public String guige;
        public String huohao;
        public List<QujianBean> qujian;
        public boolean check;
        public int count;

        /**
         * num is the tier's quantity threshold and price is the unit price that applies from that
         * threshold, as the handler's lookup chooses it.
         */
        public static class QujianBean {
            public int num;
            public double price;
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the product image and the close button; onViewCreated registers this fragment as
        // the listener for both.
        switch (view.getId()) {
            case R.id.img_product:
                // Opens the image browser on the last parsed photo path.
                if (!TextUtils.isEmpty(mImgPath)) {
                    ImageBrowser.create(getActivity(), mImgPath);
                }
                break;
            case R.id.img_close:
                dismiss();
                break;
        }
    }
}
