/*
 * Tests the video flow from the headline tab's publish popup. video() puts clips into the media
 * store, and the selector lists them and lets one be picked. The picked clip goes to
 * VideoUploadActivity, where decodable() supplies metadata and frames for chooseCover's cover
 * picker, and confirm() starts the publish. A published post is checked through myNewestPost and
 * the headline feed. Other tests record a clip through the camera intent of RecordVideoActivity,
 * and backendFails together with an answering server lets server errors and refusals be played out
 * step by step.
 */
package cn.com.pelveno.administrator.myapplication.news.headlines;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.com.pelveno.administrator.myapplication.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picking, previewing, recording and publishing a video, from the headline tab's publish popup. Real
 * bitmaps: saving the cover decodes the JPEG with ImageDecoder, which the legacy graphics lack.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoPublishTest extends PublishTest {

    /** A clip of the given length (3000 bytes) in the device's media store. */
    private static Uri video(String name, long durationMs) throws Exception {
        // The duration is stored in the media store's own column, which the selector reads to show
        // the clip's length.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DURATION, durationMs);
        return mediaFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, name, "video/mp4", new byte[3000], values);
    }

    @Test
    public void selectorShowsDurationsAllowsOneVideoPreviewsOnTapAndOpensTheUploadScreen() throws Exception {
        startOnHeadlineTab();
        // 12500 ms shows as "00:12" and 65000 ms as "01:05", that is 65 whole seconds.
        String a = pathOf(video("VID_a.mp4", 12500));
        String b = pathOf(video("VID_b.mp4", 65000));
        VideoSelectorActivity selector = started(VideoSelectorActivity.class, popup(R.id.btn_video));
        RecyclerView grid = selector.findViewById(R.id.recycler_view);
        advance(100);
        // One grid cell for each of the two clips: row 0 is VID_a and row 1 is VID_b.
        assertEquals(2, grid.getChildCount());
        assertTrue(shows(grid.getChildAt(0), "00:12") && shows(grid.getChildAt(1), "01:05"));

        // Tapping the cell itself, not its check box, opens the preview of that clip.
        grid.getChildAt(1).performClick();
        Intent preview = shadowOf(selector).getNextStartedActivity();
        VideoPreviewActivity player = started(VideoPreviewActivity.class, preview);
        VideoView view = player.findViewById(R.id.video_view);
        assertEquals(b, shadowOf(view).getVideoPath());

        TextView ok = selector.findViewById(R.id.tv_ok);
        // Checking one clip enables the done button and shows the count 1.
        grid.getChildAt(0).findViewById(R.id.check).performClick();
        advance(100);
        assertTrue(ok.isEnabled());
        assertEquals("1", ((TextView) selector.findViewById(R.id.tv_img_num)).getText().toString());
        // A second clip is refused with a toast and stays unchecked, so only one video can be
        // chosen.
        grid.getChildAt(1).findViewById(R.id.check).performClick();
        advance(100);
        assertEquals("最多只能选择一个视频", ShadowToast.getTextOfLatestToast());
        assertFalse(grid.getChildAt(1).findViewById(R.id.check).isSelected());

        // Done passes the checked clip's path and its length text to the upload screen and closes
        // the selector.
        ok.performClick();
        Intent upload = shadowOf(selector).getNextStartedActivity();
        assertEquals(VideoUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(a, upload.getStringExtra("path"));
        assertEquals("00:12", upload.getStringExtra("time"));
        assertTrue(selector.isFinishing());
    }

    /** Takes the video from the popup through the selector to the upload screen. */
    private VideoUploadActivity pickVideo() {
        // Checks the first cell, which is the only clip in callers that use this helper.
        VideoSelectorActivity selector = started(VideoSelectorActivity.class, popup(R.id.btn_video));
        RecyclerView grid = selector.findViewById(R.id.recycler_view);
        advance(100);
        grid.getChildAt(0).findViewById(R.id.check).performClick();
        selector.findViewById(R.id.tv_ok).performClick();
        return started(VideoUploadActivity.class, shadowOf(selector).getNextStartedActivity());
    }

    /**
     * What the device's decoder gives for the clip: its length, and frames only at each fifth of its
     * whole seconds (in microseconds), where the cover picker must ask for them.
     */
    private static void decodable(String path, long durationMs) {
        // Setting the duration lets the cover picker compute where to ask for frames.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        for (int i = 0; i < 5; i++) {
            // Integer division first drops the partial second. For 12500 ms this gives 12 s =
            // 12,000,000 µs, so frames sit at 0, 2,400,000, 4,800,000, 7,200,000 and 9,600,000 µs.
            long at = durationMs / 1000 * 1000 * 1000 * i / 5;
            ShadowMediaMetadataRetriever.addFrame(path, at, Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        }
    }

    /** Opens the cover picker, waits for the clip's five frames, taps one and confirms it; returns that frame. */
    private Bitmap chooseCover(VideoUploadActivity upload, int frame) {
        // Opens the cover picker as a fragment over the content view.
        upload.findViewById(R.id.tv_thumbg).performClick();
        advance(100);
        VideoCoverFragment cover = (VideoCoverFragment) upload.getSupportFragmentManager().findFragmentById(android.R.id.content);
        RecyclerView frames = cover.getView().findViewById(R.id.recycler_view);
        // Waits for the item count and also for enough laid-out rows that child `frame` exists.
        waitFor("five frames", () -> frames.getAdapter().getItemCount() == 5 && frames.getChildCount() > frame);
        frames.getChildAt(frame).performClick();
        // Captured before submitting so the caller can check that the same bitmap becomes the
        // cover.
        Bitmap chosen = ((BitmapDrawable) ((ImageView) cover.getView().findViewById(R.id.img_bg)).getDrawable()).getBitmap();
        cover.getView().findViewById(R.id.btn_sumbit).performClick();
        advance(500);
        // Submitting hides the picker rather than removing it.
        assertTrue(cover.isHidden());
        return chosen;
    }

    @Test
    public void uploadShowsTimeAndSizeTakesACoverFromFiveFramesRequiresTextAndPublishesToTheFeed() throws Exception {
        startOnHeadlineTab();
        String path = pathOf(video("VID_a.mp4", 12500));
        decodable(path, 12500);
        VideoUploadActivity upload = pickVideo();
        // The 3000-byte clip is shown as 2kb next to its length.
        assertEquals("00:12  2kb", ((TextView) upload.findViewById(R.id.tv_time)).getText().toString());
        // The address comes from the shadowed geocoder's locality and sub-locality.
        assertEquals("深圳市南山区", ((TextView) upload.findViewById(R.id.tv_address)).getText().toString());

        Bitmap chosen = chooseCover(upload, 3);
        assertSame(chosen, ((BitmapDrawable) ((ImageView) upload.findViewById(R.id.img_bg)).getDrawable()).getBitmap());
        ((CheckBox) upload.findViewById(R.id.check_box)).setChecked(true);

        // Publishing without a description is refused with a toast.
        upload.findViewById(R.id.btn_upload).performClick();
        assertEquals("请描述一下视频", ShadowToast.getTextOfLatestToast());
        ((EditText) upload.findViewById(R.id.edit_input)).setText("会跳舞的机器人");
        // The counter reads 23 once the seven-character text is entered.
        assertEquals("23", ((TextView) upload.findViewById(R.id.tv_leng)).getText().toString());
        upload.findViewById(R.id.btn_upload).performClick();
        confirm();
        waitFor("the video is published", upload::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        // The upload screen closes with result code 2 after a successful publish.
        assertEquals(2, shadowOf(upload).getResultCode());
        // Exactly one file is written under newsVideo in external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "newsVideo").listFiles();
        assertEquals(1, saved.length);

        JSONObject post = myNewestPost();
        assertEquals(2, post.getInt("type"));
        // The server stores the clip's length in whole seconds, 12, from "00:12".
        assertEquals("12", post.getString("timer"));
        assertFalse(post.getString("filephoto").endsWith("424242.png"));

        waitFor("the feed shows the video", () -> shows(headline().getView(), "会跳舞的机器人"));
    }

    @Test
    public void recordsWithTheCameraAppThenPublishesTheClipAndCloses() throws Exception {
        startOnHeadlineTab();
        // The popup's btn_img button starts the recorder, which at once asks the camera app for a
        // video.
        Activity record = started(RecordVideoActivity.class, popup(R.id.btn_img));
        Intent camera = shadowOf(record).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        Uri clip = video("VID_rec.mp4", 8200);
        decodable(pathOf(clip), 8200);
        // Handing back the clip's content URI makes the recorder open the upload screen for a
        // result.
        shadowOf(record).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(clip));

        Intent next = shadowOf(record).getNextStartedActivityForResult().intent;
        // 8200 ms is shown as "00:08".
        assertEquals("00:08", next.getStringExtra("time"));
        VideoUploadActivity upload = started(VideoUploadActivity.class, next);
        chooseCover(upload, 0);
        ((EditText) upload.findViewById(R.id.edit_input)).setText("刚拍的积木城堡");
        upload.findViewById(R.id.btn_upload).performClick();
        confirm();
        waitFor("the clip is published", upload::isFinishing);
        // Returning the upload screen's result to the recorder makes it close as well.
        shadowOf(record).receiveResult(next, shadowOf(upload).getResultCode(), null);
        assertTrue(record.isFinishing());
        waitFor("the feed shows the clip", () -> shows(headline().getView(), "刚拍的积木城堡"));
    }

    @Test
    public void selectorRefusesAMissingFileAndUncheckingDisablesDone() throws Exception {
        String gone = pathOf(video("VID_a.mp4", 12500));
        video("VID_b.mp4", 65000);
        // The store still lists the first clip, but its file is gone.
        new File(gone).delete();
        Activity launcher = launcher();
        VideoSelectorActivity.start(launcher, 66);
        VideoSelectorActivity selector = started(VideoSelectorActivity.class, shadowOf(launcher).getNextStartedActivity());
        RecyclerView grid = selector.findViewById(R.id.recycler_view);
        advance(100);
        // Previewing a clip whose file is missing only shows a toast and starts nothing.
        grid.getChildAt(0).performClick();
        assertEquals("文件已损坏", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(selector).getNextStartedActivity());
        ShadowToast.reset();
        // Checking the missing clip is refused in the same way.
        grid.getChildAt(0).findViewById(R.id.check).performClick();
        assertEquals("文件已损坏", ShadowToast.getTextOfLatestToast());
        assertFalse(grid.getChildAt(0).findViewById(R.id.check).isSelected());

        TextView ok = selector.findViewById(R.id.tv_ok);
        grid.getChildAt(1).findViewById(R.id.check).performClick();
        advance(100);
        // Unchecking the only checked clip disables done, resets its text and hides the count.
        grid.getChildAt(1).findViewById(R.id.check).performClick();
        advance(100);
        assertFalse(ok.isEnabled());
        assertEquals("请选择", ok.getText().toString());
        assertEquals(View.INVISIBLE, selector.findViewById(R.id.tv_img_num).getVisibility());
        ok.performClick();
        assertEquals(null, shadowOf(selector).getNextStartedActivity());
    }

    @Test
    public void previewPlaysTheFileAndClosesWhenThePlayerFails() throws Exception {
        String path = pathOf(video("VID_a.mp4", 12500));
        Activity launcher = launcher();
        VideoPreviewActivity.start(launcher, path);
        VideoPreviewActivity preview = started(VideoPreviewActivity.class, shadowOf(launcher).getNextStartedActivity());
        VideoView player = preview.findViewById(R.id.video_view);
        assertEquals(path, shadowOf(player).getVideoPath());
        // Any player error shows a toast and closes the preview.
        shadowOf(player).getOnErrorListener().onError(null, 1, 0);
        assertEquals("视频有问题，无法播放", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void aClipTheServerRefusesIsReportedAndTheScreenStays() throws Exception {
        // Logs in without MainActivity, because the upload screen is started directly.
        logIn();
        // A zero-byte clip, which the server refuses.
        String empty = pathOf(mediaFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "VID_0.mp4", "video/mp4", new byte[0], new ContentValues()));
        Activity launcher = launcher();
        VideoUploadActivity.start(launcher, empty, "00:00", 66);
        VideoUploadActivity upload = started(VideoUploadActivity.class, shadowOf(launcher).getNextStartedActivityForResult().intent);
        ((EditText) upload.findViewById(R.id.edit_input)).setText("会跳舞的机器人");
        upload.findViewById(R.id.btn_upload).performClick();
        confirmAndSeeTheRefusal(upload);
    }

    @Test
    public void failedUploadsAndPublishesAndRefusalsWithDigitsAreReportedAndTheScreenStays() throws Exception {
        logIn();
        String path = pathOf(video("VID_a.mp4", 12500));
        // The decoder finds no duration in the clip: the cover picker takes its frames at the start.
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        Activity launcher = launcher();
        VideoUploadActivity.start(launcher, path, "00:12", 66);
        VideoUploadActivity upload = started(VideoUploadActivity.class, shadowOf(launcher).getNextStartedActivityForResult().intent);
        chooseCover(upload, 0);
        ((EditText) upload.findViewById(R.id.edit_input)).setText("会跳舞的机器人");
        // Each send clears the toasts first, so each refusal is seen afresh.
        Runnable send = () -> sendAndSeeTheRefusal(upload, R.id.btn_upload);
        backendFails(0, "");
        Map<String, String> bodies = new ConcurrentHashMap<>();
        HttpServer answers = answering(bodies);
        try {
            send.run(); // the upload answered HTTP 500
            bodies.put("uploadvideo.spr", "{\"result\":{\"code\":\"200\"},\"data\":{\"filename\":\"v.mp4\"}}");
            send.run(); // the publish answered HTTP 500
            bodies.put("releasevideo.spr", "{\"result\":{\"code\":\"403\",\"detail\":\"每天最多发布200条\"},\"data\":null}");
            send.run(); // a refusal with 200 in its text
            answers.stop(0);
            send.run(); // no network
        } finally {
            answers.stop(0);
        }
    }

    @Test
    public void recorderClosesWhenRecordingIsCancelledOrTheUploadIsAbandoned() throws Exception {
        Activity launcher = launcher();
        RecordVideoActivity.start(launcher, 66);
        Intent start = shadowOf(launcher).getNextStartedActivity();
        Activity cancelled = started(RecordVideoActivity.class, start);
        // Cancelling the camera closes the recorder without opening the upload screen.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());

        // The same start intent gives a fresh recorder for the abandoned-upload case.
        Activity record = started(RecordVideoActivity.class, start);
        Intent camera = shadowOf(record).getNextStartedActivityForResult().intent;
        shadowOf(record).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(video("VID_rec.mp4", 8200)));
        Intent next = shadowOf(record).getNextStartedActivityForResult().intent;
        VideoUploadActivity upload = started(VideoUploadActivity.class, next);
        // Backing out of the upload screen closes it, and its result passed back closes the
        // recorder too.
        upload.onBackPressed();
        assertTrue(upload.isFinishing());
        shadowOf(record).receiveResult(next, shadowOf(upload).getResultCode(), null);
        assertTrue(record.isFinishing());
    }
}
