// Stands in for the cloud's vehicle, plate, data-plan and account paths that
// com.welvelia.mobile.WelveliaDevice posts to on https://cloudservice.example/api/ (an area of
// CloudStandIn). Per user in memory: the plates and vehicle details saved through savevehicleinfo
// (a user's plates also include those bound with a terminal through CloudDevice), each plate's data
// plan, and the orders made through createorder. Billing is not rebuilt: no order is ever paid, so
// every balance stays 0.00, paybyaccount and the top-ups answer unpaid, and alisign hands back an
// unsigned order that only the PayTask stand-in reads. A test may give a plate a data plan with
// setDataPlan and read the orders with orders.
package standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CloudVehicle {

	private static final String BALANCE = "0.00";

	/** A plate's details as saved (null until saved) and its data plan. */
	private static final class Vehicle {
		String brand, type, year;
		long dataLeftKb;
		String packageName = "未订购流量包";
	}

	private final CloudStandIn cloud;
	private final Map<String, Set<String>> plates = new HashMap<String, Set<String>>();
	private final Map<String, Vehicle> vehicles = new HashMap<String, Vehicle>();
	private final Map<String, List<Map<String, String>>> orders = new HashMap<String, List<Map<String, String>>>();

	public CloudVehicle(CloudStandIn cloud) {
		this.cloud = cloud;
		cloud.route("/api/getvehiclepad", this::getVehiclePad);
		cloud.route("/api/getvehicleinfo", this::getVehicleInfo);
		cloud.route("/api/savevehicleinfo", this::saveVehicleInfo);
		cloud.route("/api/getterminalnetpackageinfo", this::getNetPackageInfo);
		cloud.route("/api/getaccount", this::getAccount);
		cloud.route("/api/createorder", this::createOrder);
		cloud.route("/api/alisign", this::aliSign);
		cloud.route("/api/paybyaccount", this::payByAccount);
		cloud.route("/api/recharge", this::recharge);
		cloud.route("/api/accountrechange", this::recharge);
	}

	/** For tests: the plate's data plan, its data left in KB and the package's name. */
	public synchronized void setDataPlan(String plate, long dataLeftKb, String packageName) {
		Vehicle vehicle = vehicle(plate);
		vehicle.dataLeftKb = dataLeftKb;
		vehicle.packageName = packageName;
	}

	/** For tests: the user's orders as createorder received them. */
	public synchronized List<Map<String, String>> orders(String username) {
		return new ArrayList<Map<String, String>>(userOrders(username));
	}

	private synchronized CloudStandIn.Reply getVehiclePad(CloudStandIn.Request request) {
		String username = request.field("username");
		if (isEmpty(username)) {
			return error("用户名为空");
		}
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0, "message", new ArrayList<String>(platesOf(username))));
	}

	private synchronized CloudStandIn.Reply getVehicleInfo(CloudStandIn.Request request) {
		String plate = request.field("vehicle_number");
		if (isEmpty(plate)) {
			return error("车牌号为空");
		}
		Vehicle vehicle = vehicle(plate);
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0, "vehicle_brand", vehicle.brand,
				"vehicle_type", vehicle.type, "vehicle_year", vehicle.year));
	}

	/** Saves the details and binds the plate to the user. */
	private synchronized CloudStandIn.Reply saveVehicleInfo(CloudStandIn.Request request) {
		String username = request.field("username");
		String plate = request.field("vehicleNumber");
		if (isEmpty(username) || isEmpty(plate)) {
			return error("用户名或车牌号为空");
		}
		Vehicle vehicle = vehicle(plate);
		vehicle.brand = request.field("vehicleBrand");
		vehicle.type = request.field("vehicleType");
		vehicle.year = request.field("vehicleYear");
		Set<String> own = plates.get(username);
		if (own == null) {
			own = new LinkedHashSet<String>();
			plates.put(username, own);
		}
		own.add(plate);
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0));
	}

	private synchronized CloudStandIn.Reply getNetPackageInfo(CloudStandIn.Request request) {
		String username = request.field("username");
		String plate = request.field("vehicleNumber");
		if (isEmpty(plate) || !platesOf(username).contains(plate)) {
			return error("该用户未绑定此车辆");
		}
		Vehicle vehicle = vehicle(plate);
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0, "TerminalNetPackageInfos",
				vehicle.dataLeftKb, "NetPackageString", String.format(Locale.ROOT, "%s，剩余流量%.2fM",
						vehicle.packageName, vehicle.dataLeftKb / 1000.0)));
	}

	/** No top-up is ever paid, so the balance is 0.00. */
	private CloudStandIn.Reply getAccount(CloudStandIn.Request request) {
		String username = request.field("username");
		if (isEmpty(username)) {
			return error("用户名为空");
		}
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0, "balance", BALANCE));
	}

	private synchronized CloudStandIn.Reply createOrder(CloudStandIn.Request request) {
		if (isEmpty(request.field("username")) || isEmpty(request.field("out_order_id"))) {
			return error("用户名或订单号为空");
		}
		Map<String, String> order = new LinkedHashMap<String, String>(request.fields());
		userOrders(request.field("username")).add(order);
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0));
	}

	/** The whole order string PayTask.pay takes; the stand-in holds no merchant key, so it is unsigned. */
	private CloudStandIn.Reply aliSign(CloudStandIn.Request request) {
		if (isEmpty(request.field("out_trade_no")) || amount(request.field("total_fee")) == null) {
			return error("订单号或金额有误");
		}
		StringBuilder order = new StringBuilder("partner=\"standin\"");
		for (String name : new String[] { "out_trade_no", "subject", "body", "total_fee" }) {
			order.append('&').append(name).append("=\"").append(request.field(name)).append('"');
		}
		order.append("&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&sign=\"\"&sign_type=\"RSA\"");
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 0, "sign", order.toString()));
	}

	private synchronized CloudStandIn.Reply payByAccount(CloudStandIn.Request request) {
		BigDecimal amount = amount(request.field("payment_amount"));
		if (amount == null) {
			return CloudStandIn.Reply.json(CloudStandIn.json("status", 1, "result", "支付金额有误"));
		}
		return CloudStandIn.Reply.json(CloudStandIn.json("status", 1, "result",
				"账户余额" + BALANCE + "元，未能支付" + amount.toPlainString() + "元"));
	}

	private CloudStandIn.Reply recharge(CloudStandIn.Request request) {
		return error("充值未完成：未付款");
	}

	/** The plates bound with a terminal (CloudDevice), then those saved here. */
	private Set<String> platesOf(String username) {
		Set<String> all = new LinkedHashSet<String>();
		for (String device : new ArrayList<String>(cloud.area(CloudDevice.class).devicesOf(username))) {
			all.add(device.substring(device.lastIndexOf(',') + 1));
		}
		Set<String> own = plates.get(username);
		if (own != null) {
			all.addAll(own);
		}
		return all;
	}

	private Vehicle vehicle(String plate) {
		Vehicle vehicle = vehicles.get(plate);
		if (vehicle == null) {
			vehicle = new Vehicle();
			vehicles.put(plate, vehicle);
		}
		return vehicle;
	}

	private List<Map<String, String>> userOrders(String username) {
		List<Map<String, String>> own = orders.get(username);
		if (own == null) {
			own = new ArrayList<Map<String, String>>();
			orders.put(username, own);
		}
		return own;
	}

	/** A positive amount, or null. */
	private static BigDecimal amount(String text) {
		try {
			BigDecimal amount = new BigDecimal(text.trim());
			return amount.signum() > 0 ? amount : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	private static CloudStandIn.Reply error(String message) {
		return CloudStandIn.Reply.json(CloudStandIn.json("errorCode", 1, "errorMessage", message));
	}
}
