/*
 * Opens the article screen from the intent its own start method builds and checks how it handles a
 * failing backend, a missing one, and a full load. The full load covers the web page URL, the
 * detail fields, labels that open a search, recommendations that open another article, the comment
 * preview with its link to all comments, and a share through the dialog.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.Consumer;

import cn.com.pelveno.administrator.myapplication.AppTest;
import cn.com.pelveno.administrator.myapplication.R;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Article detail: retry on failure, the page, its details, recommendations, comments, share. */
public class NewsArticleTest extends AppTest {

    /** The intent a screen's own starter sends from another activity. */
    static Intent started(Consumer<Activity> starter) {
        // A bare Activity serves as the sender, so the intent checked is exactly what the screen's
        // starter puts together, extras included.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(from);
        return shadowOf(from).getNextStartedActivity();
    }

    static String text(Activity a, int id) {
        // Also imported by ChannelMgrTest for its own text checks.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void anErrorStatusShowsTheRetryView() throws IOException {
        Intent intent = started(from -> NewsArticleActivity.start(from, 1));
        // An HTTP 500 answer is enough to bring up the retry view.
        backendFails(500, "");
        NewsArticleActivity article = Robolectric.buildActivity(NewsArticleActivity.class, intent).setup().get();
        View retry = article.findViewById(R.id.restart_container);
        waitFor("the retry view", () -> retry.getVisibility() == View.VISIBLE);
    }

    @Test
    public void retriesAfterAFailureThenShowsThePageDetailsRecommendationsCommentsAndShares() {
        Intent intent = started(from -> NewsArticleActivity.start(from, 1));
        // With the stub server stopped, the first load cannot connect and the retry view comes up;
        // the server is started again before the retry tap.
        server.stop(); // no network
        NewsArticleActivity article = Robolectric.buildActivity(NewsArticleActivity.class, intent).setup().get();
        View retry = article.findViewById(R.id.restart_container);
        waitFor("the retry view", () -> retry.getVisibility() == View.VISIBLE);
        server = StubServer.ensureStarted();
        article.findViewById(R.id.tv_restart).performClick();
        // The retry view hides at once on the tap, before the new load returns.
        assertEquals(View.GONE, retry.getVisibility());

        WebView web = article.findViewById(R.id.web_view);
        waitFor("the article page", () -> (server.baseUrl() + "page/news/1.html").equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(View.GONE, article.findViewById(R.id.ibn_share).getVisibility());
        // The shadow web view only records the URL, so the test reports progress 100 itself
        // through the chrome client the activity set; only then is the web view shown.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100); // the page has loaded
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("玩具行业的十大趋势", text(article, R.id.tv_title));
        assertEquals("找玩具网", text(article, R.id.tv_source));
        assertEquals("2018-06-01 09:30", text(article, R.id.tv_crtime));
        assertEquals("1", text(article, R.id.tv_zannum));
        assertEquals("121", text(article, R.id.tv_readnum)); // 120 seeded, this read counted
        ViewGroup labels = article.findViewById(R.id.ll_label);
        assertEquals("趋势", ((TextView) labels.getChildAt(0)).getText().toString());
        // The first label opens the search results with the label's text in the extra "result".
        labels.getChildAt(0).performClick();
        Intent search = shadowOf(article).getNextStartedActivity();
        assertEquals(NewsSearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("趋势", search.getStringExtra("result"));

        RecyclerView recommended = article.findViewById(R.id.recycler_view);
        // Lets the recommendation list lay out its rows before getChildAt is read.
        advance(100);
        View first = recommended.getChildAt(0);
        assertEquals("毛绒玩具新品图集", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // Recommendation rows keep their like count hidden.
        assertEquals(View.GONE, first.findViewById(R.id.tv_zan_num).getVisibility());
        first.performClick();
        Intent next = shadowOf(article).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), next.getComponent().getClassName());
        // The recommendation opens another article, whose id 8 comes in the long extra "Long".
        assertEquals(8L, next.getLongExtra("Long", 0));

        RecyclerView comments = article.findViewById(R.id.recycler_view2);
        assertEquals(2, comments.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, article.findViewById(R.id.tv_comment).getVisibility());
        article.findViewById(R.id.tv_more_comment).performClick();
        assertEquals(ArticleCommentActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());

        article.findViewById(R.id.ibn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_qq).performClick();
        waitFor("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
