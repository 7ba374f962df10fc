/*
 * Robolectric tests of the my tab, each run on a fresh MyPageHost that shows MainActivity on its
 * fourth page. A test clicks entries in the fragment's view and then reads the dialog Robolectric
 * recorded last, the latest toast, or the next intent the activity started. clickIn and the host's
 * click idle the main looper after each click, so posted work and dialog dismissals have run
 * before the assertions.
 */
package com.pridano.jianyi.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridano.jianyi.R;
import com.pridano.jianyi.utils.PreferencesUtil;
import com.pridano.jianyi.vip.VipActivity;
import com.pridano.jianyi.web.WebActivity;
import com.pridano.jianyi.weight.AgreementDialog;
import com.pridano.jianyi.weight.BindingPhoneDialog;
import com.pridano.jianyi.weight.CancelDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    private MyPageHost host;

    @Before
    public void setUp() {
        host = new MyPageHost();
    }

    /**
     * Reads the current text of a view inside the fragment's own layout; the cast fails if that
     * view is not a TextView.
     */
    private String text(int id) {
        return ((TextView) host.fragment.requireView().findViewById(id)).getText().toString();
    }

    private void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        MyPageHost.idle();
    }

    @Test
    public void vipEntryOpensTheVipScreen() {
        host.click(R.id.tv_vip);
        assertEquals(VipActivity.class.getName(), host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void chosenBitRateIsKeptForTheExport() {
        // 4Mbps is the label shown at start. Row 4 of the dialog's list reads 10Mbps, and picking
        // it must close the dialog, update the label and store 10 as the video bit rate.
        assertEquals("4Mbps", text(R.id.tv_bit_rate));
        host.click(R.id.ll_bit_rate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_bit_rate);
        TextView row = (TextView) list.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("10Mbps", row.getText().toString());
        row.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("10Mbps", text(R.id.tv_bit_rate));
        // init is called before getInstance so the stored bit rate is read through an initialised
        // instance.
        PreferencesUtil.init(host.activity);
        assertEquals(10, PreferencesUtil.getInstance().getVideoBitRate());
    }

    @Test
    public void bindingPhoneSendsTheCodeThenCountsDown() {
        host.click(R.id.tv_binding_phone);
        BindingPhoneDialog dialog = (BindingPhoneDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.input_et_phone)).setText("13800000000");
        clickIn(dialog, R.id.input_tv_get_verify_code);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        TextView codeButton = dialog.findViewById(R.id.input_tv_get_verify_code);
        assertEquals("60秒后重新获取", codeButton.getText().toString());
        assertFalse(codeButton.isClickable());
    }

    @Test
    public void applyingToCancelSendsTheRequestAndShowsItsAnswer() {
        host.click(R.id.tv_cancel);
        CancelDialog dialog = (CancelDialog) ShadowDialog.getLatestDialog();
        // Confirming in the cancel dialog closes it, and the toast shows the answer to the cancel
        // request.
        clickIn(dialog, R.id.btnCancel);
        assertFalse(dialog.isShowing());
        assertEquals("注销申请已提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementAndNoticeLinksOpenTheirPages() {
        host.click(R.id.tv_agreement);
        AgreementDialog agreement = (AgreementDialog) ShadowDialog.getLatestDialog();
        clickIn(agreement, R.id.xieyi);
        assertPage(host.nextStarted(), "用户协议", MyFragment.URL_XIEYI);
        clickIn(agreement, R.id.yinsi);
        assertPage(host.nextStarted(), "隐私政策", MyFragment.URL_YINSI);

        // The xuzhi link sits in the cancel dialog, not the agreement dialog, so that dialog is
        // opened on its own.
        host.click(R.id.tv_cancel);
        CancelDialog cancel = (CancelDialog) ShadowDialog.getLatestDialog();
        clickIn(cancel, R.id.xuzhi);
        assertPage(host.nextStarted(), "注销须知", MyFragment.URL_XUZHI);
    }

    /**
     * Checks that an intent targets WebActivity and carries the given title and URL as its extras.
     */
    private void assertPage(Intent intent, String title, String url) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra(WebActivity.EXTRA_TITLE));
        assertEquals(url, intent.getStringExtra(WebActivity.EXTRA_URL));
    }
}
