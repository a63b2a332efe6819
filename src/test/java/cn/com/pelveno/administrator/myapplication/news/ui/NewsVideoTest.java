/*
 * Opens the video detail from a row of the video channel and checks that its like and play count
 * reach the list again. The list starts the detail for a result, so the request code is kept and
 * later passed with the detail's result code and intent into the list's onActivityResult. The user
 * logs in first so that the like goes straight to the server. On the detail screen the test likes,
 * plays to the end, shares and then taps a recommendation, which finishes the screen and fixes its
 * result.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;

import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.main.ui.MainActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import static cn.com.pelveno.administrator.myapplication.news.ui.NewsArticleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video detail opened from a list row: player, like, play count, recommendations, share, result. */
public class NewsVideoTest extends AppTest {

    @Test
    public void likesCountsAPlayThroughSharesAndTheRowShowsBothOnReturn() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logging in first means the like request goes straight to the server instead of opening
        // the login screen.
        NewsRowActionsTest.logIn(main, "13800000001");
        RecyclerView rv = NewsListTest.recycler(NewsListTest.openChannel(main, 2)); // 视频
        NewsListTest.row(rv, "积木拼搭教学：城堡篇").performClick();
        // The row starts the detail for a result, and this entry holds the request code needed
        // below.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        NewsVideoActivity video = Robolectric.buildActivity(NewsVideoActivity.class, open.intent).setup().get();

        waitFor("the details", () -> "积木拼搭教学：城堡篇".equals(text(video, R.id.tv_VideoTitle)));
        TextView zan = video.findViewById(R.id.tv_zanNum);
        assertEquals("1", zan.getText().toString());
        assertEquals("81", text(video, R.id.tv_readnum));
        JCVideoPlayerStandard player = video.findViewById(R.id.jcvPlayer);
        // The cover is loaded asynchronously, so the thumbnail's drawable is polled for.
        waitFor("the cover", () -> player.thumbImageView.getDrawable() != null);

        zan.performClick();
        // The seed count of 1 rises to 2 once the server accepts the like.
        waitFor("the like", () -> "2".equals(zan.getText().toString()));
        player.performClick();
        // Calls the inner VideoView's completion listener directly, as if the video had played to
        // its end.
        shadowOf((VideoView) player.getChildAt(0)).getOnCompletionListener().onCompletion(null);
        // Reads the activity's private mActivityResult array and waits for its element 0 to become
        // 1 once the play is counted.
        waitFor("the play counted", () -> ((int[]) ReflectionHelpers.getField(video, "mActivityResult"))[0] == 1);

        video.findViewById(R.id.ibn_share).performClick();
        android.app.Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.btn_wxcircle).performClick();
        // Picking a target dismisses the share dialog.
        assertFalse(share.isShowing());

        // A recommended video opens in place of this one.
        RecyclerView recommended = video.findViewById(R.id.recycler_view);
        // Lets the recommendations list lay out its rows before the first one is read.
        advance(100);
        View next = recommended.getChildAt(0);
        assertEquals("四驱遥控车越野测试", ((TextView) next.findViewById(R.id.tv_title)).getText().toString());
        next.performClick();
        // The recommendation starts the detail for video 5, passed as a long under the key
        // "String", and the current screen finishes.
        assertEquals(5L, shadowOf(video).getNextStartedActivity().getLongExtra("String", 0));
        assertTrue(video.isFinishing());

        // The result goes back to the list as the framework hands it over.
        ReflectionHelpers.callInstanceMethod(main, "onActivityResult",
                ClassParameter.from(int.class, open.requestCode),
                ClassParameter.from(int.class, shadowOf(video).getResultCode()),
                ClassParameter.from(Intent.class, shadowOf(video).getResultIntent()));
        // After the result is handed over, a looper run lets the list rebind the row. The row then
        // shows 2 likes and 57 plays, one more than the 56 that the row actions test reads from
        // the same seed data.
        advance(100);
        View row = NewsListTest.row(rv, "积木拼搭教学：城堡篇");
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_zanNum)).getText().toString());
        assertEquals("57", ((TextView) row.findViewById(R.id.tv_play)).getText().toString());
    }
}
