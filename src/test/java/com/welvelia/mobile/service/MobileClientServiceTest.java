/*
 * End-to-end checks of the phone's link to a TerminalStandIn and to a CloudStandIn. Before each
 * test the user's details are saved and a WelveliaLink is built, whose connect callback sends the
 * phone's info, which is how registration command 5000 repeats after every reconnect. The
 * MobileClientService singleton is disconnected after each test so links do not carry over. The
 * tests cover reconnecting, routing service frames by port, chaining setters and the social login
 * and presence callbacks.
 */
package com.welvelia.mobile.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welvelia.mobile.WelveliaLink;
import com.welvelia.mobile.WelveliaSocial;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.callback.ILinkCallback;
import com.welvelia.mobile.callback.ISocialCallback;
import com.welvelia.mobile.message.MobileMessageMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.CloudAccount;
import standin.CloudStandIn;
import standin.TerminalStandIn;
import standin.TerminalStandIn.Frame;

@RunWith(RobolectricTestRunner.class)
public class MobileClientServiceTest {

    /**
     * Filled from the link's callback threads and polled with timeouts by the tests.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    private TerminalStandIn terminal;
    private WelveliaLink link;

    @Before
    public void linkToTheStandIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "driver", "secret", "13800000001"));
        terminal = TerminalStandIn.start(System.getProperty("welvelia.terminal.host"));
        link = new WelveliaLink(app, new ILinkCallback() {
            public void terminalConnected() {
                events.add("connected");
                // Sending the phone's info on every connect is what produces a fresh 5000 frame
                // after a reconnect.
                link.sendMobileInfoM2T();
            }

            public void terminalDisconnected() {
                events.add("disconnected");
            }

            public void cloudConnected() {
            }

            public void cloudDisconnected() {
            }

            public void applicationExit() {
            }
        });
    }

    @After
    public void release() {
        terminal.stop();
        MobileClientService.getInstance().disConnTerminal();
    }

    @Test
    public void phoneRegistersWithTheTerminalAndReconnectsAfterItDrops() throws Exception {
        assertEquals("connected", events.poll(20, TimeUnit.SECONDS));
        Frame registration = terminal.await(5000, 10000);
        assertNotNull(registration);
        assertTrue(registration.body, registration.body.contains("\"phoneNumber\":\"13800000001\""));

        // Stopping the terminal must be noticed as a disconnect; a new terminal on the same host
        // is then reconnected to with no action from the test.
        terminal.stop();
        assertEquals("disconnected", events.poll(10, TimeUnit.SECONDS));

        terminal = TerminalStandIn.start(System.getProperty("welvelia.terminal.host"));
        assertEquals("connected", events.poll(20, TimeUnit.SECONDS));
        assertNotNull(terminal.await(5000, 10000));
    }

    @Test
    public void serviceFramesGoToTheAnnouncedPortAndUnknownServicesAreRefused() throws Exception {
        assertEquals("connected", events.poll(20, TimeUnit.SECONDS));
        MobileMessageMgr mgr = MobileMessageMgr.getInstance();

        // A service text for devicestatus with command 5300 must reach the terminal on port 40094.
        mgr.sendServiceText(0, "yingxin.terminal.services.devicestatus", "{}", 5300);
        Frame request = terminal.await(5300, 10000);
        assertNotNull(request);
        assertEquals(40094, request.port);

        // With no service id the sync call is refused and returns an empty result instead of a
        // reply.
        assertEquals("", mgr.sendSyncServiceMessage("", 5107, "[]"));
    }

    @Test
    public void chainedCallsActOnTheLinkTheyStartFrom() {
        // Each setter returns the link it was called on, and null callbacks are accepted.
        assertSame(link, link.setSocialCallback(null).setPhoneCallback(null));
    }

    /** A social callback that adds each call, as "name [args]", to heard. */
    public static ISocialCallback socialRecorder(final Collection<String> heard) {
        return (ISocialCallback) Proxy.newProxyInstance(MobileClientServiceTest.class.getClassLoader(),
                new Class<?>[] {ISocialCallback.class}, (proxy, method, args) -> {
                    // A proxy's equals and hashCode go through the handler too; they are answered
                    // by identity so they are not recorded. Returning null for their primitive
                    // results would throw a NullPointerException on unboxing.
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    } else if (method.getName().equals("hashCode")) {
                        return System.identityHashCode(proxy);
                    }
                    heard.add(method.getName() + " " + Arrays.toString(args));
                    return null;
                });
    }

    @Test
    public void socialCallbackHearsTheLoginAndWhoIsOnline() throws Exception {
        final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
        ISocialCallback callback = socialRecorder(heard);
        CloudStandIn cloud = CloudStandIn.start();
        try {
            cloud.area(CloudAccount.class).addUser("zhangsan", "secret1", "13800000002");
            WelveliaSocial social = new WelveliaSocial(RuntimeEnvironment.getApplication(), callback);
            social.login("zhangsan", "secret1");
            // The login is reported as loginFinished with true.
            assertEquals("loginFinished [true]", heard.poll(10, TimeUnit.SECONDS));

            social.queryContactsStatus(Arrays.asList("13800000002", "13900000009"));
            String status = heard.poll(10, TimeUnit.SECONDS);
            assertTrue(status, status.startsWith("ContactsStatusReceived [{"));
            // The status map is printed as number=state: 1 for the user the cloud knows and 0 for
            // the unknown number.
            assertTrue(status, status.contains("13800000002=1") && status.contains("13900000009=0"));
        } finally {
            cloud.stop();
        }
    }
}
