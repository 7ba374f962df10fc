/*
 * Tests three dialogs on their own, on a bare Activity. Each dialog gets a listener that appends a
 * label to events, so the order of the callbacks can be checked as one string. Clicks go through
 * click, which idles the main looper afterwards. The binding-phone test also drives the
 * verify-code countdown by advancing the looper's clock.
 */
package com.pridano.jianyi.weight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pridano.jianyi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;
    /**
     * Filled only by listener callbacks; JUnit builds a new test instance for each test, so the
     * list starts empty.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void click(android.app.Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreementLinksKeepItOpenAndButtonsCloseIt() {
        // The know button starts selected. The two links report onClicked with types 1 and 2 and
        // leave the dialog open, while know and cancel each close it; it is shown again in
        // between.
        AgreementDialog dialog = new AgreementDialog(activity, R.style.dialog, new AgreementDialog.OnDialogEventListener() {
            public void onKonw() { events.add("know"); }
            public void onCancel() { events.add("cancel"); }
            public void onClicked(int type) { events.add("link" + type); }
        });
        dialog.show();
        assertTrue(dialog.findViewById(R.id.btnKnow).isSelected());
        click(dialog, R.id.xieyi);
        click(dialog, R.id.yinsi);
        assertTrue(dialog.isShowing());
        click(dialog, R.id.btnKnow);
        assertFalse(dialog.isShowing());
        dialog.show();
        click(dialog, R.id.btnCancel);
        assertFalse(dialog.isShowing());
        assertEquals("[link1, link2, know, cancel]", events.toString());
    }

    @Test
    public void cancelDialogClicksReachTheListener() {
        CancelDialog dialog = new CancelDialog(activity, R.style.dialog, new CancelDialog.OnDialogEventListener() {
            public void onCancel() { events.add("cancel"); }
            public void onShow() { events.add("show"); }
        });
        // After show, the xuzhi click and cancel, exactly the show and cancel labels have arrived.
        // The link leaves the dialog open, and cancel closes it.
        dialog.show();
        click(dialog, R.id.xuzhi);
        assertTrue(dialog.isShowing());
        click(dialog, R.id.btnCancel);
        assertFalse(dialog.isShowing());
        assertEquals("[show, cancel]", events.toString());
    }

    @Test
    public void bindingPhoneChecksInputAndCountsDown() {
        BindingPhoneDialog dialog = new BindingPhoneDialog(activity, R.style.dialog, new BindingPhoneDialog.OnDialogEventListener() {
            public void onConfirm(String phone, String code) { events.add(phone + "/" + code); }
            public void onClose() { events.add("close"); }
            public void getCode(String phone) { events.add("code " + phone); }
        });
        dialog.show();
        TextView codeButton = dialog.findViewById(R.id.input_tv_get_verify_code);
        ((EditText) dialog.findViewById(R.id.input_et_phone)).setText("  ");
        click(dialog, R.id.input_tv_get_verify_code);
        assertEquals("请输入要绑定的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.input_et_phone)).setText("13800000000");
        click(dialog, R.id.input_tv_get_verify_code);
        // Confirming without a code is refused with a toast, keeps the dialog open, and adds
        // nothing to events.
        click(dialog, R.id.tv_dialog_sure);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("[code 13800000000]", events.toString());

        // onWaitCode starts the countdown. The button stops taking clicks at once and shows 60
        // after the first idle, and each second of looper time lowers it by one. After 59 seconds
        // it is still not clickable; at 60 it shows the retry text and takes clicks again.
        dialog.onWaitCode();
        assertFalse(codeButton.isClickable());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60秒后重新获取", codeButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", codeButton.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertFalse(codeButton.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("重新获取", codeButton.getText().toString());
        assertTrue(codeButton.isClickable());

        ((EditText) dialog.findViewById(R.id.input_et_code)).setText("1234");
        click(dialog, R.id.tv_dialog_sure);
        assertFalse(dialog.isShowing());
        assertEquals("13800000000/1234", events.get(events.size() - 1));
    }
}
