/*
 * Shows the third-party enterprise registration form, where a checkbox toggles a radio group's
 * visibility. setHasOptionsMenu(true) makes onCreateOptionsMenu run for this fragment; it hides
 * the host menu item with id 1 and shows the one with id 0.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;

/**
 * 第三方注册为企业
 *
 */
public class SanFangEnterpriseRegisterFm extends BaseSuperFragment {
    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fm_sanf_enterprise_register, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
        // No initial setChecked follows, so the group keeps the layout's visibility until the box
        // first changes.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                radioGroup.setVisibility(isChecked ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // findItem looks items up by id, so the menu must already contain items with ids 1 and 0
        // when this runs.
        menu.findItem(1).setVisible(false);
        menu.findItem(0).setVisible(true);
    }
}
