/*
 * Collects a phone number and a verification code in a dialog and passes them to a listener.
 * Tapping the get-code view checks that the phone field is not empty and calls getCode(phone). A
 * caller can then call onWaitCode(), which disables that view and starts a TimeCountTask; each
 * tick rewrites the view's text, and the tick that reports zero seconds makes it clickable again.
 * Confirm checks both fields, dismisses, then calls onConfirm; cancel dismisses and calls onClose.
 * Input is trimmed before every check, so an entry of only spaces counts as empty.
 */
package com.pridano.jianyi.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pridano.jianyi.R;
import com.pridano.jianyi.timetask.TimeCountTask;
import com.pridano.jianyi.timetask.UseCase;
import com.pridano.jianyi.timetask.UseCaseHandler;

public class BindingPhoneDialog extends Dialog {
    @BindView(R.id.input_iv_del)
    ImageView inputIvDel;
    @BindView(R.id.input_et_phone)
    EditText inputEtPhone;
    @BindView(R.id.viewV)
    View viewV;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.input_et_code)
    EditText inputEtCode;
    @BindView(R.id.input_tv_get_verify_code)
    TextView inputTvGetVerifyCode;
    @BindView(R.id.v_dialog_reward_bottom_vertical)
    View vDialogRewardBottomVertical;
    @BindView(R.id.tv_dialog_cancel)
    TextView tvDialogCancel;
    @BindView(R.id.tv_dialog_sure)
    TextView tvDialogSure;
    private OnDialogEventListener onDialogEventListener;
    private Context context;

    public BindingPhoneDialog(Context context, int themeResId, OnDialogEventListener onDialogEventListener) {
        super(context, themeResId);
        this.context = context;
        this.onDialogEventListener = onDialogEventListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_binding);
        ButterKnife.bind(this);
    }


    @OnClick({R.id.tv_dialog_sure, R.id.input_tv_get_verify_code, R.id.tv_dialog_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.input_tv_get_verify_code://获取验证码
                // getPhone() trims its input, so "  " is rejected here with a toast and no
                // callback.
                if (TextUtils.isEmpty(getPhone())) {
                    Toast.makeText(context, "请输入要绑定的手机号码", Toast.LENGTH_LONG).show();
                    return;
                }
                if (onDialogEventListener != null) {
                    onDialogEventListener.getCode(getPhone());
                }
                break;
            case R.id.tv_dialog_sure:
                if (TextUtils.isEmpty(getPhone())) {
                    Toast.makeText(context, "请输入要绑定的手机号码", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(getCode())) {
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG).show();
                    return;
                }
                // The dialog is dismissed before onConfirm, but the EditTexts keep their text, so
                // getPhone() and getCode() still return what was entered.
                dismiss();
                if (onDialogEventListener != null)
                    onDialogEventListener.onConfirm(getPhone(), getCode());
                break;
            case R.id.tv_dialog_cancel:
                dismiss();
                if (onDialogEventListener != null) {
                    onDialogEventListener.onClose();
                }
                break;
        }
    }

    public interface OnDialogEventListener {
        //输入完成的回调
        void onConfirm(String phone, String code);

        void onClose();

        void getCode(String phone);
    }

    /**
     * 等待验证码接收
     */
    public void onWaitCode() {
        // The view is made unclickable before the countdown starts, so it cannot request another
        // code while waiting.
        onVerifyCodeSent();
        countDown();
    }

    /**
     * 验证码已发送
     */
    private void onVerifyCodeSent() {
        // Clearing the text lets the hint show until the first countdown tick replaces it.
        inputTvGetVerifyCode.setText("");
        inputTvGetVerifyCode.setHint(context.getString(R.string.get_verify_code));
        inputTvGetVerifyCode.setClickable(false);
    }

    private void countDown() {
        // Each tick arrives through onSuccess; onError does nothing.
        UseCaseHandler.getInstance().execute(
                new TimeCountTask(), new TimeCountTask.RequestValues(
                        60000L,
                        0L,
                        1000L,
                        true),
                new UseCase.UseCaseCallback<TimeCountTask.ResponseValue>() {
                    @Override
                    public void onSuccess(TimeCountTask.ResponseValue response) {
                        // Integer division truncates: a getNow() of 42500 shows 42, and any value
                        // below 1000 shows 0, which takes the re-enable branch.
                        onVerifyCodeCountdown((int) (response.getNow() / 1000L));
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
    }

    public void onVerifyCodeCountdown(int seconds) {
        try {
            inputTvGetVerifyCode.setTextColor(context.getResources().getColor(R.color.textMain));
            String tips = String.format(context.getString(R.string.verify_code_countdown), "" + seconds);
            inputTvGetVerifyCode.setText(tips);
            // Every tick, the last one included, first writes the countdown text; at zero it is
            // then overwritten with the retry text and the view becomes clickable again.
            if (seconds == 0) {
                inputTvGetVerifyCode.setText(R.string.agin_get_verify_code);
                inputTvGetVerifyCode.setClickable(true);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private String getPhone() {
        return inputEtPhone.getText().toString().trim();
    }

    private String getCode() {
        return inputEtCode.getText().toString().trim();
    }

    /**
     * Only the listener is cleared; context stays set, and onVerifyCodeCountdown still reads it if
     * a tick arrives later.
     */
    public void destroy() {
        onDialogEventListener = null;
        this.dismiss();
        this.cancel();

    }
}
