package cn.com.pelveno.administrator.myapplication.view;

import android.app.Activity;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;

/**
 * A BottomSheetDialog that opens fully expanded instead of at its peek height, so tall content
 * such as the share panel is shown whole.
 */
public class ExpandedBottomSheetDialog extends BottomSheetDialog {

    public ExpandedBottomSheetDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onStart() {
        super.onStart();
        BottomSheetBehavior.from(findViewById(android.support.design.R.id.design_bottom_sheet))
                .setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
