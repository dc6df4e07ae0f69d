/*
 * Stands in for the update part of the car terminal's application service (a device, not rebuilt
 * here), registered with TerminalStandIn: it answers the version list request 5401 from the
 * versions it holds, takes the APK stream 5400 and the file stream 5402, prints their names and
 * sizes, and sends the phone 1402 with the progress counted from the bytes it received.
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TerminalUpdate {

	/** Versions of the apps installed on the terminal, by package name. */
	public static final Map<String, String> APPS = new ConcurrentSkipListMap<>();
	/** Versions of the services installed on the terminal, by package name. */
	public static final Map<String, String> SERVICES = new ConcurrentSkipListMap<>();
	static {
		APPS.put("com.welvelia.map", "1.0.3");
		APPS.put("com.welvelia.media", "1.1.0");
		APPS.put("com.welvelia.settings", "1.0.1");
		APPS.put("com.welvelia.telephone", "1.2.0");
		APPS.put("com.welvelia.binddevice", "1.0.0");
		SERVICES.put("com.welvelia.terminal.apcontroller", "1.0.0");
		SERVICES.put("yingxin.terminal.services.application", "1.0.4");
		SERVICES.put("yingxin.terminal.services.communication", "1.0.2");
		SERVICES.put("yingxin.terminal.services.contacts", "1.0.1");
		SERVICES.put("yingxin.terminal.services.devicestatus", "1.0.0");
		SERVICES.put("yingxin.terminal.services.location", "1.1.1");
		SERVICES.put("yingxin.terminal.services.music", "1.0.6");
		SERVICES.put("com.welvelia.terminal.services.telephone", "1.0.3");
		SERVICES.put("com.welvelia.terminal.service", "2.0.0");

		TerminalStandIn.answer(5401, body -> "{\"applist\":" + json(APPS) + ",\"servicelist\":" + json(SERVICES) + "}");
		TerminalStandIn.onStream(5400, f -> received(f, "appName"));
		TerminalStandIn.onStream(5402, f -> received(f, "fileName"));
	}

	private static final Pattern NAME = Pattern.compile("\"(appName|fileName)\"\\s*:\\s*\"([^\"]*)\"");

	private TerminalUpdate() {
	}

	/** Prints what arrived and tells the phone the bytes received (1402), then that it is complete. */
	private static void received(TerminalStandIn.Frame f, String key) {
		Matcher m = NAME.matcher(f.body);
		String name = m.find() ? m.group(2) : "?";
		int bytes = f.stream.length;
		System.out.println("terminal: update " + f.command + " " + key + " " + name + ": " + bytes + " bytes");
		f.terminal.sendToPhone(1402, "{\"status\":\"received\",\"progress\":" + bytes + "}");
		f.terminal.sendToPhone(1402, "{\"status\":\"complete\",\"progress\":" + bytes + "}");
	}

	private static String json(Map<String, String> versions) {
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> e : versions.entrySet()) {
			json.append(json.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"")
					.append(e.getValue()).append('"');
		}
		return json.append('}').toString();
	}
}
