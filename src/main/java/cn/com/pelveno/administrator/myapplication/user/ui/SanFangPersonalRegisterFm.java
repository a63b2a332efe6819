/*
 * Personal-user page of the third-party registration screen: it inflates its form and, while
 * shown, changes the host's menu so that only the switch to the enterprise page is offered.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;

public class SanFangPersonalRegisterFm extends BaseSuperFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fm_sanf_personal_register, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Ids 0 and 1 are the items SanFangRegisterAct adds, and the activity's menu is built
        // before this runs; without them findItem would return null.
        menu.findItem(0).setVisible(false);
        menu.findItem(1).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
