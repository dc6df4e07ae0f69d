// Stands in for the update server on http://uc.example/member/android1/ (an area of CloudStandIn):
// the latest versions of the car terminal's apps (applist.php) and services (servicelist.php) as
// {"info":[{AppName, PackageName, VersionName, http}]}, the phone app's own update check
// (update.php?APPNAME=…&VERSIONCODE=…, answering a download link in "http" while a newer version
// code is held, else an empty link), and the APK files it holds under apk/<name>. Every listed
// package holds a small placeholder file; a test may give it any small file with putFile, change
// the versions in apps and services, or the phone app's newest version code, and count the update
// checks made.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CloudUpdate {

	public static final String BASE = "http://uc.example/member/android1/";

	/** One listed package: its name shown on the phone, its package name and newest version. */
	public static final class Package {
		public final String appName, packageName;
		public volatile String versionName;

		Package(String appName, String packageName, String versionName) {
			this.appName = appName;
			this.packageName = packageName;
			this.versionName = versionName;
		}
	}

	public final List<Package> apps = new ArrayList<Package>();
	public final List<Package> services = new ArrayList<Package>();
	/** The phone app's newest version code; a request with a lower VERSIONCODE gets a link. */
	public volatile int phoneVersionCode = 2;
	/** How many update checks update.php has answered. */
	public final AtomicInteger updateChecks = new AtomicInteger();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	public CloudUpdate(CloudStandIn cloud) {
		apps.add(new Package("鹰信地图", "com.welvelia.map", "1.0.4"));
		apps.add(new Package("鹰信娱乐", "com.welvelia.media", "1.1.0"));
		apps.add(new Package("鹰信设置", "com.welvelia.settings", "1.0.2"));
		apps.add(new Package("鹰信电话", "com.welvelia.telephone", "1.2.0"));
		apps.add(new Package("绑定设备", "com.welvelia.binddevice", "1.0.1"));
		services.add(new Package("热点服务", "com.welvelia.terminal.apcontroller", "1.0.1"));
		services.add(new Package("应用服务", "yingxin.terminal.services.application", "1.0.4"));
		services.add(new Package("通讯服务", "yingxin.terminal.services.communication", "1.0.3"));
		services.add(new Package("联系人服务", "yingxin.terminal.services.contacts", "1.0.1"));
		services.add(new Package("绑定服务", "yingxin.terminal.services.devicestatus", "1.0.0"));
		services.add(new Package("位置服务", "yingxin.terminal.services.location", "1.1.2"));
		services.add(new Package("音乐服务", "yingxin.terminal.services.music", "1.0.6"));
		services.add(new Package("电话服务", "com.welvelia.terminal.services.telephone", "1.0.3"));
		services.add(new Package("核心服务", "com.welvelia.terminal.service", "2.0.1"));
		for (Package p : apps) {
			putFile(p.packageName + ".apk", placeholder(p.packageName));
		}
		for (Package p : services) {
			putFile(p.packageName + ".apk", placeholder(p.packageName));
		}
		putFile("YXREN.apk", placeholder("YXREN"));

		cloud.route("/member/android1/applist.php", request -> list(apps));
		cloud.route("/member/android1/servicelist.php", request -> list(services));
		cloud.route("/member/android1/update.php", this::update);
		cloud.route("/member/android1/apk/*", this::file);
	}

	/** Holds bytes as the file apk/name. */
	public void putFile(String name, byte[] bytes) {
		files.put(name, bytes);
	}

	private CloudStandIn.Reply list(List<Package> packages) {
		List<Map<String, Object>> info = new ArrayList<Map<String, Object>>();
		for (Package p : packages) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("AppName", p.appName);
			row.put("PackageName", p.packageName);
			row.put("VersionName", p.versionName);
			row.put("http", BASE + "apk/" + p.packageName + ".apk");
			info.add(row);
		}
		return CloudStandIn.Reply.json(CloudStandIn.json("info", info));
	}

	private CloudStandIn.Reply update(CloudStandIn.Request request) {
		updateChecks.incrementAndGet();
		int code = Integer.parseInt(request.field("VERSIONCODE"));
		if (code < phoneVersionCode) {
			return CloudStandIn.Reply.json(CloudStandIn.json("info", "发现新版本", "http",
					BASE + "apk/" + request.field("APPNAME") + ".apk"));
		}
		return CloudStandIn.Reply.json(CloudStandIn.json("info", "已是最新版本", "http", ""));
	}

	private CloudStandIn.Reply file(CloudStandIn.Request request) {
		byte[] bytes = files.get(request.path.substring(request.path.lastIndexOf('/') + 1));
		if (bytes == null) {
			return CloudStandIn.Reply.status(404, "no such file");
		}
		return CloudStandIn.Reply.bytes("application/vnd.android.package-archive", bytes);
	}

	/** A small file that tells which package it stands for. */
	private static byte[] placeholder(String name) {
		return ("placeholder package " + name + "\n").repeat(64).getBytes(StandardCharsets.UTF_8);
	}
}
