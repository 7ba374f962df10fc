/*
 * Builds the "my" page from one layout and routes clicks on five views through a single onClick
 * switch. The export bit rate lives in PreferencesUtil: showBitRate prints it, and the bit-rate
 * dialog writes the chosen value back and prints it again. ToolFragment's compression reads the
 * same value. Phone binding, code sending and account cancelling go through SignInService, whose
 * messages are shown as toasts. The agreement, privacy and notice texts are asset pages opened in
 * WebActivity.
 */
package com.pridano.jianyi.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridano.jianyi.R;
import com.pridano.jianyi.account.SignInService;
import com.pridano.jianyi.adapter.DialogAdapter;
import com.pridano.jianyi.utils.PreferencesUtil;
import com.pridano.jianyi.vip.VipActivity;
import com.pridano.jianyi.weight.AgreementDialog;
import com.pridano.jianyi.weight.BindingPhoneDialog;
import com.pridano.jianyi.weight.CancelDialog;
import com.pridano.jianyi.web.WebActivity;

import java.util.Arrays;
import java.util.List;

/**
 * The "my" page: the VIP screen, the export bit rate, binding a phone, the user agreement and
 * privacy pages, and cancelling the account with its notice page.
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    public static final String URL_XIEYI = "file:///android_asset/xieyi.html";
    public static final String URL_YINSI = "file:///android_asset/yinsi.html";
    public static final String URL_XUZHI = "file:///android_asset/xuzhi.html";

    private TextView tvBitRate;
    /**
     * Kept as a field so that getCode can reach the dialog that asked for the code.
     */
    private BindingPhoneDialog mBindingPhoneDialog;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_my, container, false);
        tvBitRate = root.findViewById(R.id.tv_bit_rate);
        // The row shows the stored value as soon as the page is built, before any click.
        showBitRate();
        // These five ids are exactly the cases of onClick; each must exist in fragment_my, or
        // findViewById returns null and setOnClickListener throws.
        for (int id : new int[]{R.id.tv_vip, R.id.ll_bit_rate, R.id.tv_binding_phone, R.id.tv_agreement, R.id.tv_cancel}) {
            root.findViewById(id).setOnClickListener(this);
        }
        return root;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_vip:
                startActivity(new Intent(getContext(), VipActivity.class));
                break;
            case R.id.ll_bit_rate:
                showBitRateDialog();
                break;
            case R.id.tv_binding_phone:
                showBindingPhoneDialog();
                break;
            case R.id.tv_agreement:
                // Type 1 opens the user agreement and type 2 the privacy page; other types and the
                // know and cancel buttons do nothing here.
                new AgreementDialog(getContext(), R.style.dialog, new AgreementDialog.OnDialogEventListener() {
                    @Override
                    public void onKonw() {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onClicked(int type) {
                        if (type == 1) {
                            openWeb(R.string.web_xieyi, URL_XIEYI);
                        } else if (type == 2) {
                            openWeb(R.string.web_yinsi, URL_YINSI);
                        }
                    }
                }).show();
                break;
            case R.id.tv_cancel:
                // In this listener, onCancel is what cancels the account: it calls SignInService
                // and toasts the message whether or not the call succeeded.
                new CancelDialog(getContext(), R.style.dialog, new CancelDialog.OnDialogEventListener() {
                    @Override
                    public void onCancel() {
                        SignInService.cancelAccount((success, msg) -> toast(msg));
                    }

                    @Override
                    public void onShow() {
                        openWeb(R.string.web_xuzhi, URL_XUZHI);
                    }
                }).show();
                break;
        }
    }

    private void openWeb(int titleId, String url) {
        startActivity(new Intent(getContext(), WebActivity.class)
                .putExtra(WebActivity.EXTRA_TITLE, getString(titleId))
                .putExtra(WebActivity.EXTRA_URL, url));
    }

    private void showBitRate() {
        // The int becomes a string by concatenation and is put into the my_bit_rate_value format.
        tvBitRate.setText(getString(R.string.my_bit_rate_value, "" + PreferencesUtil.getInstance().getVideoBitRate()));
    }

    /**
     * The bit rates in a list; the stored one is selected, and a click keeps the one chosen.
     */
    private void showBitRateDialog() {
        // The choices are strings from a resource array; each must parse as an int once chosen.
        List<String> values = Arrays.asList(getResources().getStringArray(R.array.bit_rate_values));
        Dialog dialog = new Dialog(getContext(), R.style.dialog);
        dialog.setContentView(R.layout.layout_dialog_bit_rate);
        RecyclerView recyclerView = dialog.findViewById(R.id.rv_bit_rate);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        DialogAdapter adapter = new DialogAdapter(values);
        // indexOf compares strings, so a stored 2000 selects the entry "2000". A stored value not
        // in the array gives -1, which max turns into 0, selecting the first entry.
        adapter.setDefSelect(Math.max(0, values.indexOf("" + PreferencesUtil.getInstance().getVideoBitRate())));
        adapter.setISelectValue((value, position) -> {
            // The choice is saved first, so showBitRate reads back the new value.
            PreferencesUtil.getInstance().setVideoBitRate(Integer.parseInt(value));
            showBitRate();
            dialog.dismiss();
        });
        recyclerView.setAdapter(adapter);
        dialog.show();
    }

    /**
     * The sign-in service sends the code, then the dialog counts down; confirming binds the phone.
     */
    private void showBindingPhoneDialog() {
        // Each click builds a new dialog and listener and replaces the field.
        mBindingPhoneDialog = new BindingPhoneDialog(getContext(), R.style.dialog, new BindingPhoneDialog.OnDialogEventListener() {
            @Override
            public void onConfirm(String phone, String code) {
                SignInService.bindPhone(phone, code, (success, msg) -> toast(msg));
            }

            @Override
            public void onClose() {
            }

            @Override
            public void getCode(String phone) {
                // It is captured now, so a dialog opened later and stored in the field cannot
                // receive this request's countdown.
                BindingPhoneDialog dialog = mBindingPhoneDialog;
                SignInService.sendCode(phone, (success, msg) -> {
                    toast(msg);
                    // The countdown starts only when the code was sent and this dialog is still on
                    // screen.
                    if (success && dialog.isShowing()) {
                        dialog.onWaitCode();
                    }
                });
            }
        });
        mBindingPhoneDialog.show();
    }

    private void toast(String msg) {
        // A null context means the fragment is no longer attached; the message is then dropped
        // instead of passed to Toast.makeText.
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
