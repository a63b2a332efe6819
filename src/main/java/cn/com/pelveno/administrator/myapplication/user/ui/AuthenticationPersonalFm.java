/*
 * Personal verification page with two square-ish tap areas, one for the hand-held ID photo and one
 * for the ID front. Their height is computed from the screen width so both fit side by side, and
 * each tap currently only shows a toast naming that area.
 */
package cn.com.pelveno.administrator.myapplication.user.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;

public class AuthenticationPersonalFm extends BaseSuperFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        return inflater.inflate(R.layout.fm_authentication_personal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        FrameLayout click1 = (FrameLayout) view.findViewById(R.id.click_1);
        FrameLayout click2 = (FrameLayout) view.findViewById(R.id.click_2);
        //两个点击框的高度为 (屏幕宽度 - 60dp) / 2
        ViewGroup.LayoutParams layoutParams = click1.getLayoutParams();
        // The cast applies to the difference before integer division, e.g. width 1080px and _60dp
        // at 180px gives (1080 - 180) / 2 = 450px.
        layoutParams.height = (int) (getResources().getDisplayMetrics().widthPixels-getResources().getDimension(R.dimen._60dp))/2;
        click1.setLayoutParams(layoutParams);
        // The same LayoutParams object is assigned to both views, so they share one params
        // instance.
        click2.setLayoutParams(layoutParams);
        click1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Toast.makeText(getContext(), "手持身份证", Toast.LENGTH_SHORT).show();
            }
        });
        click2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Toast.makeText(getContext(), "身份证正面", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
