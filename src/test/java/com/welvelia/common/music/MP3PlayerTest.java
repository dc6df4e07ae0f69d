/*
 * Robolectric tests of MP3Player. Each test builds a one-second mono tone mp3: it writes a WAV by
 * hand and runs the external lame encoder, which must be on the PATH. It then plays the file and
 * watches the callbacks, the bytes handed to the shadow AudioTrack, and the player's log tag. The
 * cases cover full playback in the stream's own format, release after a stop while paused, and a
 * forward seek.
 */
package com.welvelia.common.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MP3PlayerTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** One second of a 440 Hz mono tone at 22050 Hz, encoded by lame. */
	private File toneMp3() throws Exception {
		// samples equals rate, so the data is exactly one second long.
		int rate = 22050, samples = rate;
		File wav = dir.newFile("tone.wav");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(wav))) {
			out.writeBytes("RIFF");
			// DataOutputStream writes big-endian and WAV is little-endian, so every number is
			// byte-reversed. The RIFF size here is 36 + 44100 = 44136.
			out.writeInt(Integer.reverseBytes(36 + samples * 2));
			out.writeBytes("WAVEfmt ");
			out.writeInt(Integer.reverseBytes(16));
			// Format 1 (PCM), then 1 channel.
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeInt(Integer.reverseBytes(rate));
			// Byte rate = 22050 × 2 = 44100 for 16-bit mono, followed by a block align of 2 and 16
			// bits per sample.
			out.writeInt(Integer.reverseBytes(rate * 2));
			out.writeShort(Short.reverseBytes((short) 2));
			out.writeShort(Short.reverseBytes((short) 16));
			out.writeBytes("data");
			out.writeInt(Integer.reverseBytes(samples * 2));
			for (int i = 0; i < samples; i++)
				out.writeShort(Short.reverseBytes((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate))));
		}
		File mp3 = new File(dir.getRoot(), "tone.mp3");
		Process lame = new ProcessBuilder("lame", "--quiet", "-m", "m", wav.getPath(), mp3.getPath())
				.redirectErrorStream(true).start();
		// A non-zero exit from lame fails the test before any playback.
		assertEquals(0, lame.waitFor());
		return mp3;
	}

	@Test
	public void monoStreamPlaysInItsOwnFormatToTheEnd() throws Exception {
		CountDownLatch started = new CountDownLatch(1), finished = new CountDownLatch(1);
		IAudioPlayCallback callback = callback(started, finished);
		final AtomicInteger written = new AtomicInteger();
		// Adds up the bytes written to any shadow AudioTrack during the test.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.addAndGet(data.length));
		MP3Player player = new MP3Player(22050, 1, 2,
				new DataInputStream(new FileInputStream(toneMp3())), callback);
		// The track must take the stream's own 22050 Hz rate and single channel.
		assertEquals(22050, player.mAudioTrack.getSampleRate());
		assertEquals(1, player.mAudioTrack.getChannelCount());

		player.play();
		assertTrue(started.await(5, TimeUnit.SECONDS));
		assertTrue(finished.await(20, TimeUnit.SECONDS));
		// Position is in milliseconds; 950 allows some slack below the 1000 ms track.
		assertTrue(player.getPlayingPosition() >= 950);
		// About one second of 16-bit mono samples, not the whole sample buffer of each frame.
		assertTrue(written.get() + " bytes", written.get() >= 44100 && written.get() < 2 * 44100);
		// The player thread ends once the decoder is done.
		for (int i = 0; i < 20 && !playerEnded(); i++)
			Thread.sleep(100);
		// The loop above waits up to 2 s for the player's log line.
		assertTrue(playerEnded());
	}

	/** Counts the player's start and end down; a one-second track. */
	private static IAudioPlayCallback callback(final CountDownLatch started, final CountDownLatch finished) {
		return new IAudioPlayCallback() {
			public void started() { started.countDown(); }
			public void finished() { finished.countDown(); }
			public void seeked() {}
			public void paused() {}
			public void resumed() {}
			public void stopped() {}
			// The duration the callback reports to the player, in milliseconds.
			public int getDuration() { return 1000; }
		};
	}

	private static boolean playerEnded() {
		// The thread's end is seen only through this log message on the player's tag.
		return ShadowLog.getLogsForTag("TAG.welvelia.MP3Player").stream()
				.anyMatch(item -> item.msg.equals("AUDIO TRACK FINISHED."));
	}

	@Test
	public void stopWhilePausedReleasesTheTrack() throws Exception {
		MP3Player player = new MP3Player(22050, 1, 2,
				new DataInputStream(new FileInputStream(toneMp3())), null);
		player.setKeepSilence(true);
		player.play();
		// The sleeps give the thread time to start, and then to pause, before the stop.
		Thread.sleep(300);
		player.pausePlay();
		Thread.sleep(200);
		player.stopPlay();
		// Polls for up to 5 s until the player has cleared mAudioTrack.
		for (int i = 0; i < 50 && player.mAudioTrack != null; i++)
			Thread.sleep(100);
		assertNull(player.mAudioTrack);
		assertTrue(playerEnded());
	}

	@Test
	public void forwardSeekReadsEachFrameOnce() throws Exception {
		CountDownLatch finished = new CountDownLatch(1);
		IAudioPlayCallback callback = callback(new CountDownLatch(1), finished);
		MP3Player player = new MP3Player(22050, 1, 2,
				new DataInputStream(new FileInputStream(toneMp3())), callback);
		player.setKeepSilence(true);
		player.play();
		// The seek is issued right after play, while the first frames are being read.
		player.seekTo(500);
		// A position under 1100 ms shows that the seek did not count frames past the end of the
		// one-second tone.
		assertTrue(finished.await(10, TimeUnit.SECONDS));
		// The tone is 41 frames of about 26 ms; each frame is read once.
		assertTrue(player.getPlayingPosition() + " ms", player.getPlayingPosition() < 1100);
	}
}
