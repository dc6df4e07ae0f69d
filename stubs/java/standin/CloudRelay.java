// Stands in for the IM service's servers (part of the cloud stand-in, see CloudStandIn): a relay of
// private text messages between phones, in memory. A phone's IM user id is the phone number of the
// user its log-in token (CloudAccount) was issued to. Paths, on any of the cloud's host names:
//   /relay/connect  token                 -> {"errorCode":0,"userId":<phone>}, or errorCode 1 for an
//                                            unknown token
//   /relay/send     token (or from), to, content
//                                         -> {"errorCode":0,"messageId":n}; the message waits in the
//                                            mailbox of the user it is addressed to
//   /relay/receive  token (or user), wait -> {"errorCode":0,"messages":[{"messageId","from","content"}]}:
//                                            takes what waits in that user's mailbox, waiting up to
//                                            wait ms (at most 30 s) for the first message
// The fields "from" and "user" let a person or a test play a second phone without a log-in, e.g.
//   curl -d from=13900000002 -d to=13900000001 --data-urlencode 'content={"command":13005,...}' http://cloud.example/relay/send
//   curl -d user=13900000002 http://cloud.example/relay/receive
// For tests: send(from, to, content) and next(user, timeoutMs). Every message is printed.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class CloudRelay {

	private static final long MAX_WAIT_MS = 30000;

	private static final class Relayed {
		final long id;
		final String from;
		final String content;

		Relayed(long id, String from, String content) {
			this.id = id;
			this.from = from;
			this.content = content;
		}
	}

	private final CloudStandIn cloud;
	private final Map<String, BlockingQueue<Relayed>> mailboxes = new ConcurrentHashMap<String, BlockingQueue<Relayed>>();
	private final AtomicLong nextId = new AtomicLong(1);

	public CloudRelay(CloudStandIn cloud) {
		this.cloud = cloud;
		cloud.route("/relay/connect", this::connect);
		cloud.route("/relay/send", this::send);
		cloud.route("/relay/receive", this::receive);
	}

	/** Sends a message as the phone of user from, as that phone's IM would; returns its id. */
	public long send(String from, String to, String content) {
		long id = nextId.getAndIncrement();
		mailbox(to).add(new Relayed(id, from, content));
		System.out.println("cloud: relay " + id + " " + from + " -> " + to + ": " + content);
		return id;
	}

	/** Takes the oldest message waiting for user (its content), waiting up to timeoutMs; null if none came. */
	public String next(String user, long timeoutMs) throws InterruptedException {
		Relayed m = mailbox(user).poll(timeoutMs, TimeUnit.MILLISECONDS);
		return m == null ? null : m.content;
	}

	private BlockingQueue<Relayed> mailbox(String user) {
		return mailboxes.computeIfAbsent(user, u -> new LinkedBlockingQueue<Relayed>());
	}

	/** The IM user id of a token: the phone number of its user, or null. */
	private String userOf(String token) {
		return token == null ? null : cloud.area(CloudAccount.class).phoneNumberOfToken(token);
	}

	private static CloudStandIn.Reply refused(String message) {
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 1, "errorMessage", message));
	}

	private CloudStandIn.Reply connect(CloudStandIn.Request r) {
		String user = userOf(r.field("token"));
		if (user == null) {
			return refused("unknown token");
		}
		System.out.println("cloud: relay " + user + " connected");
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0, "userId", user));
	}

	private CloudStandIn.Reply send(CloudStandIn.Request r) {
		String from = r.field("token") != null ? userOf(r.field("token")) : r.field("from");
		String to = r.field("to");
		if (from == null || from.isEmpty()) {
			return refused("unknown sender");
		}
		if (to == null || to.isEmpty() || r.field("content") == null) {
			return refused("to and content are needed");
		}
		long id = send(from, to, r.field("content"));
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0, "messageId", id));
	}

	private CloudStandIn.Reply receive(CloudStandIn.Request r) {
		String user = r.field("token") != null ? userOf(r.field("token")) : r.field("user");
		if (user == null || user.isEmpty()) {
			return refused("unknown receiver");
		}
		long wait = 0;
		try {
			wait = Math.min(MAX_WAIT_MS, Math.max(0, Long.parseLong(String.valueOf(r.field("wait")))));
		} catch (NumberFormatException e) {
			// no wait asked
		}
		BlockingQueue<Relayed> mailbox = mailbox(user);
		List<Relayed> taken = new ArrayList<Relayed>();
		Relayed first;
		try {
			first = mailbox.poll(wait, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			return refused("relay stopped");
		}
		if (first != null) {
			taken.add(first);
			mailbox.drainTo(taken);
		}
		List<Object> messages = new ArrayList<Object>();
		for (Relayed m : taken) {
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			entry.put("messageId", m.id);
			entry.put("from", m.from);
			entry.put("content", m.content);
			messages.add(entry);
		}
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0, "messages", messages));
	}
}
