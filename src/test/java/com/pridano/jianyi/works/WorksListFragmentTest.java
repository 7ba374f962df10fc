/*
 * Drives the works page end to end through WorksPageHost. Each test writes fake videos into the
 * works folder, opens MainActivity on that tab, and clicks rows or buttons of the list. It then
 * checks the adapter, the empty panel, toasts, dialogs and the intents the fragment starts.
 * Robolectric only records started activities, so a test reads them back with nextStarted and
 * feeds results in by hand through receiveResult or onActivityResult. Files are made before the
 * host is built because the list is read when the page starts; later files show only after a
 * restart or a reloading result.
 */
package com.pridano.jianyi.works;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.pridano.jianyi.R;
import com.pridano.jianyi.home.HomePageHost;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.Scene;
import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.SdkService;
import com.rd.veuisdk.VideoEditActivity;
import com.rd.veuisdk.VideoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorksListFragmentTest {

    /**
     * With no files, the empty panel shows and the adapter holds nothing. After two mp4 files and
     * a text file are written, a restart reloads the folder and only the two videos become rows;
     * the text file is left out.
     */
    @Test
    public void listsTheMp4sOfTheWorksFolderOrTheEmptyPanel() throws Exception {
        WorksPageHost host = new WorksPageHost();
        assertEquals(View.VISIBLE, host.fragment.requireView().findViewById(R.id.ll_null).getVisibility());
        assertEquals(0, host.list().getAdapter().getItemCount());

        WorksPageHost.work("a.mp4");
        WorksPageHost.work("b.mp4");
        // createNewFile makes an empty file that is not a video, the case the listing has to skip.
        new File(WorksPageHost.dir(), "notes.txt").createNewFile();
        // The host was built before these files existed, so the list stays stale until the page is
        // stopped and started again.
        host.restart();
        assertEquals(View.GONE, host.fragment.requireView().findViewById(R.id.ll_null).getVisibility());
        assertEquals(2, host.list().getAdapter().getItemCount());
    }

    /**
     * A tap on the row thumbnail opens the preview screen, with the file's absolute path in the
     * "action_path" extra.
     */
    @Test
    public void theThumbnailPlaysTheFile() throws Exception {
        File work = WorksPageHost.work("a.mp4");
        WorksPageHost host = new WorksPageHost();
        host.clickRow(0, R.id.ivPhotoListThumbnail);
        Intent play = host.nextStarted();
        assertEquals(VideoPreviewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(work.getAbsolutePath(), play.getStringExtra("action_path"));
    }

    /**
     * Cancelling the dialog keeps both the file and its row. Confirming deletes the file, empties
     * the list and shows the success toast; the empty panel comes back because that row was the
     * last one.
     */
    @Test
    public void deleteAsksFirstAndOnlyYesRemoves() throws Exception {
        File work = WorksPageHost.work("a.mp4");
        WorksPageHost host = new WorksPageHost();

        host.clickRow(0, R.id.btnDelete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The shadow returns the message as a CharSequence, so it is turned into a String before
        // comparing.
        assertEquals("确定删除该作品吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The main looper is drained so any work posted by the button handler has run before the
        // file and adapter are checked.
        WorksPageHost.idle();
        assertTrue(work.exists());
        assertEquals(1, host.list().getAdapter().getItemCount());

        host.clickRow(0, R.id.btnDelete);
        // The negative button dismissed the first dialog, so the latest dialog is the one opened
        // by this second click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        WorksPageHost.idle();
        assertFalse(work.exists());
        assertEquals(0, host.list().getAdapter().getItemCount());
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, host.fragment.requireView().findViewById(R.id.ll_null).getVisibility());
    }

    /**
     * The file is removed behind the fragment's back and deleteFile is called directly. It returns
     * false and shows the failure toast instead of the success one.
     */
    @Test
    public void deletingAFileAlreadyGoneFails() throws Exception {
        File work = WorksPageHost.work("a.mp4");
        WorksPageHost host = new WorksPageHost();
        assertTrue(work.delete());
        assertFalse(host.fragment.deleteFile(work.getPath()));
        assertEquals("删除失败！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Export hands the video out through a view intent with a video MIME type, a content URI of
     * the app's file provider and the read-grant flag. The receiving app can then open a file it
     * has no path access to, and the file itself stays.
     */
    @Test
    public void shareHandsTheFileToAnotherApp() throws Exception {
        File work = WorksPageHost.work("a.mp4");
        WorksPageHost host = new WorksPageHost();
        host.clickRow(0, R.id.btnExport);
        Intent open = host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("video/*", open.getType());
        // a content address of the app's provider, which the other app is allowed to read
        assertEquals("content://com.pridano.jianyi.fileprovider/works/a.mp4", open.getData().toString());
        // The flag is tested with a mask because other flags may be set on the same intent.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(work.exists());
    }

    /**
     * Edit opens the editor in two-way mode with one scene built from the row's file and the same
     * path in the media list. An OK result carrying a new export path reloads the list to two rows
     * and shows the publish toast.
     */
    @Test
    public void editOpensTheEditorWithTheSceneAndAResultReloads() throws Exception {
        File work = WorksPageHost.work("a.mp4");
        WorksPageHost host = new WorksPageHost();
        host.clickRow(0, R.id.btnEdit);
        // The editor intent is not yet queued when the click returns, so the test waits until the
        // shadow activity holds a started intent before taking it.
        HomePageHost.waitFor(() -> shadowOf(host.activity).peekNextStartedActivity() != null);
        Intent edit = host.nextStarted();
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("edit_tow_way", false));
        ArrayList<Scene> scenes = edit.getParcelableArrayListExtra("intent_extra_scene");
        ArrayList<MediaObject> media = edit.getParcelableArrayListExtra("extra_media_list");
        assertEquals(1, scenes.size());
        assertEquals(work.getAbsolutePath(), scenes.get(0).getAllMedia().get(0).getMediaPath());
        assertEquals(work.getAbsolutePath(), media.get(0).getMediaPath());

        // The exported file must be on disk in the works folder before the result arrives, since
        // the reload counts files there: a.mp4 plus b.mp4 gives 2.
        File exported = WorksPageHost.work("b.mp4");
        // receiveResult pairs the result with the editor intent that was started, so the fragment
        // gets it as the answer to that request.
        shadowOf(host.activity).receiveResult(edit, Activity.RESULT_OK,
                new Intent().putExtra("edit_result", exported.getAbsolutePath()));
        WorksPageHost.idle();
        assertEquals(2, host.list().getAdapter().getItemCount());
        assertEquals("发布成功，已保存到相册！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The create button stores the editor, export and camera settings in the SDK service. With no
     * app key set, nothing is started; the rest of the flow is fed in by hand.
     */
    @Test
    public void createConfiguresTheSdkStopsAtTheKeyAndAResultIsRegisteredAndPlayed() throws Exception {
        WorksPageHost host = new WorksPageHost();
        host.click(R.id.tv_create);
        SdkService sdk = SdkEntry.getSdkService();
        assertEquals("http://d.56show.com/filemanage2/public/filemanage/file/appData", sdk.getUIConfig().mAEUrl);
        assertEquals("asset://watermark.png", sdk.getExportConfig().watermarkPath);
        // The third argument is the delta of the floating-point comparison, so the bit rate must
        // be exactly 4.
        assertEquals(4, sdk.getExportConfig().videoBitRate, 0);
        assertEquals(640, sdk.getExportConfig().videoMaxWH);
        assertEquals(1, sdk.getCameraConfig().cameraUIType);
        // no app key: the picker is not opened
        assertNull(host.nextStarted());

        // behind the gate: the picker and editor hand back the export
        File exported = WorksPageHost.work("new.mp4");
        // 31 is the request code the fragment answers as the create flow: the export path is
        // passed to the media scanner and then played in the preview screen.
        host.fragment.onActivityResult(31, Activity.RESULT_OK,
                new Intent().putExtra("edit_result", exported.getAbsolutePath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(exported.getAbsolutePath()));
        Intent play = host.nextStarted();
        assertEquals(VideoPreviewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(exported.getAbsolutePath(), play.getStringExtra("action_path"));
    }
}
