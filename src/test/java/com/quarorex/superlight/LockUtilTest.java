/*
 * Checks LockUtil against the vendor list served by VendorServer and against XML passed in
 * directly.
 */
package com.quarorex.superlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarorex.superlight.stubs.VendorServer;
import com.quarorex.superlight.util.Application;
import com.quarorex.superlight.util.LockUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockUtilTest {

	@Test
	public void vendorListRefusesTheAppsItListsAndNoOthers() throws Exception {
		HttpServer server = VendorServer.start();
		try {
			assertFalse(LockUtil.getStatus("com.quarorex.magiclamp"));
			assertTrue(LockUtil.getStatus("org.example.other"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void applicationsAreParsedWithNameAndStatus() throws Exception {
		// The second application gives status before name, so the parse must not depend on child
		// order; the id attributes are not checked.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><applications>"
				+ "<application id=\"4\"><name>a</name><status>true</status></application>"
				+ "<application id=\"5\"><status>false</status><name>b</name></application></applications>";
		List<Application> list = LockUtil.getApplications(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		// Entries come back one per application element, in document order.
		assertEquals(2, list.size());
		assertEquals("a", list.get(0).getName());
		assertEquals("true", list.get(0).getStatus());
		assertEquals("b", list.get(1).getName());
		assertEquals("false", list.get(1).getStatus());
	}
}
