/*
 * Loads the mod once, then posts FMLConstructModEvent again on its bus for each state of the
 * assets folder: two WAV files, no folder, an empty folder, and a file that is not audio. Before
 * each test, @BeforeEach deletes the folder and takes a fresh log mark. Each test then checks the
 * log, the sound output, the folder, and whether any thread named with the "KazLabs-" prefix is
 * still alive.
 */
package services.kaz.kazlabsutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;

class StartupSoundTest {
    private static IEventBus modEventBus;
    private long mark;

    @BeforeAll
    static void loadMod() throws Exception {
        deleteAssets();
        modEventBus = Main.loadMod();
    }

    @BeforeEach
    void clearAssets() throws Exception {
        deleteAssets();
        mark = logMark();
    }

    @Test
    void oneOfTheWavFilesPlaysToItsEnd() throws Exception {
        long bytes = writeWav(ASSETS.resolve("one.wav"), 1);
        // The second file sits in a subfolder and has an upper-case extension. Both files last one
        // second, so the output should be 44100 × 4 = 176,400 bytes whichever one is picked.
        writeWav(ASSETS.resolve("more/two.WAV"), 1);

        modEventBus.post(new FMLConstructModEvent());
        waitFor(() -> logSince(mark).contains("Audio thread started."), 5000);
        // Waiting for the threads to end, not just for the start line, lets the completion line
        // and the final output size be read.
        waitFor(() -> !kazLabsThreadsAlive(), 10000);

        assertTrue(logSince(mark).contains("[INFO] Startup sound playback completed."));
        assertEquals(bytes, Files.size(SOUND_OUTPUT));
    }

    @Test
    void noAssetsFolderIsCreatedWithInstructionsAndNothingPlays() throws Exception {
        // No assets folder exists at this point, because clearAssets removed it.
        modEventBus.post(new FMLConstructModEvent());

        assertTrue(Files.exists(ASSETS.resolve("Place your wav files here.txt")));
        assertTrue(logSince(mark).contains("No audio files available. Skipping startup sound."));
        assertFalse(kazLabsThreadsAlive());
    }

    @Test
    void anAssetsFolderWithoutWavFilesLogsAnError() throws Exception {
        Files.createDirectories(ASSETS);

        modEventBus.post(new FMLConstructModEvent());

        assertTrue(logSince(mark).contains("[ERROR] Error: No .wav files found in assets directory"));
        assertFalse(kazLabsThreadsAlive());
    }

    @Test
    void anUnreadableWavIsLoggedAndReleasesTheMenuMusic() throws Exception {
        Files.createDirectories(ASSETS);
        // Text saved under a .wav name is expected to be rejected when read, producing the format
        // error in the log and leaving Config.isAudioActive() false.
        Files.writeString(ASSETS.resolve("broken.wav"), "not a sound");

        modEventBus.post(new FMLConstructModEvent());
        waitFor(() -> logSince(mark).contains("Audio thread started."), 5000);
        waitFor(() -> !kazLabsThreadsAlive(), 5000);

        assertTrue(logSince(mark).contains("[ERROR] Error: Unsupported audio file format"));
        assertFalse(Config.isAudioActive());
    }
}
