// Stand-in for the SDK UI's AE template page (outside code that no registry serves): it asks the
// template server (GET aeUrl?type=videoae) for the template list, a JSON array of
// {"name", "category", "cover", "file"}, and shows, two to a row, the templates whose category is
// this page's type id (all of them without a type). Picking one downloads its file, loads it with
// AEFragmentUtils and, once it loads, opens the editor with the template's file in
// "intent_extra_ae", for the host activity's request 700 (the edited video comes back to it).
package com.rd.veuisdk.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rd.lib.utils.ThreadPoolUtils;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.utils.AEFragmentUtils;
import com.rd.veuisdk.VideoEditActivity;
import com.rd.veuisdk.model.bean.TypeBean;
import com.rd.veuisdk.mvp.model.TypeDataModel;
import com.rd.veuisdk.utils.SysAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AEPageFragment extends BaseFragment {
    private static final String TAG = "AEPageFragment";
    private static final String TYPE_ID = "type_id";
    private static final String AE_URL = "ae_url";
    public static final String INTENT_EXTRA_AE = "intent_extra_ae";
    private static final int EDIT_REQUEST_CODE = 700;
    private final List<JSONObject> mTemplates = new ArrayList<>();
    private RecyclerView mRecyclerView;

    public static AEPageFragment newInstance(TypeBean type, String aeUrl) {
        Bundle args = new Bundle();
        args.putString(TYPE_ID, type == null ? null : type.getId());
        args.putString(AE_URL, aeUrl);
        AEPageFragment fragment = new AEPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = new RecyclerView(inflater.getContext());
        mRecyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 2));
        mRecyclerView.setAdapter(new TemplateAdapter());
        mRoot = mRecyclerView;
        loadTemplates();
        return mRoot;
    }

    private void loadTemplates() {
        final String typeId = requireArguments().getString(TYPE_ID);
        final String url = Uri.parse(requireArguments().getString(AE_URL)).buildUpon()
                .appendQueryParameter("type", "videoae").build().toString();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final List<JSONObject> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(new String(TypeDataModel.get(url), "UTF-8"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    if (typeId == null || typeId.equals(item.optString("category"))) {
                        list.add(item);
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "template list failed", e);
            }
            main.post(() -> {
                mTemplates.clear();
                mTemplates.addAll(list);
                if (mRecyclerView != null) {
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }).start();
    }

    /** Downloads the template's file, loads it and opens the editor with it. */
    void onPick(final JSONObject template) {
        final Context context = requireContext();
        final File file = new File(new File(context.getCacheDir(), "ae"), Uri.parse(template.optString("file")).getLastPathSegment());
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            private boolean mLoaded;

            @Override
            public void onStart() {
                SysAlertDialog.showLoadingDialog(context, "");
            }

            @Override
            public void onBackground() {
                try {
                    byte[] body = TypeDataModel.get(template.getString("file"));
                    file.getParentFile().mkdirs();
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(body);
                    }
                    mLoaded = true;
                } catch (Exception e) {
                    Log.w(TAG, "template download failed", e);
                }
            }

            @Override
            public void onEnd() {
                if (!mLoaded) {
                    onFailed();
                    return;
                }
                try {
                    AEFragmentUtils.load(file.getPath(), new AEFragmentUtils.AEFragmentListener() {
                        @Override
                        public void onLoadComplete(AEFragmentInfo info) {
                            SysAlertDialog.cancelLoadingDialog();
                            openEditor(file);
                        }

                        @Override
                        public void onLoadFailed(int errorCode, String errMsg) {
                            onFailed();
                        }
                    });
                } catch (InvalidArgumentException e) {
                    onFailed();
                }
            }

            private void onFailed() {
                SysAlertDialog.cancelLoadingDialog();
                Toast.makeText(context, "模板加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openEditor(File template) {
        if (!isAdded()) {
            return;
        }
        Intent intent = new Intent(getContext(), VideoEditActivity.class);
        intent.putExtra(INTENT_EXTRA_AE, template.getPath());
        intent.putExtra("edit_tow_way", true);
        requireActivity().startActivityForResult(intent, EDIT_REQUEST_CODE);
    }

    private class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setPadding(pad, pad, pad, pad);
            ImageView cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(cover, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 20));
            TextView name = new TextView(context);
            name.setGravity(Gravity.CENTER);
            item.addView(name);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final JSONObject template = mTemplates.get(position);
            ViewGroup item = (ViewGroup) holder.itemView;
            Glide.with(item.getContext()).load(template.optString("cover")).into((ImageView) item.getChildAt(0));
            ((TextView) item.getChildAt(1)).setText(template.optString("name"));
            item.setOnClickListener(v -> onPick(template));
        }

        @Override
        public int getItemCount() {
            return mTemplates.size();
        }
    }
}
