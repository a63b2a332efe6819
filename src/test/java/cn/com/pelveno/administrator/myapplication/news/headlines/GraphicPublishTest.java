/*
 * Tests GraphicActivity's text-and-picture publishing using PublishTest's helpers. The first test
 * seeds three JPEGs into the media store, opens the picker from the grid's first cell, builds
 * PhotoPickerActivity from the request intent and hands its result back with receiveResult. It
 * then edits the selection, adds an emoji and publishes, and must see the post in my posts and in
 * the feed. The other tests cover the missing login, server refusals, network failures and a
 * picture file that cannot be read; each must close the dialog and keep the screen open.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.util.pickphoto.PhotoPickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Publishing text and pictures (GraphicActivity), from the headline tab's publish popup. */
public class GraphicPublishTest extends PublishTest {

    @Test
    public void picksRemovesAddsEmojiAndPublishesTextWithPicturesToFeedAndMyPosts() throws Exception {
        startOnHeadlineTab();
        for (int i = 0; i < 3; i++) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // A blank 64×48 RGB image encoded as JPEG, so that each media entry has bytes that
            // decode.
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
            mediaFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "IMG_" + i + ".jpg", "image/jpeg",
                    jpeg.toByteArray(), new ContentValues());
        }
        GraphicActivity graphic = started(GraphicActivity.class, popup(R.id.btn_art));
        assertEquals("深圳市南山区", ((TextView) graphic.findViewById(R.id.tv_address)).getText().toString());
        // rbn_gong must be present but INVISIBLE on this screen.
        assertEquals(View.INVISIBLE, graphic.findViewById(R.id.rbn_gong).getVisibility());
        RecyclerView grid = graphic.findViewById(R.id.recycler_view);
        advance(100);
        // Cell 0's img_bg opens the picker for a result.
        grid.getChildAt(0).findViewById(R.id.img_bg).performClick();

        Intent pick = shadowOf(graphic).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        RecyclerView pictures = picker.findViewById(R.id.recycler_view);
        advance(100);
        // The picker shows 4 cells for 3 images: cell 0 is not an image, so the images are clicked
        // at 1 to 3.
        assertEquals(4, pictures.getAdapter().getItemCount());
        for (int i = 1; i <= 3; i++) {
            pictures.getChildAt(i).performClick();
            advance(100);
        }
        picker.findViewById(R.id.tv_ok).performClick();
        shadowOf(graphic).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        advance(100);
        // 3 picked pictures plus the add cell give 4; deleting one leaves 3, and the post later
        // carries 2 photos.
        assertEquals(4, grid.getAdapter().getItemCount());
        grid.getChildAt(1).findViewById(R.id.img_del).performClick();
        advance(100);
        assertEquals(3, grid.getAdapter().getItemCount());

        EditText input = graphic.findViewById(R.id.edit_input);
        input.setText("   ");
        graphic.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入文字描述", ShadowToast.getTextOfLatestToast());

        input.setText("新到一批积木");
        // The cursor goes to the end, so the emoji is appended rather than inserted at the start.
        input.setSelection(input.length());
        graphic.findViewById(R.id.toggle_emoji).performClick();
        advance(100);
        assertEquals(View.VISIBLE, graphic.findViewById(R.id.ll_rootEmojiPanel).getVisibility());
        GridView emojis = find(graphic.findViewById(R.id.ll_rootEmojiPanel), GridView.class);
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        String text = input.getText().toString();
        assertEquals("新到一批积木" + ((Emojicon) emojis.getItemAtPosition(0)).getEmoji(), text);

        graphic.findViewById(R.id.btn_send).performClick();
        confirm();
        waitFor("the post is sent", graphic::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        JSONObject post = myNewestPost();
        assertEquals(text, post.getString("content"));
        assertEquals(0, post.getInt("typeid"));
        // Typeid 0 for a text-and-picture post, and 2 photos: the 3 picked minus the one deleted.
        assertEquals(2, post.getJSONArray("photoList").length());

        waitFor("the feed shows the post", () -> shows(headline().getView(), text));
        Activity mine = Robolectric.buildActivity(MyWTTActivity.class).setup().get();
        waitFor("my posts show the post", () -> shows(mine.findViewById(R.id.recycler_view), text));
    }

    @Test
    public void sendingNeedsALoginAndAPostTheServerRefusesKeepsTheScreen() {
        Activity launcher = launcher();
        GraphicActivity.start(launcher, 66);
        GraphicActivity graphic = started(GraphicActivity.class, shadowOf(launcher).getNextStartedActivity());
        ((EditText) graphic.findViewById(R.id.edit_input)).setText("新到一批积木");
        graphic.findViewById(R.id.btn_send).performClick();
        // Without a login, send must open LoginActivity and show no dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(graphic).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // A session the server no longer knows.
        Login.setCache(graphic, new Login(1, "wanjuxiaowang", 1, "玩具小王", null, "expired"));
        graphic.findViewById(R.id.btn_send).performClick();
        confirmAndSeeTheRefusal(graphic);
    }

    @Test
    public void postsTheServerFailsOrRefusesOrThatFindNoNetworkCloseTheDialogAndKeepTheScreen() throws Exception {
        logIn();
        Activity launcher = launcher();
        GraphicActivity.start(launcher, 66);
        GraphicActivity graphic = started(GraphicActivity.class, shadowOf(launcher).getNextStartedActivity());
        ((EditText) graphic.findViewById(R.id.edit_input)).setText("新到一批积木");
        RecyclerView grid = graphic.findViewById(R.id.recycler_view);
        // Each send must fail on the dialog and leave the screen open; the trailing comments name
        // the case each send covers.
        Runnable send = () -> sendAndSeeTheRefusal(graphic, R.id.btn_send);
        backendFails(0, "");
        Map<String, String> bodies = new ConcurrentHashMap<>();
        // answering serves bodies keyed by endpoint name, so the map can change what a request
        // gets between sends.
        HttpServer answers = answering(bodies);
        try {
            send.run(); // HTTP 500, text only
            File jpeg = new File(app.getCacheDir(), "a.jpg");
            ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
            advance(100);
            grid.getChildAt(0).findViewById(R.id.img_bg).performClick();
            Intent pick = shadowOf(graphic).getNextStartedActivityForResult().intent;
            shadowOf(graphic).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                    new ArrayList<>(Collections.singletonList(jpeg.getPath()))));
            send.run(); // HTTP 500, with a picture
            bodies.put("releaseImgTxt.spr", "{\"result\":{\"code\":\"403\",\"detail\":\"每天最多发布200条\"},\"data\":null}");
            send.run(); // a refusal with 200 in its text
            // Stopping the server makes the next two sends fail at the network.
            answers.stop(0);
            send.run(); // no network, with a picture
            advance(100);
            grid.getChildAt(0).findViewById(R.id.img_del).performClick();
            send.run(); // no network, text only
        } finally {
            // Stops it again in case an assertion threw before the stop above.
            answers.stop(0);
        }
    }

    /** Real decoding, so that a picture whose file is gone decodes to nothing (legacy decoding invents one). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureThatCannotBeReadFailsThePostOnTheDialog() throws Exception {
        logIn();
        Activity launcher = launcher();
        GraphicActivity.start(launcher, 66);
        GraphicActivity graphic = started(GraphicActivity.class, shadowOf(launcher).getNextStartedActivity());
        advance(100);
        ((RecyclerView) graphic.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.img_bg).performClick();
        Intent pick = shadowOf(graphic).getNextStartedActivityForResult().intent;
        // A path in the cache directory to which nothing is ever written.
        ArrayList<String> gone = new ArrayList<>(Collections.singletonList(new File(app.getCacheDir(), "gone.jpg").getPath()));
        shadowOf(graphic).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", gone));
        ((EditText) graphic.findViewById(R.id.edit_input)).setText("新到一批积木");
        graphic.findViewById(R.id.btn_send).performClick();
        ProgressDialog progress = confirm();
        // The failure must show as the progress dialog's title "发布失败" while the screen stays open.
        waitFor("the failure", () -> "发布失败".equals(String.valueOf(shadowOf(progress).getTitle())));
        assertFalse(graphic.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that also checks the root itself; it returns the first view of the
        // type in child order, or null if there is none.
        if (type.isInstance(view)) return (T) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
