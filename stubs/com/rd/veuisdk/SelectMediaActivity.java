// Stands in for the SDK's media picker com.rd.veuisdk.SelectMediaActivity (outside code that no
// registry serves): lists the device's videos (and images with "edit.addmenu.addimage") from the
// media store and lets the user tick some, at most the UI configuration's media count limit
// (0: no limit). Confirming with "edit_tow_way" goes on to VideoEditActivity and hands its
// "edit_result" back; without it the result carries the picked paths in ALBUM_RESULT.
package com.rd.veuisdk;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rd.lib.utils.ThreadPoolUtils;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.Scene;

import java.io.File;
import java.util.ArrayList;

public class SelectMediaActivity extends Activity {
    /** Result extra: ArrayList<String> of the picked files' paths. */
    public static final String ALBUM_RESULT = "album_result";
    public static final String EDIT_TOW_WAY = "edit_tow_way";
    public static final String ADD_IMAGE = "edit.addmenu.addimage";
    private static final int REQUEST_EDIT = 1;

    private final ArrayList<String> mPaths = new ArrayList<>();
    private ListView mListView;
    private int mLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkService sdk = SdkEntry.getSdkService();
        mLimit = sdk == null ? 0 : sdk.getUIConfig().mediaCountLimit;

        query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        if (getIntent().getBooleanExtra(ADD_IMAGE, false)) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        ArrayList<String> names = new ArrayList<>();
        for (String path : mPaths) {
            names.add(new File(path).getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView empty = new TextView(this);
        empty.setText("没有可选的视频或图片");
        empty.setPadding(32, 32, 32, 32);
        mListView = new ListView(this);
        mListView.setId(android.R.id.list);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        mListView.setEmptyView(empty);
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mLimit > 0 && mListView.getCheckedItemCount() > mLimit) {
                mListView.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + mLimit + "个", Toast.LENGTH_SHORT).show();
            }
        });
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> onConfirm());
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /**
     * Adds the paths of the store's rows that still exist as files, newest first.
     */
    private void query(Uri uri) {
        Cursor c = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                String path = c.getString(0);
                if (path != null && new File(path).isFile()) {
                    mPaths.add(path);
                }
            }
        } finally {
            c.close();
        }
    }

    private ArrayList<String> picked() {
        ArrayList<String> list = new ArrayList<>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; i < mPaths.size(); i++) {
            if (checked.get(i)) {
                list.add(mPaths.get(i));
            }
        }
        return list;
    }

    private void onConfirm() {
        final ArrayList<String> paths = picked();
        if (paths.isEmpty()) {
            Toast.makeText(this, "请选择视频或图片", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!getIntent().getBooleanExtra(EDIT_TOW_WAY, false)) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ALBUM_RESULT, paths));
            finish();
            return;
        }
        // One scene per picked file, built off the main thread, then the editor.
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            final ArrayList<MediaObject> media = new ArrayList<>();
            final ArrayList<Scene> scenes = new ArrayList<>();

            @Override
            public void onBackground() {
                for (String path : paths) {
                    try {
                        MediaObject object = new MediaObject(SelectMediaActivity.this, path);
                        Scene scene = VirtualVideo.createScene();
                        scene.addMedia(object);
                        media.add(object);
                        scenes.add(scene);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onEnd() {
                if (isFinishing()) {
                    return;
                }
                if (scenes.isEmpty()) {
                    Toast.makeText(SelectMediaActivity.this, "无法读取所选文件", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(SelectMediaActivity.this, VideoEditActivity.class);
                intent.putParcelableArrayListExtra(VideoEditActivity.EXTRA_MEDIA_LIST, media);
                intent.putParcelableArrayListExtra(VideoEditActivity.INTENT_EXTRA_SCENE, scenes);
                intent.putExtra(EDIT_TOW_WAY, true);
                startActivityForResult(intent, REQUEST_EDIT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor's export comes back to the caller; a cancelled edit stays in the picker.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
