/*
 * Stands in for the location part of the car terminal (a device, not rebuilt here), registered with
 * TerminalStandIn:
 * - 5200 (two-way, location service): the terminal's GPS fix as {"Accuracy","Altitude","Latitude",
 *   "Longtitude","Speed","Time"}. The stand-in has no GPS: its fix is the one set with setFix (or the
 *   property welvelia.terminal.fix="<latitude>,<longitude>"); without one it answers Latitude and
 *   Longtitude 0, and the phone then takes its own fix.
 * - 5201 (a friend's position), 5202 (an IM failure) on the location service and 5255 (location
 *   notices), 5256 (a friend's position beside the phone's, or CLOSE_<id>) on the application service
 *   are one-way texts: TerminalStandIn prints them as they arrive.
 * - 1202 asks the phone to request a friend's position; type it on the stand-in's standard input:
 *   1202 {"phoneNumber":"<friend>"}
 */
package standin;

public final class TerminalLocation {

	private static volatile double[] fix;

	static {
		TerminalStandIn.answer(5200, body -> position());
	}

	private TerminalLocation() {
	}

	/** Sets the terminal's GPS fix; null takes it away. */
	public static void setFix(double[] latitudeLongitude) {
		fix = latitudeLongitude;
	}

	private static String position() {
		double[] f = fix;
		String property = System.getProperty("welvelia.terminal.fix");
		if (f == null && property != null && property.matches("\\s*-?[\\d.]+\\s*,\\s*-?[\\d.]+\\s*")) {
			String[] parts = property.split(",");
			f = new double[] { Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()) };
		}
		double latitude = f == null ? 0 : f[0];
		double longitude = f == null ? 0 : f[1];
		return "{\"Accuracy\":" + (f == null ? 0 : 10) + ",\"Altitude\":0,\"Latitude\":" + latitude
				+ ",\"Longtitude\":" + longitude + ",\"Speed\":0,\"Time\":" + System.currentTimeMillis() + "}";
	}
}
