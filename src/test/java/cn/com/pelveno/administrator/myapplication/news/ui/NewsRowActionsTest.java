package cn.com.pelveno.administrator.myapplication.news.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.main.ui.MainActivity;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.util.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Like / unlike, play count and share from a video row of a channel list. */
public class NewsRowActionsTest extends AppTest {

    /** Logs a seed user in with the server's own answer, as the login screen stores it. */
    static void logIn(Context context, String phone) throws IOException {
        Login.setCache(context, ServiceApi.BUILD.userLogin(phone, Utils.getMd5("123456"), 1).execute().body().data);
    }

    @Test
    public void likeNeedsLoginTogglesOn403CountsAPlayThroughAndShares() throws IOException, InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = NewsListTest.recycler(NewsListTest.openChannel(main, 2)); // 视频
        View row = NewsListTest.row(rv, "积木拼搭教学：城堡篇");
        TextView zan = row.findViewById(R.id.tv_zanNum);
        assertEquals("1", zan.getText().toString());

        zan.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        logIn(main, "13800000002"); // lelemama has liked this video: the like answers 403 and turns into an unlike
        zan.performClick();
        waitFor("the unlike", () -> "0".equals(zan.getText().toString()));
        assertEquals("取消点赞成功！", ShadowToast.getTextOfLatestToast());
        zan.performClick();
        waitFor("the like", () -> "1".equals(zan.getText().toString()));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        // The video plays to its end: the play count goes up.
        TextView plays = row.findViewById(R.id.tv_play);
        assertEquals("56", plays.getText().toString());
        ViewGroup player = row.findViewById(R.id.texture_view);
        player.performClick();
        shadowOf((VideoView) player.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        waitFor("the play count", () -> "57".equals(plays.getText().toString()));

        row.findViewById(R.id.img_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.btn_wechat).performClick();
        waitFor("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // The like answers 403 again, and the unlike meets an error status: the row stays as it is.
        zan.performClick();
        Thread.sleep(1000); // the like's answer is in, not yet handled
        backendFails(500, "");
        advance(100); // the unlike goes out
        Thread.sleep(1000);
        advance(100);
        assertEquals("1", zan.getText().toString());
    }
}
