// Stands in for the cloud's device registry (part of the cloud stand-in, see CloudStandIn):
//   cloudservice.example /api/deviceregister  deviceid, iccid, vehiclenumber, yingxinid, yingxinpsd
// binds a car terminal (its MAC and SIM) with a plate number to the account whose number and
// password come with it, and answers {"status":"0"}; wrong credentials answer another status with
// a message. For tests: devicesOf(user).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudDevice {

	private final CloudStandIn cloud;
	private final Map<String, List<String>> devices = new ConcurrentHashMap<String, List<String>>();

	public CloudDevice(CloudStandIn cloud) {
		this.cloud = cloud;
		cloud.route("/api/deviceregister", this::register);
	}

	/** The devices bound to that user, each as "deviceid,iccid,vehiclenumber". */
	public List<String> devicesOf(String user) {
		List<String> list = devices.get(user);
		return list == null ? new ArrayList<String>() : list;
	}

	private CloudStandIn.Reply register(CloudStandIn.Request request) {
		String user = cloud.area(CloudAccount.class).signIn(request.field("yingxinid"), request.field("yingxinpsd"));
		if (user == null) {
			return CloudStandIn.Reply.json(CloudStandIn.json("status", "1", "message", "用户名或密码错误"));
		}
		String device = request.field("deviceid") + "," + request.field("iccid") + "," + request.field("vehiclenumber");
		devices.computeIfAbsent(user, k -> new ArrayList<String>()).add(device);
		System.out.println("cloud: device " + device + " bound to " + user);
		return CloudStandIn.Reply.json(CloudStandIn.json("status", "0"));
	}
}
