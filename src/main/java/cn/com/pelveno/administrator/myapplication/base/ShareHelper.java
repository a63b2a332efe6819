/*
 * Builds a bottom-sheet dialog of share buttons and, when one is tapped, sends the configured web
 * page or video to the matching social platform through the UMeng share SDK. Callers construct it
 * with an Activity, call setShareInfo and optionally setCallShareSuccessListener, then call create
 * and show the returned dialog; onClick depends on create having set mDialog. The class is its own
 * UMShareListener: onStart puts up a spinner dialog, and onResult, onError and onCancel take it
 * down, with onResult also notifying the success listener.
 */
package cn.com.pelveno.administrator.myapplication.base;

import android.app.Activity;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.view.ExpandedBottomSheetDialog;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

public class ShareHelper implements View.OnClickListener, UMShareListener {

    private ExpandedBottomSheetDialog mDialog;
    private Activity mActivity;
    private String mShareTitle;
    private String mShareContent;
    private String mShareUrl;
    private String mSharePhoto;
    /**
     * A value of 1 attaches a web page and 2 a video to the share; with any other value no media
     * is attached.
     */
    private int mShareType;
    /**
     * Spinner dialog created in onStart. It stays null until a share has started, which the other
     * callbacks check before dismissing.
     */
    private AlertDialog mAutherDialog;
    /**
     * Notified only from onResult, and only when a spinner dialog exists.
     */
    private CallShareSuccessListener mShareListener;

    public ShareHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 设置分享内容
     * 1 网页  2 视频  3 音频
     */
    public ShareHelper setShareInfo(int shareType, String shareTitle, String shareContent, String shareUrl, String sharePhoto) {
        // Returns this so calls chain, e.g. new ShareHelper(activity).setShareInfo(1, title, text,
        // url, photo).create().show(). Null and empty strings are treated alike later, since
        // TextUtils.isEmpty counts both as empty.
        this.mShareType = shareType;
        this.mShareTitle = shareTitle;
        this.mShareContent = shareContent;
        this.mShareUrl = shareUrl;
        this.mSharePhoto = sharePhoto;
        return this;
    }

    /**
     * 分享成功后的回调
     */
    public ShareHelper setCallShareSuccessListener(CallShareSuccessListener lister){
        this.mShareListener = lister;
        return this;
    }

    /**
     * 创建一个分享的对话框
     */
    public ExpandedBottomSheetDialog create() {
        // Each call builds a fresh dialog and replaces mDialog, so onClick dismisses only the most
        // recently created one.
        mDialog =new ExpandedBottomSheetDialog(mActivity);
        mDialog.setContentView(R.layout.dialog_share);
        // The translucent status flag is applied only on API 21 (LOLLIPOP) and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // All five buttons route to this onClick. findViewById returns null for an id absent from
        // dialog_share, which would throw here.
        mDialog.findViewById(R.id.btn_sina).setOnClickListener(this);
        mDialog.findViewById(R.id.btn_wechat).setOnClickListener(this);
        mDialog.findViewById(R.id.btn_wxcircle).setOnClickListener(this);
        mDialog.findViewById(R.id.btn_qzone).setOnClickListener(this);
        mDialog.findViewById(R.id.btn_qq).setOnClickListener(this);
        return mDialog;
    }

    @Override
    public void onClick(View v) {
        // A new ShareAction is built on each tap, so media and platform from an earlier tap never
        // carry over.
        ShareAction action = new ShareAction(mActivity);

        if (mShareType == 1) {
            // 网页
            UMWeb web = null;
            // Without a URL no UMWeb is built, and the title, description and thumbnail checks
            // below all fall through, so the share goes out with no media.
            if (!TextUtils.isEmpty(mShareUrl)) {
                web = new UMWeb(mShareUrl);
            }
            if (web != null && !TextUtils.isEmpty(mShareTitle)) {
                web.setTitle(mShareTitle);
            }
            if (web != null && !TextUtils.isEmpty(mShareContent)) {
                web.setDescription(mShareContent);
            }
            if (web != null && !TextUtils.isEmpty(mSharePhoto)) {
                // The thumbnail is built from the photo string against the Activity context.
                web.setThumb(new UMImage( mActivity, mSharePhoto));
            }
            if (web != null) {
                action.withMedia(web);
            }
        } else if (mShareType == 2) {
            // 视频分享
            UMVideo video = null;
            // Same pattern as the web branch: an empty URL means no UMVideo is built and nothing
            // is attached.
            if (!TextUtils.isEmpty(mShareUrl)) {
                video = new UMVideo(mShareUrl);
            }

            if (video != null && !TextUtils.isEmpty(mShareTitle)) {
                video.setTitle(mShareTitle);
            }

            if (video != null && !TextUtils.isEmpty(mShareContent)) {
                video.setDescription(mShareContent);
            }

            if (video != null && !TextUtils.isEmpty(mSharePhoto)) {
                video.setThumb(new UMImage( mActivity, mSharePhoto));
            }
            if (video != null) {
                action.withMedia(video);
            }
        } else if(mShareType == 3) {
            // 音频分享
            UMusic music = new UMusic("");
        }

        // Each id is tested separately, so a view matching none of them leaves the platform unset
        // when share() is called.
        if (v.getId() == R.id.btn_sina) {
            action.setPlatform(SHARE_MEDIA.SINA);
        }
        if (v.getId() == R.id.btn_wechat) {
            action.setPlatform(SHARE_MEDIA.WEIXIN);
        }
        if (v.getId() == R.id.btn_wxcircle) {
            action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        if (v.getId() == R.id.btn_qzone) {
            action.setPlatform(SHARE_MEDIA.QZONE);
        }
        if (v.getId() == R.id.btn_qq) {
            action.setPlatform(SHARE_MEDIA.QQ);
        }
        // Registering this object routes onStart, onResult, onError and onCancel back to the
        // methods below.
        action.setCallback(this);
        action.share();

        // The dialog is dismissed right after share() is issued, without waiting for the outcome;
        // progress is shown by the separate spinner dialog.
        mDialog.dismiss();
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // Each start builds a new spinner dialog and overwrites the field, so a later callback
        // dismisses only the latest one.
        mAutherDialog = new AlertDialog.Builder( mActivity).setView(new ProgressBar( mActivity)).create();
        // Called before show(), since window features must be requested before the dialog installs
        // its content.
        mAutherDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background leaves only the ProgressBar visible.
        mAutherDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mAutherDialog.show();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Log.d("ShareHelper","onResult");
        // Success is reported only when onStart ran first; otherwise the listener is not called.
        if (mAutherDialog != null) {
            mAutherDialog.dismiss();
            if (mShareListener != null) {
                mShareListener.onShareSuccess();
            }
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // A short toast appears before the spinner is dismissed, and the success listener is not
        // called on error.
        Toast.makeText( mActivity, "操作失败", Toast.LENGTH_SHORT).show();
        if (mAutherDialog != null) {
            mAutherDialog.dismiss();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Log.d("ShareHelper","onCancel");
        if (mAutherDialog != null) {
            mAutherDialog.dismiss();
        }
    }

    /**
     * Implemented by callers that react after onResult reports a completed share.
     */
    public interface CallShareSuccessListener{
        void onShareSuccess();
    }
}
