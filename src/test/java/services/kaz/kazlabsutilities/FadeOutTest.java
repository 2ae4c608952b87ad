/*
 * Plays a ten-second silent clip at mod load and checks the fade-out path. A joining player should
 * start exactly one fade that cuts playback short, and a playback started again soon after should
 * be left unfaded. Both tests share the loaded mod and its bus through static fields and must run
 * in @Order, since the second expects the cooldown left by the fade the first one starts.
 */
package services.kaz.kazlabsutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static services.kaz.kazlabsutilities.TestSupport.ASSETS;
import static services.kaz.kazlabsutilities.TestSupport.SOUND_OUTPUT;
import static services.kaz.kazlabsutilities.TestSupport.deleteAssets;
import static services.kaz.kazlabsutilities.TestSupport.kazLabsThreadsAlive;
import static services.kaz.kazlabsutilities.TestSupport.logMark;
import static services.kaz.kazlabsutilities.TestSupport.logSince;
import static services.kaz.kazlabsutilities.TestSupport.waitFor;
import static services.kaz.kazlabsutilities.TestSupport.writeWav;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.minecraft.client.main.Main;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FadeOutTest {
    private static IEventBus modEventBus;
    private static long fullLength;

    @BeforeAll
    static void loadMod() throws Exception {
        deleteAssets();
        // The returned count is the clip's full size, 10 s × 44100 frames × 4 bytes = 1,764,000,
        // which SOUND_OUTPUT would reach if the clip played to its end.
        fullLength = writeWav(ASSETS.resolve("long.wav"), 10);
        // Main.loadMod posts FMLConstructModEvent, the same event the second test posts again to
        // start a new playback.
        modEventBus = Main.loadMod();
    }

    @Test
    @Order(1)
    void aJoiningPlayerFadesTheSoundOutOnce() throws Exception {
        // Waiting for a running clip makes the joins below happen during playback rather than
        // before it starts.
        waitFor(() -> CoreLib.currentClip != null && CoreLib.currentClip.isRunning(), 5000);
        long mark = logMark();

        // A plain Entity joining is posted first, and the next line expects playback to be
        // unaffected by it.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(new Entity()));
        assertTrue(CoreLib.isAudioThreadPlaying);
        // Two joins in a row: the count below expects only one "fading out startup sound" line.
        Main.joinLevel();
        Main.joinLevel();
        Thread.sleep(500);
        assertTrue(CoreLib.currentClip.isRunning(), "the clip plays on while it fades");
        // Waiting until no KazLabs- thread is alive lets the output file reach its final size
        // before it is measured.
        waitFor(() -> logSince(mark).contains("Player in game, terminating fade-out thread"), 3000);
        waitFor(() -> !kazLabsThreadsAlive(), 8000);

        // Splitting on the message gives one piece more than it has occurrences, so one occurrence
        // gives two pieces and a count of 1.
        assertEquals(1, logSince(mark).split("fading out startup sound").length - 1);
        // Less than half of the 1,764,000 bytes shows that playback was cut short, not played out.
        assertTrue(Files.size(SOUND_OUTPUT) < fullLength / 2);
    }

    @Test
    @Order(2)
    void aNewPlaybackWithinTheCooldownIsNotFaded() throws Exception {
        // A one-second clip keeps this second playback short.
        writeWav(ASSETS.resolve("long.wav"), 1);
        long mark = logMark();
        modEventBus.post(new FMLConstructModEvent());
        waitFor(() -> CoreLib.isAudioThreadPlaying, 5000);

        // This join falls inside the cooldown left by the first test's fade, so the log should
        // show a skip and playback should stay on.
        Main.joinLevel();

        assertTrue(logSince(mark).contains(">>> Fade-out cooldown active. Skipping fade-out."));
        assertTrue(CoreLib.isAudioThreadPlaying);
        waitFor(() -> !kazLabsThreadsAlive(), 8000);
    }
}
