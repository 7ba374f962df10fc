/*
 * Shows a dialog with two clickable views and passes taps on them to the listener given to the
 * constructor: btnCancel calls onCancel and dismisses, and xuzhi calls onShow and leaves the
 * dialog open. The listener may be null, and destroy() clears it before dismissing.
 */
package com.pridano.jianyi.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridano.jianyi.R;

public class CancelDialog extends Dialog {
    private OnDialogEventListener onDialogEventListener;
    private Context context;

    public CancelDialog(Context context, int themeResId, OnDialogEventListener onDialogEventListener) {
        super(context, themeResId);
        this.context = context;
        this.onDialogEventListener = onDialogEventListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_cancle);
        // Binds after setContentView so the @OnClick ids resolve in the inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btnCancel, R.id.xuzhi})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                if (onDialogEventListener != null)
                    onDialogEventListener.onCancel();
                dismiss();
                break;
            case R.id.xuzhi:
                if (onDialogEventListener != null)
                    onDialogEventListener.onShow();
                // The dialog stays on screen here, so the caller handles onShow while it is still
                // showing.
                break;
        }
    }

    public interface OnDialogEventListener {
        void onCancel();

        void onShow();//点击
    }

    public void destroy() {
        onDialogEventListener = null;
        context = null;
        this.dismiss();
        this.cancel();

    }
}
