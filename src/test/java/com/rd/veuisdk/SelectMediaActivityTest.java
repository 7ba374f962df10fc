package com.rd.veuisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.pridano.jianyi.works.WorksPageHost;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.models.Scene;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectMediaActivityTest {
    private String a, b;

    /** The media store holds two videos that exist and one whose file is gone. */
    @Before
    public void setUp() throws Exception {
        a = WorksPageHost.work("a.mp4").getAbsolutePath();
        b = WorksPageHost.work("b.mp4").getAbsolutePath();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        RoboCursor videos = new RoboCursor();
        videos.setColumnNames(Collections.singletonList(MediaStore.MediaColumns.DATA));
        videos.setResults(new Object[][]{{a}, {"/gone/c.mp4"}, {b}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .setCursor(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos);
    }

    @Test
    public void pickedMediaGoOnToTheEditorWhoseExportStopsAtTheLicence() throws Exception {
        // as the works list's selectMedia starts it behind the key check
        Activity picker = Robolectric.buildActivity(SelectMediaActivity.class,
                new Intent().putExtra("edit_tow_way", true)).setup().get();
        ListView list = picker.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        click(picker, "确定");
        WorksPageHost.waitFor(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);
        Intent edit = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(VideoEditActivity.class.getName(), edit.getComponent().getClassName());
        ArrayList<Scene> scenes = edit.getParcelableArrayListExtra("intent_extra_scene");
        assertEquals(b, scenes.get(0).getAllMedia().get(0).getMediaPath());

        Activity editor = Robolectric.buildActivity(VideoEditActivity.class, edit).setup().get();
        click(editor, "导出");
        WorksPageHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shown, shown.contains("" + VirtualVideo.RESULT_APPVERIFY_ERROR));
        assertFalse(editor.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());

        // an export the editor hands back is the picker's result
        Intent result = new Intent().putExtra("edit_result", b);
        shadowOf(picker).receiveResult(edit, Activity.RESULT_OK, result);
        assertTrue(picker.isFinishing());
        assertEquals(b, shadowOf(picker).getResultIntent().getStringExtra("edit_result"));
    }

    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        WorksPageHost.idle();
    }
}
