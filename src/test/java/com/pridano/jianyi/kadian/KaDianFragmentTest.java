/*
 * Tests of the KaDian fragment, which sits as the home fragment's first child: its tabs come from
 * a type list fetched over HTTP from the local server while a ProgressDialog shows. Two tests
 * steer that fetch by swapping the JVM-wide default ProxySelector. One points every request at a
 * closed port so the fetch fails. The other holds the typedata request until the fragment has been
 * removed. Each restores the previous selector in a finally block, so later tests reach the server
 * directly again.
 */
package com.pridano.jianyi.kadian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import androidx.viewpager.widget.PagerAdapter;

import com.pridano.jianyi.home.HomePageHost;
import com.rd.veuisdk.fragment.AEPageFragment;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class KaDianFragmentTest {

    /**
     * The KaDian fragment is the first fragment in the home fragment's child fragment manager.
     */
    private static KaDianFragment kaDian(HomePageHost host) {
        return (KaDianFragment) host.fragment.getChildFragmentManager().getFragments().get(0);
    }

    @Test
    public void tabsAreTheServersTypesOnePageEach() throws Exception {
        HomePageHost host = new HomePageHost();
        KaDianFragment fragment = kaDian(host);
        // Expects two tabs named after the server's types, one AEPageFragment page per tab, and a
        // loading dialog that has been dismissed once the answer was applied.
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
    public void aFailedFetchClosesTheLoadingDialogWithNoTabs() throws Exception {
        LocalServer.start();
        ProxySelector before = ProxySelector.getDefault();
        final int closedPort;
        // Binding to port 0 gets a free port from the system; closing the socket at once leaves a
        // port where connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Every URI is routed through an HTTP proxy at that closed port, so the type fetch fails
        // with a connection error instead of reaching the local server.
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
            // The failure path must still dismiss the loading dialog, and no tabs may be added.
            HomePageHost.waitFor(() -> !loading.isShowing());
            assertEquals(0, kaDian(host).tabLayout.getTabCount());
        } finally {
            // setDefault is process-wide, so leaving the failing selector in place would break
            // every later network test.
            ProxySelector.setDefault(before);
        }
    }

    @Test
    public void typesArrivingAfterTheUserLeftAreDropped() throws Exception {
        LocalServer.start();
        ProxySelector before = ProxySelector.getDefault();
        CountDownLatch left = new CountDownLatch(1);
        AtomicReference<Thread> fetch = new AtomicReference<>();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only the typedata request blocks, and it blocks on the fetching thread itself.
                // That thread is recorded so the test can wait until this exact request has
                // started and join it after releasing it.
                if (uri.toString().contains("typedata")) {
                    fetch.set(Thread.currentThread());
                    try {
                        left.await();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
                // Once released, the request is routed by the previous selector, so the server
                // answers normally, just after the fragment is gone.
                return before.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            HomePageHost host = new HomePageHost();
            KaDianFragment fragment = kaDian(host);
            HomePageHost.waitFor(() -> fetch.get() != null);
            // commitNow removes the fragment synchronously, so it is already removed before the
            // held request is let through.
            host.fragment.getChildFragmentManager().beginTransaction().remove(fragment).commitNow();
            left.countDown();
            // join waits for the fetching thread to end, and idle then runs anything it posted, so
            // the check below sees the final state.
            fetch.get().join();
            HomePageHost.idle();
            // A null tabLayout after the late answer has been processed means the removed fragment
            // did not rebuild its tabs from it.
            assertNull(fragment.tabLayout);
        } finally {
            ProxySelector.setDefault(before);
        }
    }
}
