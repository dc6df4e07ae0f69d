// Stands in for the cloud's log-in of the programs on the car terminal (part of the cloud stand-in,
// see CloudStandIn): cloud.example /api/userlogin with the fields yingxinid and yingxinpsd, as
// YxService.loginYingxinRen posts them. The ids and passwords are kept in memory; other areas and
// tests add them with addUser(). Replies carry result and errorCode (ErrorCodes: 0, 0x64 wrong
// password, 0x65 unknown id); a log-in also gets a token and lastsignintime (the time of the id's
// previous log-in, "" the first time), a failure an errorMessage.
package standin;

import com.welvelia.common.utils.ErrorCodes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CloudTerminal {

	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	private final Map<String, String> lastSignIn = new ConcurrentHashMap<String, String>();

	public CloudTerminal(CloudStandIn cloud) {
		cloud.route("/api/userlogin", this::login);
	}

	public void addUser(String yingxinId, String password) {
		passwords.put(yingxinId, password);
	}

	private CloudStandIn.Reply login(CloudStandIn.Request r) {
		String id = r.field("yingxinid");
		String password = id == null ? null : passwords.get(id);
		if (password == null) {
			return error(ErrorCodes.EC_USER_LOGIN_USERNAME_NOT_EXISTED, "no such id");
		}
		if (!password.equals(r.field("yingxinpsd"))) {
			return error(ErrorCodes.EC_USER_LOGIN_PASSWORD_ERROR, "wrong password");
		}
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String last = lastSignIn.put(id, now);
		return CloudStandIn.Reply.json(CloudStandIn.json("result", ErrorCodes.EC_SUCCESS, "errorCode",
				ErrorCodes.EC_SUCCESS, "token", UUID.randomUUID().toString(), "lastsignintime", last == null ? "" : last));
	}

	private static CloudStandIn.Reply error(int code, String message) {
		return CloudStandIn.Reply.json(CloudStandIn.json("result", code, "errorCode", code, "errorMessage", message));
	}
}
