/*
 * Stands in for the music part of the car terminal (a device, not rebuilt here), registered with
 * TerminalStandIn:
 * - 5003 (play), 5014 (play silent), 5012 (the upload 1003 asks for) and 5005 (the upload 1004 asks
 *   for) are streams to the music service: the song's header, then the file's bytes. It prints the
 *   song's name and the number of bytes received.
 * - 5016 (the phone's song list, its answer to 1001), 5008 (pause), 5009 (resume), 5007 (seek),
 *   5013 and 5004 (play on the car / on the phone) are one-way texts: TerminalStandIn prints them as
 *   they arrive.
 * - The music commands to the phone are typed on the stand-in's standard input:
 *   1001 {}                                  the phone answers with its list (5016)
 *   1003 {"AbsolutePath":"<path on phone>"}  upload and play that song (5012); 1004 the same (5005)
 *   1008 {}  pause      1009 {}  resume      1010 {"position":<ms>}  seek
 *   1005 {}  interrupt (play on the phone again)                  1011 {}  next song
 */
package standin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TerminalMusic {

	private static final Pattern PATH = Pattern.compile("\"AbsolutePath\"\\s*:\\s*\"([^\"]*)\"");

	static {
		for (int command : new int[] { 5003, 5014, 5012, 5005 }) {
			TerminalStandIn.onStream(command, TerminalMusic::received);
		}
	}

	private TerminalMusic() {
	}

	private static void received(TerminalStandIn.Frame f) {
		Matcher m = PATH.matcher(f.body);
		String path = m.find() ? m.group(1).replace("\\/", "/") : "?";
		System.out.println("terminal: music " + f.command + " song " + path.substring(path.lastIndexOf('/') + 1)
				+ ": " + f.stream.length + " bytes");
	}
}
