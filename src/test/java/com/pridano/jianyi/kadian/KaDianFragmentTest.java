package com.pridano.jianyi.kadian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.pridano.jianyi.home.HomePageHost;
import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.utils.AEFragmentUtils;
import com.rd.veuisdk.VideoEditActivity;
import com.rd.veuisdk.fragment.AEPageFragment;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KaDianFragmentTest {

    private static KaDianFragment kaDian(HomePageHost host) {
        return (KaDianFragment) host.fragment.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void tabsAreTheServersTypesOnePageEach() throws Exception {
        HomePageHost host = new HomePageHost();
        KaDianFragment fragment = kaDian(host);
        HomePageHost.waitFor(() -> fragment.tabLayout.getTabCount() == 2);
        assertEquals("热门", fragment.tabLayout.getTabAt(0).getText().toString());
        assertEquals("节日", fragment.tabLayout.getTabAt(1).getText().toString());
        PagerAdapter pages = fragment.viewPager.getAdapter();
        assertEquals(2, pages.getCount());
        assertTrue(pages.instantiateItem(fragment.viewPager, 1) instanceof AEPageFragment);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        assertFalse(loading.isShowing());
    }

    @Test
    public void pickingATemplateLoadsItAndOpensTheEditor() throws Exception {
        HomePageHost host = new HomePageHost();
        KaDianFragment fragment = kaDian(host);
        HomePageHost.waitFor(() -> fragment.tabLayout.getTabCount() == 2);
        AEPageFragment hot = (AEPageFragment) fragment.viewPager.getAdapter().instantiateItem(fragment.viewPager, 0);
        RecyclerView templates = (RecyclerView) hot.requireView();
        // the first type's templates only
        HomePageHost.waitFor(() -> templates.getChildCount() == 2);
        assertEquals("心跳", ((TextView) ((ViewGroup) templates.getChildAt(1)).getChildAt(1)).getText().toString());
        templates.getChildAt(1).performClick();

        ShadowActivity activity = shadowOf(host.activity);
        HomePageHost.waitFor(() -> activity.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult editor = activity.getNextStartedActivityForResult();
        assertEquals(VideoEditActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(700, editor.requestCode);
        AEFragmentInfo template = AEFragmentUtils.loadSync(editor.intent.getStringExtra(AEPageFragment.INTENT_EXTRA_AE));
        assertEquals(3f, template.getDuration(), 0.01f);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the editor takes the template: it has something to edit and export
        VideoEditActivity edit = Robolectric.buildActivity(VideoEditActivity.class, editor.intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("", ((TextView) root.getChildAt(1)).getText().toString());
        assertTrue(root.getChildAt(2).isEnabled());
    }

    @Test
    public void aFailedFetchClosesTheLoadingDialogWithNoTabs() throws Exception {
        LocalServer.start();
        ProxySelector before = ProxySelector.getDefault();
        final int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            HomePageHost host = new HomePageHost();
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading instanceof ProgressDialog);
            HomePageHost.waitFor(() -> !loading.isShowing());
            assertEquals(0, kaDian(host).tabLayout.getTabCount());
        } finally {
            ProxySelector.setDefault(before);
        }
    }
}
