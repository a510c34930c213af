package jp.dravilia.h_and_web.android.drivemaster_free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.ReflectionHelpers.getField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SpotServer;

@RunWith(RobolectricTestRunner.class)
public class DriveMasterTest {
	private SpotServer server;

	@Before
	public void startServer() throws Exception {
		server = new SpotServer(0, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void panelShowsTheLastPosition() {
		AppHost host = new AppHost(server.getUrl());
		host.drive(35.6800, 139.7600, 12);
		host.drive(35.6810, 139.7600, 7);
		MainView panel = host.activity.findViewById(R.id.mainView);
		assertEquals("7.0", getField(panel, "accuracy"));
		assertEquals(host.activity.getString(R.string.location_service_available), getField(panel, "locationService"));
		assertEquals("WIFI", panel.getNetworkService());
		assertEquals("0", getField(panel, "hitCnt"));
	}
}
