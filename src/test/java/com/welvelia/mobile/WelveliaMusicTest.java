/*
 * End-to-end checks of phone music. The first test puts a song in the media store and links the
 * phone to a TerminalStandIn. The terminal then asks for the list and gets it, playback switched
 * to the car speaker streams the file's bytes to it, and the terminal's pause command pauses the
 * phone. The second test drives YxAudioPlayer over Robolectric's ShadowMediaPlayer to check its
 * silent playback mode. Events from callback threads reach the test through one blocking queue.
 */
package com.welvelia.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welvelia.common.bean.MusicInfo;
import com.welvelia.common.music.IAudioPlayCallback;
import com.welvelia.common.music.MediaStoreSongs;
import com.welvelia.common.music.MusicTools;
import com.welvelia.common.music.YxAudioPlayer;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.application.UserInfo;
import com.welvelia.mobile.callback.ILinkCallback;
import com.welvelia.mobile.callback.IMusicCallback;
import com.welvelia.mobile.music.MobileMusicMgr;
import com.welvelia.mobile.service.MobileClientService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONObject;

import standin.TerminalStandIn;
import standin.TerminalStandIn.Frame;

@RunWith(RobolectricTestRunner.class)
public class WelveliaMusicTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Callbacks fire on other threads, so they hand over their events through a blocking queue and
     * the test waits on it with a timeout.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

    @Test
    public void carGetsTheSongListAndTheSongPlayingIsStreamedToItAndItsPausePausesThePhone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The saved user info gives the phone the identity it registers with once linked.
        SharedPreUnit.getInstance(app).saveUserInfo(new UserInfo("", "driver", "secret", "13800000001"));
        File song = folder.newFile("qingtian.mp3");
        // 40000 bytes from a fixed seed are reproducible, so the streamed upload can be compared
        // byte for byte.
        byte[] bytes = new byte[40000];
        new Random(7).nextBytes(bytes);
        Files.write(song.toPath(), bytes);
        MediaStoreSongs.install().add("晴天", song.getCanonicalPath(), 269000, "周杰伦");

        // The terminal host comes from the welvelia.terminal.host system property.
        TerminalStandIn terminal = TerminalStandIn.start(System.getProperty("welvelia.terminal.host"));
        try {
            // Constructing the link starts the connection; terminalConnected records "connected"
            // for the wait below.
            new WelveliaLink(app, new ILinkCallback() {
                public void terminalConnected() {
                    events.add("connected");
                }

                public void terminalDisconnected() {
                }

                public void cloudConnected() {
                }

                public void cloudDisconnected() {
                }

                public void applicationExit() {
                }
            });
            WelveliaMusic music = new WelveliaMusic(app, new IMusicCallback() {
                public void onCreated() {
                }

                public void resumeMusic() {
                }

                public void pauseMusic() {
                    events.add("paused");
                }

                public void playMusicFinished() {
                }

                public void musicPlayInterrupted() {
                }

                public void musicListUpdated() {
                }
            });
            assertEquals("connected", events.poll(20, TimeUnit.SECONDS));
            // The media store is marked changed before the terminal's command 1001, so the list
            // the phone answers with is built from the row added above.
            MediaStoreSongs.listChanged();
            terminal.sendToPhone(1001, "{}");
            // The phone's answer, command 5016, carries the songs as JSON objects under
            // josn_array_music_list, each turned back into a MusicInfo by MusicTools.
            Frame list = terminal.await(5016, 20000);
            assertNotNull(list);
            MusicInfo listed = MusicTools.parseJsonToMusic(
                    JSONObject.fromString(list.body).getJSONArray("josn_array_music_list").getJSONObject(0));
            assertEquals("晴天", listed.mFileName);
            assertEquals(song.getCanonicalPath(), listed.mAbsolutePath);

            music.playNewMusic(2, "晴天", 2);
            assertTrue(music.isPlaying());
            // Speaker type 1 makes the phone upload the playing song: frame 5003 arrives on port
            // 40096, names the file, and streams exactly the bytes written above.
            music.setSpeakerType(1);
            Frame upload = terminal.await(5003, 20000);
            assertNotNull(upload);
            assertEquals(40096, upload.port);
            assertTrue(upload.body, upload.body.contains("qingtian.mp3"));
            assertArrayEquals(bytes, upload.stream);

            // The terminal's 1008 reaches pauseMusic on the phone's callback, and the phone then
            // sends 5008. Switching back to speaker type 2 produces 5004.
            terminal.sendToPhone(1008, "{}");
            assertEquals("paused", events.poll(20, TimeUnit.SECONDS));
            assertNotNull(terminal.await(5008, 10000));
            music.setSpeakerType(2);
            assertNotNull(terminal.await(5004, 10000));
        } finally {
            // The player, the TerminalStandIn and the MobileClientService singleton are all shut
            // down even on failure, so the next test starts unlinked.
            MobileMusicMgr.getInstance().stopCurrentPlayer();
            terminal.stop();
            MobileClientService.getInstance().disConnTerminal();
        }
    }

    @Test
    public void silentPlaybackTakesOverThePausedPositionHoldsItThroughASeekAndReportsTheEnd() throws Exception {
        String path = folder.newFile("yesterday.mp3").getCanonicalPath();
        // ShadowMediaPlayer gets a 10000 ms duration and no preparation delay for this path, so
        // play() starts at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        final CountDownLatch finished = new CountDownLatch(1);
        YxAudioPlayer player = new YxAudioPlayer(path, new IAudioPlayCallback() {
            public void started() {}
            public void finished() { finished.countDown(); }
            public void seeked() {}
            public void paused() {}
            public void resumed() {}
            public void stopped() {}
            public int getDuration() { return 10000; }
        });
        try {
            player.play();
            // Advances the main looper's clock by 3000 ms, so the paused position is 3000.
            ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
            player.pausePlay();
            // With keep-silence on, the player reports the position it was paused at, and after
            // seekTo it holds 9000 through 1.2 s of real time.
            player.setKeepSilence(true);
            assertEquals(3000, player.getPlayingPosition());
            player.seekTo(9000);
            Thread.sleep(1200);
            assertEquals(9000, player.getPlayingPosition());
            player.resumePlay();
            // Resuming at 9000 of 10000 leaves 1000 ms, so finished must come well within the 5 s
            // wait.
            assertTrue(finished.await(5, TimeUnit.SECONDS));
        } finally {
            player.stopPlay();
        }
    }
}
