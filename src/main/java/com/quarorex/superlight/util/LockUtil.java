/*
 * Downloads an XML list of applications from a fixed HTTP address and decides whether a named one
 * is enabled. getStatus opens the connection with a 5-second read timeout, hands the stream to
 * getApplications, and returns false only when an entry with that name has the status text
 * "false". No match, an empty list or any other status gives true. Network and parse failures are
 * thrown to the caller, and Android rejects network calls made on the main thread.
 */
package com.quarorex.superlight.util;

import android.util.Xml;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class LockUtil {

	
	public static Boolean  getStatus(String appString) throws Exception{
		String path = "http://www.lamp-vendor.example/applications.xml";
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(5000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		List<Application> list = LockUtil.getApplications(inStream);
		// Names may repeat; any matching entry marked "false" is enough to return false.
		for (int i = 0; i < list.size(); i++) {
			Application application=list.get(i);
			if(appString.equals(application.getName())){
				if(application.getStatus().equals("false")){
					return false;
				}
				
			}
		}
		return true;	
	}
	
	
	/**
	 * 返回所有的Application对象
	 */
	public static List<Application> getApplications(InputStream xml) throws Exception {
		List<Application> applications =null;
		Application application =null;
		XmlPullParser pullParser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullPaser实例
		pullParser.setInput(xml, "UTF-8"); // 设置输入流 并指明编码方式

		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The parser begins at START_DOCUMENT, so the list exists before the first tag
				// arrives.
				applications = new ArrayList<Application>();
				break;
			case XmlPullParser.START_TAG:
				String name = pullParser.getName();
				if ("application".equals(name)) {
					application = new Application();
					// The id comes from the tag's first attribute; a non-numeric value throws
					// NumberFormatException.
					application.setId(new Integer(pullParser.getAttributeValue(0)));
				}
				// Name and status are read only inside an open application element; nextText reads
				// up to that tag's end.
				if(application!=null){
					if ("name".equals(name)) {
						application.setName(new String(pullParser.nextText()));
					} else if ("status".equals(name)) {
						application.setStatus(new String(pullParser.nextText()));
					}
				}
				
				break;
			case XmlPullParser.END_TAG:
				// The entry is added when its tag closes and then cleared, so name or status tags
				// outside any application element are ignored.
				if ("application".equals(pullParser.getName())) {
					applications.add(application);
					application =null;
				}
				break;
			}
			eventType = pullParser.next();
		}
		return applications;
	}
}
