/*
 * Hosts registration binding after a third-party login, swapping between an enterprise form and a
 * personal form in one container. It opens on the enterprise form. Two always-visible menu items,
 * id 0 for personal and id 1 for enterprise, each replace the container's fragment with a new
 * instance of the matching form.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;

public class SanFangRegisterAct extends BaseSuperActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fm_container);
        setStatusBarColor(getDrawableColor(R.color.colorPrimary));
        setSupportActionBar(R.id.action_bar);
        TextView tvTitle = (TextView) findViewById(R.id.tv_bar_title);

        tvTitle.setText("注册绑定");
        replaceFragment(new SanFangEnterpriseRegisterFm());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onOptionsItemSelected and the personal fragment look items up by these ids, so they must
        // stay 0 and 1.
        menu.add(0, 0, 0, "个人用户").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(1, 1, 1, "企业用户").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            replaceFragment(new SanFangPersonalRegisterFm());
        }
        if (item.getItemId() == 1) {
            replaceFragment(new SanFangEnterpriseRegisterFm());
        }
        return super.onOptionsItemSelected(item);
    }

    private void replaceFragment(BaseSuperFragment fragment) {
        // replace drops the form that was shown, so input typed there is lost on a switch;
        // commitAllowingStateLoss keeps the commit from throwing if state was already saved.
        getFragmentTransaction().replace(R.id.fm_container, fragment).commitAllowingStateLoss();
    }

}
