/*
 * Checks BootFloatServBinder against a watchdog service that lives in another process. Robolectric
 * maps the watchdog's component to a forwarding Binder, so bind() resolves to it and the listener
 * receives an IBootfloatService. A call on that interface then goes through a real transaction
 * into the watchdog's Stub. The second test releases before any connection callback has run and
 * checks that the binding is still undone.
 */
package com.welvelia.libraries;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.welvelia.terminal.services.IBootfloatService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BootFloatServBinderTest {

	@Test
	public void crashIsReportedToTheWatchdogItBindsTo() throws Exception {
		// Filled by the watchdog's serviceCrashed, so the test can see what crossed the binder.
		final List<String> crashed = new ArrayList<String>();
		final IBootfloatService.Stub watchdog = new IBootfloatService.Stub() {
			@Override
			public void serviceCrashed(String pkg) {
				crashed.add(pkg);
			}
		};
		// The watchdog is another program: its binder answers only through transactions.
		IBinder remote = new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				// Passing every transaction to the Stub's transact lets the generated code
				// unmarshal the Parcel and call serviceCrashed, just as a remote process would.
				return watchdog.transact(code, data, reply, flags);
			}
		};
		ComponentName name = new ComponentName("com.welvelia.terminal.services.bootfloat",
				"com.welvelia.terminal.services.bootfloat.service");
		Application app = RuntimeEnvironment.getApplication();
		// Any bindService for an Intent naming this component now connects to the forwarding
		// binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, remote);

		final List<IBootfloatService> bound = new ArrayList<IBootfloatService>();
		new BootFloatServBinder(app, new BootFloatServBinder.BootFloatServBinderListenerListener() {
			@Override
			public void serviceBinded(IBootfloatService service) {
				bound.add(service);
			}
		}).bind();
		// The connection callback is posted to the main looper, so serviceBinded runs only after
		// this idle; without it bound would still be empty.
		shadowOf(Looper.getMainLooper()).idle();

		// This call is marshalled on the bound interface, sent through onTransact and lands in
		// crashed.
		bound.get(0).serviceCrashed("yingxin.terminal.services.music");
		assertEquals("yingxin.terminal.services.music", crashed.get(0));
	}

	@Test
	public void releaseBeforeTheServiceConnectsStillUnbinds() {
		Application app = RuntimeEnvironment.getApplication();
		// A null listener is allowed, because the looper is never idled and so no connection
		// callback is delivered.
		BootFloatServBinder binder = new BootFloatServBinder(app, null);
		binder.bind();
		// release() comes while the binding is still pending, and it must still unbind: none are
		// left bound and exactly one connection is recorded as unbound.
		binder.release();
		assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}
}
