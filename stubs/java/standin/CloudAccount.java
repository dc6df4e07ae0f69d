// Stands in for the cloud's account service (part of the cloud stand-in, see CloudStandIn): users,
// SMS codes, session ids, tokens and passwords in memory, with the paths the app's account jobs call:
//   service.example      /api/mblogin, /api/mbpnum, /api/mblogout, /api/mbuserstatus, /newapi/mbreg
//   cloudservice.example /newapi/get-code, /api/getverifycode, /api/resetpassword
//   uc.example           /member/android1/mac.php (the phone's MAC after a log-in)
//   accounts.example     /member/examples1/ucexample_2.php/code/?example=get_user (uid and avatar URL)
//                        /member/examples1/avatar/<uid>.jpg (the avatar, a plain coloured square)
// Replies carry errorCode (0, or the codes of com.yx.ren.constant.Constant, 113 for a user with no
// phone number and WRONG_CODE for a wrong or used SMS code) and, on failure, errorMessage. A user
// logs in with the user name or the phone number. An SMS code is printed on the console instead of
// being sent. For other areas and tests: addUser(), codeSentTo(phone), userOfToken(token),
// signIn(nameOrPhone, password), phoneNumberOfToken(token).
package standin;

import com.yx.ren.constant.Constant;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class CloudAccount {

	/** errorCode of a verify code that is wrong, used or was sent to someone else. */
	public static final int WRONG_CODE = 111;
	/** errorCode of a log-in by a user who has no phone number bound yet. */
	public static final int NO_PHONE_NUMBER = 113;

	private static final class User {
		final String username;
		final String uid;
		volatile String password;
		volatile String phoneNumber;
		volatile String mac;

		User(String username, String password, String phoneNumber, String uid) {
			this.username = username;
			this.password = password;
			this.phoneNumber = phoneNumber;
			this.uid = uid;
		}
	}

	/** A code sent by SMS: to a phone number (registration) or to a user's phone (password reset). */
	private static final class Session {
		final String sentTo;
		final String code;

		Session(String sentTo, String code) {
			this.sentTo = sentTo;
			this.code = code;
		}
	}

	private final Map<String, User> users = new ConcurrentHashMap<String, User>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final Map<String, String> lastCodes = new ConcurrentHashMap<String, String>();
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private int nextUid = 1001;

	public CloudAccount(CloudStandIn cloud) {
		cloud.route("/api/mblogin", this::login);
		cloud.route("/api/mbpnum", this::bindPhoneNumber);
		cloud.route("/api/mblogout", this::logout);
		cloud.route("/api/mbuserstatus", this::userStatus);
		cloud.route("/newapi/mbreg", this::register);
		cloud.route("/newapi/get-code", this::codeForRegister);
		cloud.route("/api/getverifycode", this::codeForReset);
		cloud.route("/api/resetpassword", this::resetPassword);
		cloud.route("/member/android1/mac.php", this::mac);
		cloud.route("/member/examples1/ucexample_2.php/code/", this::getUser);
		cloud.route("/member/examples1/avatar/*", this::avatar);
	}

	/** Adds a user as if registered; phoneNumber null makes a user who has not bound one. */
	public synchronized void addUser(String username, String password, String phoneNumber) {
		users.put(username, new User(username, password, phoneNumber, String.valueOf(nextUid++)));
	}

	/** The last SMS code sent to that phone number, or null. */
	public String codeSentTo(String phoneNumber) {
		return lastCodes.get(phoneNumber);
	}

	/** The user name a log-in token was issued to, or null. */
	public String userOfToken(String token) {
		return tokens.get(token);
	}

	/** The phone number of the user a log-in token was issued to, or null. */
	public String phoneNumberOfToken(String token) {
		User user = find(tokens.get(token));
		return user == null ? null : user.phoneNumber;
	}

	/** The user name, when that user name or phone number goes with that password; else null. */
	public String signIn(String nameOrPhone, String password) {
		User user = find(nameOrPhone);
		return user != null && user.password.equals(password) ? user.username : null;
	}

	private User find(String nameOrPhone) {
		if (nameOrPhone == null) {
			return null;
		}
		User user = users.get(nameOrPhone);
		if (user != null) {
			return user;
		}
		for (User u : users.values()) {
			if (nameOrPhone.equals(u.phoneNumber)) {
				return u;
			}
		}
		return null;
	}

	private static CloudStandIn.Reply error(int code, String message) {
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", code, "errorMessage", message, "result", message));
	}

	private String issueToken(User user) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, user.username);
		return token;
	}

	private String sendCode(String phoneNumber, String sentTo) {
		String code = String.format("%06d", random.nextInt(1000000));
		String sessionID = UUID.randomUUID().toString();
		sessions.put(sessionID, new Session(sentTo, code));
		lastCodes.put(phoneNumber, code);
		System.out.println("cloud: SMS to " + phoneNumber + ": 验证码 " + code);
		return sessionID;
	}

	/** Takes the session if its code matches and was sent to sentTo; a session is used once. */
	private boolean takeCode(String sessionID, String code, String sentTo) {
		Session session = sessionID == null ? null : sessions.get(sessionID);
		if (session == null || !session.code.equals(code) || !session.sentTo.equals(sentTo)) {
			return false;
		}
		sessions.remove(sessionID);
		return true;
	}

	private CloudStandIn.Reply login(CloudStandIn.Request r) {
		User user = find(r.field("username"));
		if (user == null) {
			return error(Constant.USER_NOT_EXISTS, "user does not exist");
		}
		if (!user.password.equals(r.field("password"))) {
			return error(Constant.PASSWORD_ERROR, "wrong password");
		}
		if (user.phoneNumber == null) {
			return error(NO_PHONE_NUMBER, "no phone number bound");
		}
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0, "token", issueToken(user),
				"username", user.username, "phoneNumber", user.phoneNumber));
	}

	private CloudStandIn.Reply bindPhoneNumber(CloudStandIn.Request r) {
		User user = find(r.field("username"));
		String phoneNumber = r.field("phoneNumber");
		if (user == null) {
			return error(Constant.USER_NOT_EXISTS, "user does not exist");
		}
		if (!user.password.equals(r.field("password"))) {
			return error(Constant.PASSWORD_ERROR, "wrong password");
		}
		User holder = find(phoneNumber);
		if (holder != null && holder != user) {
			return error(Constant.PHONENUMBER_EXISTS, "phone number is taken");
		}
		user.phoneNumber = phoneNumber;
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0, "token", issueToken(user)));
	}

	private CloudStandIn.Reply logout(CloudStandIn.Request r) {
		User user = find(r.field("username"));
		if (user == null) {
			return error(Constant.USER_NOT_EXISTS, "user does not exist");
		}
		if (!user.password.equals(r.field("password"))) {
			return error(Constant.PASSWORD_ERROR, "wrong password");
		}
		tokens.values().removeIf(user.username::equals);
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0));
	}

	/** phoneNumbers is a list as Java prints it, "[a, b]"; a user is online ("1") while a token is out. */
	private CloudStandIn.Reply userStatus(CloudStandIn.Request r) {
		List<Object> result = new ArrayList<Object>();
		for (String phoneNumber : String.valueOf(r.field("phoneNumbers")).replaceAll("[\\[\\]]", "").split(",")) {
			phoneNumber = phoneNumber.trim();
			if (phoneNumber.isEmpty()) {
				continue;
			}
			User user = find(phoneNumber);
			boolean online = user != null && tokens.containsValue(user.username);
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			entry.put("username", user == null ? "" : user.username);
			entry.put("phoneNumber", phoneNumber);
			entry.put("status", online ? "1" : "0");
			result.add(entry);
		}
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0, "result", result));
	}

	private synchronized CloudStandIn.Reply register(CloudStandIn.Request r) {
		String username = r.field("username");
		String phoneNumber = r.field("phoneNumber");
		if (!takeCode(r.field("sessionID"), r.field("verifycode"), phoneNumber)) {
			return error(WRONG_CODE, "wrong verify code");
		}
		if (users.containsKey(username)) {
			return error(Constant.USER_EXISTS, "user name is taken");
		}
		if (find(phoneNumber) != null) {
			return error(Constant.PHONENUMBER_EXISTS, "phone number is taken");
		}
		addUser(username, r.field("password"), phoneNumber);
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0, "token", issueToken(users.get(username))));
	}

	private CloudStandIn.Reply codeForRegister(CloudStandIn.Request r) {
		String phoneNumber = r.field("phoneNumber");
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0, "result", "验证码已发送",
				"sessionID", sendCode(phoneNumber, phoneNumber)));
	}

	private CloudStandIn.Reply codeForReset(CloudStandIn.Request r) {
		User user = find(r.field("username"));
		if (user == null) {
			return error(Constant.USER_NOT_EXISTS, "用户不存在");
		}
		if (user.phoneNumber == null) {
			return error(NO_PHONE_NUMBER, "未绑定手机号");
		}
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0, "result", "验证码已发送",
				"sessionID", sendCode(user.phoneNumber, user.username)));
	}

	private CloudStandIn.Reply resetPassword(CloudStandIn.Request r) {
		User user = find(r.field("username"));
		if (user == null) {
			return error(Constant.USER_NOT_EXISTS, "用户不存在");
		}
		if (!takeCode(r.field("sessionID"), r.field("verifycode"), user.username)) {
			return error(WRONG_CODE, "验证码错误");
		}
		user.password = r.field("newpassword");
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0, "result", "密码修改成功"));
	}

	private CloudStandIn.Reply mac(CloudStandIn.Request r) {
		User user = find(r.field("phone_name"));
		if (user == null) {
			return CloudStandIn.Reply.json(CloudStandIn.json("states", "1"));
		}
		user.mac = r.field("mac_name");
		return CloudStandIn.Reply.json(CloudStandIn.json("states", "0"));
	}

	private CloudStandIn.Reply getUser(CloudStandIn.Request r) {
		User user = "get_user".equals(r.field("example")) ? find(r.field("username")) : null;
		if (user == null) {
			return CloudStandIn.Reply.json(CloudStandIn.json("states", "1"));
		}
		return CloudStandIn.Reply.json(CloudStandIn.json("states", "0", "uid", user.uid,
				"img", "http://accounts.example/member/examples1/avatar/" + user.uid + ".jpg"));
	}

	/** A 64x64 square whose colour comes from the uid, so two users' avatars differ. */
	private CloudStandIn.Reply avatar(CloudStandIn.Request r) throws Exception {
		String uid = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".jpg", "");
		boolean known = false;
		for (User u : users.values()) {
			known |= u.uid.equals(uid);
		}
		if (!known) {
			return CloudStandIn.Reply.status(404, "no avatar " + uid);
		}
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((uid.hashCode() % 360) / 360f, 0.6f, 0.8f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		return CloudStandIn.Reply.bytes("image/jpeg", jpeg.toByteArray());
	}
}
