/*
 * Shows an agreement dialog with four clickable views and reports each choice to the listener
 * passed to the constructor. Tapping btnKnow or btnCancel calls the listener and then dismisses.
 * Tapping xieyi or yinsi reports 1 or 2 through onClicked and leaves the dialog open. The listener
 * may be null, and destroy() clears it, after which taps only dismiss or do nothing.
 */
package com.pridano.jianyi.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridano.jianyi.R;

public class AgreementDialog extends Dialog {
    @BindView(R.id.btnKnow)
    TextView btnKnow;
    private OnDialogEventListener onDialogEventListener;
    private Context context;

    public AgreementDialog(Context context, int themeResId, OnDialogEventListener onDialogEventListener) {
        super(context, themeResId);
        this.context = context;
        this.onDialogEventListener = onDialogEventListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_agreement);
        // Binding must follow setContentView so the ids exist in the dialog's window.
        ButterKnife.bind(this);
        btnKnow.setSelected(true);
    }

    @OnClick({R.id.btnKnow, R.id.xieyi, R.id.yinsi, R.id.btnCancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                if (onDialogEventListener != null)
                    onDialogEventListener.onCancel();
                dismiss();
                break;
            case R.id.btnKnow:
                if (onDialogEventListener != null)
                    onDialogEventListener.onKonw();
                dismiss();
                break;
            case R.id.xieyi:
                // The int argument is the only thing telling the listener which link was tapped: 1
                // for xieyi, 2 for yinsi.
                if (onDialogEventListener != null)
                    onDialogEventListener.onClicked(1);
                break;
            case R.id.yinsi:
                if (onDialogEventListener != null)
                    onDialogEventListener.onClicked(2);
                break;
        }
    }

    public interface OnDialogEventListener {
        void onKonw();//知道了

        void onCancel();

        void onClicked(int type);//点击
    }

    /**
     * Clears the listener and context before dismissing, so no further callback reaches the
     * caller.
     */
    public void destroy() {
        onDialogEventListener = null;
        context = null;
        this.dismiss();
        this.cancel();

    }
}
