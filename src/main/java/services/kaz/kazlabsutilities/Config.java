/*
 * Loads two settings from a JSON file when the class is first used, and at mod construction plays
 * a randomly chosen WAV file from the assets folder on a background thread. The playback thread
 * and the fade-out thread share CoreLib's volatile flags and currentClip, plus the
 * isAudioFadingOut flag here, and playback keeps running while isAudioActive() is true.
 * fadeOutAudio, called from CoreLib when a player joins a level, lowers the clip's master gain
 * towards its minimum over the configured duration. A watcher thread interrupts that fade once
 * isPlayerInGame reports true. Clearing both flags is what ends the playback loop and closes the
 * clip.
 */
package services.kaz.kazlabsutilities;

import static services.kaz.kazlabsutilities.Logging.logDebug;
import static services.kaz.kazlabsutilities.Logging.logError;
import static services.kaz.kazlabsutilities.Logging.logVerbose;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import net.minecraft.client.Minecraft;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;

@Mod.EventBusSubscriber(modid = CoreLib.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {
    /**
     * Both settings start at these defaults and are overwritten by the static initializer if the
     * config file holds the matching keys; the defaults are also what gets written when the file
     * is first created.
     */
    private static double defaultVolume = 5.0;
    private static int fadeOutDuration = 2000; // in milliseconds
    private static final String MOD_NAME = "utilities";
    /**
     * Built from the user.home system property, so unlike ASSETS_DIR this path does not depend on
     * the process working directory.
     */
    private static final String CONFIG_DIR = System.getProperty("user.home") + "/.minecraft/config";
    private static final String CONFIG_FILE = CONFIG_DIR + "/kazlabs_config.json";
    /**
     * Set for the whole lifetime of a fade; isAudioActive() reads it so playback continues after
     * fadeOutAudio clears CoreLib.isAudioThreadPlaying. Atomic because the fade, watcher and
     * playback threads all touch it.
     */
    private static final AtomicBoolean isAudioFadingOut = new AtomicBoolean(false);
    /**
     * Kept so the watcher thread can interrupt the running fade; replaced each time a new fade
     * starts.
     */
    private static Thread fadeOutThread;
    private static final String ASSETS_DIR = "assets";
    private static final Random RANDOM = new Random();

    /**
     * True while the clip plays normally or while a fade is still running; the playback loop and
     * CoreLib.onPlayerJoinLevel both depend on this combined view.
     */
    public static boolean isAudioActive() {
        return CoreLib.isAudioThreadPlaying || isAudioFadingOut.get();
    }

    static {
        // Runs on first use of the class, so the getters return file values only after it
        // completes; any failure is logged and the defaults remain.
        loadConfiguration();
    }

    private static void loadConfiguration() {
        File configFile = new File(CONFIG_FILE);
        
        // On first run the defaults are written out and then read back by the same path below,
        // e.g. the file holds {"defaultVolume":5.0,"fadeOutDuration":2000}; if that write fails,
        // the reader below throws and the failure is logged.
        if (!configFile.exists()) {
            saveDefaultConfiguration();
        }

        try (FileReader reader = new FileReader(configFile)) {
            JsonObject jsonConfig = JsonParser.parseReader(reader).getAsJsonObject();
            // A missing key keeps the current value and a value of the wrong type throws; because
            // the fields are assigned one at a time, a bad fadeOutDuration still leaves an already
            // read defaultVolume in place.
            defaultVolume = jsonConfig.has("defaultVolume") ? jsonConfig.get("defaultVolume").getAsDouble() : defaultVolume;
            fadeOutDuration = jsonConfig.has("fadeOutDuration") ? jsonConfig.get("fadeOutDuration").getAsInt() : fadeOutDuration;

            logVerbose("Configuration loaded: defaultVolume = " + defaultVolume + ", fadeOutDuration = " + fadeOutDuration, MOD_NAME);
        } catch (IOException | RuntimeException e) {
            logError(new RuntimeException("Failed to load configuration file: " + CONFIG_FILE, e), MOD_NAME);
        }
    }

    private static void saveDefaultConfiguration() {
        File configDir = new File(CONFIG_DIR);
        // Creates any missing parent directories so the writer below can open the file.
        if (!configDir.exists()) {
            configDir.mkdirs();
        }

        File configFile = new File(CONFIG_FILE);
        // Writes the current field values, which are still the defaults because this runs before
        // anything has been read.
        try (FileWriter writer = new FileWriter(configFile)) {
            JsonObject jsonConfig = new JsonObject();
            jsonConfig.addProperty("defaultVolume", defaultVolume);
            jsonConfig.addProperty("fadeOutDuration", fadeOutDuration);
            writer.write(jsonConfig.toString());
            logVerbose("Default configuration saved to: " + CONFIG_FILE, MOD_NAME);
        } catch (IOException e) {
            logError(new RuntimeException("Failed to save default configuration file: " + CONFIG_FILE, e), MOD_NAME);
        }
    }

    public static double getDefaultVolume() {
        return defaultVolume;
    }

    public static int getFadeOutDuration() {
        return fadeOutDuration;
    }

    private static String getRandomWavFile() {
        try {
            // Relative path, resolved against the process working directory.
            Path assetsPath = Paths.get(ASSETS_DIR);
            // On first run the folder is created with a hint file and null is returned, so no
            // sound plays until WAV files are added.
            if (!Files.exists(assetsPath)) {
                Files.createDirectories(assetsPath);
                
                Path instructionsFile = assetsPath.resolve("Place your wav files here.txt");
                Files.writeString(instructionsFile, 
                    "Place your .wav files in this directory or its subdirectories to use them as startup sounds.");
                
                logVerbose("Created assets directory and instructions file at: " + assetsPath.toAbsolutePath(), MOD_NAME);
                return null;
            }

            // Find all WAV files (case-insensitive)
            List<Path> wavFiles;
            // Walks recursively, so WAV files in subfolders count, and lowercasing the whole path
            // lets .WAV or .Wav match too; try-with-resources closes the stream to release
            // directory handles.
            try (Stream<Path> paths = Files.walk(assetsPath)) {
                wavFiles = paths
                .filter(path -> path.toString().toLowerCase().endsWith(".wav"))
                .toList();
            }

            logVerbose("Found " + wavFiles.size() + " wav files in assets directory: " + wavFiles, MOD_NAME);

            // An empty folder is logged as an error and, like every failure here, reported to the
            // caller as null.
            if (wavFiles.isEmpty()) {
                logError(new FileNotFoundException("No .wav files found in assets directory"), MOD_NAME);
                return null;
            }

            // Select random Wav File
            int RandomSelection = RANDOM.nextInt(wavFiles.size()); 
            Path randomWavFile = wavFiles.get(RandomSelection);
            logVerbose("Selected Random ID: " + RandomSelection + " - " + randomWavFile.getFileName(), MOD_NAME);
            return randomWavFile.toString();

        } catch (IOException e) {
            logError(e, MOD_NAME);
            return null;
        }
    }

    /**
     * Fires during mod construction, so the startup sound begins early in loading; a failure is
     * logged and then rethrown to the mod loader.
     */
    @SubscribeEvent
    public static void onModConstruction(FMLConstructModEvent event) {
            logVerbose("** Yawns ** \nGoooood Morning...", MOD_NAME);
            try {
                PlayStartupSound();
            } catch (Exception e){
                logError(e,MOD_NAME);
                throw new RuntimeException(e);
            }
    }

    /**
     * Only logs; a config event does not re-read the JSON file, which is read once in the static
     * initializer.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        logVerbose("...Listening for a call... Any call...", MOD_NAME); 
        logVerbose("Config loaded or changed: " + event.getConfig().getFileName(),MOD_NAME);
    }

/**
 * Picks a file and returns as soon as the named playback thread is started, so mod construction
 * does not wait for playback; audio errors are caught and logged inside that thread.
 */
private static void PlayStartupSound() {
    // Get a random wav file path
    String audioFilePath = getRandomWavFile();
    // If no audio files are available, return
    if (audioFilePath == null) {
        logVerbose("No audio files available. Skipping startup sound.", MOD_NAME);
        return;
    }

    File audioFile = new File(audioFilePath);
    try {
        logVerbose("Attempting to play audio from: " + audioFile.getAbsolutePath(), MOD_NAME);
        // The path came from a directory walk, but the file may have been removed since.
        if (!audioFile.exists()) {
            logError(new FileNotFoundException("Could not find audio file: " + audioFile.getAbsolutePath()), MOD_NAME);
            return;
        }

        Thread audioThread = new Thread(() -> {
            try {
                // The flags are set before the stream opens so CoreLib.onPlayMenuMusic begins
                // denying sounds at once, and resetting hasFadedOut lets a later player join
                // trigger a fade for this playback.
                CoreLib.hasFadedOut = false;
                CoreLib.isAudioThreadPlaying = true;
                logVerbose("Audio thread started.", MOD_NAME);
                try (AudioInputStream audioStream = AudioSystem.getAudioInputStream(audioFile)) {
                    AudioFormat format = audioStream.getFormat();
                    logVerbose("Audio format: " + format.toString(), MOD_NAME);

                    // Checks that a Clip can take this format before opening it; otherwise only an
                    // error is logged and the thread ends through the finally block.
                    if (AudioSystem.isLineSupported(new DataLine.Info(Clip.class, format))) {
                        // Published to CoreLib so fadeOutAudio can reach this clip's gain control
                        // from another thread.
                        CoreLib.currentClip = AudioSystem.getClip();
                        try (Clip clip = CoreLib.currentClip) {
                            clip.open(audioStream);

                            long clipLengthInFrames = clip.getFrameLength();
                            float frameRate = clip.getFormat().getFrameRate();
                            // Frames divided by frames per second gives seconds, e.g. 88200 frames
                            // at 44100 Hz is 2.0 s, or 2000 ms; the value is only logged.
                            long clipLengthInMs = (long) ((clipLengthInFrames / frameRate) * 1000);
                            logVerbose(clip.getFormat().toString()
                                    + "\n" + clip.toString()
                                    + "\n is Clip Running: " + clip.isRunning()
                                    + "\n is Clip Active: " + clip.isActive()
                                    + "\n is Clip Open: " + clip.isOpen()
                                    + "\n Clip Length (ms): " + clipLengthInMs, MOD_NAME);
                            // Start playback
                            CoreLib.isAudioThreadPlaying = true;
                            // start() does not block. The loop below also counts frame position 0
                            // as playing, since right after start() the clip may not yet report
                            // isRunning(), which keeps playback from ending before it begins.
                            clip.start();
                            logVerbose("Playing startup sound...\n"
                                    + audioFile.getName()
                                    + "\n Player controls:" + Arrays.toString(clip.getControls()) 
                                    + "\n is Clip Running: " + clip.isRunning()
                                    + "\n is Clip Active: " + clip.isActive()
                                    + "\n is Clip Open: " + clip.isOpen()
                                    + "\n Clip Length (ms): " + clipLengthInMs, MOD_NAME);
            
                            // Keep the audio thread alive until playback is complete or stopped
                            while ((clip.isRunning() || clip.getFramePosition() == 0) && isAudioActive() ) {
                                // Polls every 100 ms. The loop ends when the clip finishes, or when
                                // isAudioThreadPlaying is cleared and no fade-out is running.
                                Thread.sleep(100); 
                                // Logged every 100 ms, showing the master gain that fadeOutAudio
                                // lowers during a fade.
                                logDebug("Playing: " + clip.getFramePosition() + " / " + clipLengthInFrames
                                    + " frames. Current Volume: " + ((FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN)).getValue()
                                    + " - Track: " + audioFile.getName(), MOD_NAME);
                            }

                            logDebug("Killing Clip and Closing Audio Stream",MOD_NAME);
                            // Stopped and closed explicitly once the loop exits; leaving the
                            // try-with-resources block then closes the clip again.
                            clip.stop();
                            clip.close();  
                            logVerbose("Startup sound playback completed.", MOD_NAME);
                        }
                    } else {
                        logError(new UnsupportedOperationException("Audio format not supported: " + format),MOD_NAME);
                    }
                }
            } catch (UnsupportedAudioFileException e) {
                // Each handler logs a new exception of the same type that carries only the
                // original message.
                logError(new UnsupportedAudioFileException("Unsupported audio file format: " + e.getMessage()),MOD_NAME);
            } catch (LineUnavailableException e) {
                logError(new LineUnavailableException("Audio line unavailable: " + e.getMessage()),MOD_NAME);
            } catch (IOException e) {
                logError(new IOException("Error reading audio file: " + e.getMessage()),MOD_NAME);
            } catch (InterruptedException e) {
                logError(new InterruptedException("Audio playback interrupted: " + e.getMessage()),MOD_NAME);
            } finally {
                // Set isAudioThreadPlaying to false when the audio thread is complete
                CoreLib.isAudioThreadPlaying = false; 
                logDebug("Goodnight, Sweet prince - Is Audio Thread Playing: " + CoreLib.isAudioThreadPlaying,MOD_NAME);
            }
        });
        // The thread name keeps its log lines and thread dumps apart from the fade and watcher
        // threads.
        audioThread.setName("KazLabs-AudioThread");
        audioThread.start();
    } catch (Exception e) {
        logError(e, MOD_NAME);
    }
}

public static void fadeOutAudio() {
    // Starts only while playback is active, a clip exists and no fade is running. The playback
    // loop keeps the clip open until the fade has ended.
    if (CoreLib.isAudioThreadPlaying && CoreLib.currentClip != null && !isAudioFadingOut.get()) {
        // The fading flag is set before the playing flag is cleared so isAudioActive() never reads
        // false in between; otherwise the playback loop could exit and close the clip while the
        // fade is still using it.
        isAudioFadingOut.set(true);
        CoreLib.isAudioThreadPlaying = false;
        fadeOutThread = new Thread(() -> {
            try {
                // Re-read for each fade, shadowing the static field of the same name.
                int fadeOutDuration = getFadeOutDuration();
                FloatControl gainControl = (FloatControl) CoreLib.currentClip.getControl(FloatControl.Type.MASTER_GAIN);
                float currentVolume = gainControl.getValue();
                float minVolume = gainControl.getMinimum();
                // Gain drops linearly in 50 equal steps from the current value to the control's
                // minimum; with 0 dB current, -80 dB minimum and the default 2000 ms, fadeStep is
                // 1.6 dB and stepDelay is 40 ms, so the last step, i = 49, sets -78.4 dB before
                // cleanup stops the clip.
                float range = currentVolume - minVolume;

                int steps = 50;
                float fadeStep = range / steps;
                // Integer division: a duration under 50 ms gives a delay of 0, and remainders are
                // dropped, e.g. 2010 ms still gives 40 ms per step.
                int stepDelay = fadeOutDuration / steps;

                for (int i = 0; i < steps && !Thread.currentThread().isInterrupted(); i++) {
                    float newVolume = currentVolume - (fadeStep * i);
                    // Math.max keeps the value within the control's range, since
                    // FloatControl.setValue rejects values below the minimum.
                    gainControl.setValue(Math.max(newVolume, minVolume));
                    // Calculate the percentage
                    int percentage = 100 - (int) ((i / (float) steps) * 100);
                    // The logged percentage counts down from 100 at i = 0 to 2 at i = 49, e.g. i =
                    // 25 gives 100 - 50 = 50.
                    logDebug("Fading out audio: " + percentage + "%", MOD_NAME);
                    // If the watcher interrupts during this sleep, InterruptedException skips the
                    // cleanup and the playback loop closes the clip; an interrupt between sleeps
                    // ends the for loop through its condition and cleanup runs normally.
                    Thread.sleep(stepDelay);
                    String interrupt = Thread.currentThread().isInterrupted() ? "Yes" : "No";
                    logDebug("Slept: " + interrupt, MOD_NAME);
                }

                // Cleanup
                CoreLib.currentClip.stop();
                // Leaves the clip stopped at low gain; the playback loop then exits once the
                // finally block clears the fading flag.
                CoreLib.currentClip.close();
                logVerbose("Audio fade-out complete", MOD_NAME);
            } catch (InterruptedException e) {
                logVerbose("Audio fade-out interrupted: \n" + e + "\n Because: " + e.getCause(), MOD_NAME);
            } catch (Exception e) {
                logError(e, MOD_NAME);
            } finally {
                // Reset flags and cleanup
                isAudioFadingOut.set(false);
                // Resetting every flag in finally lets the playback loop end on any outcome,
                // including an exception from the gain control, and hasFadedOut blocks another
                // fade until a new playback resets it.
                CoreLib.hasFadedOut = true;
                CoreLib.isAudioThreadPlaying = false;
            }
        });
        fadeOutThread.setName("KazLabs-AudioFadeOutThread");
        fadeOutThread.start();
        // Start a new thread to check the player state
        new Thread(Config::checkPlayerStateAndTerminateFadeOut).start();
    }
}

/**
 * Polls once a second while a fade runs. When the player is in game, it interrupts the fade and
 * clears the fading flag; with isAudioThreadPlaying already false, isAudioActive() becomes false,
 * so the playback loop closes the clip at whatever gain the fade had reached. If the fade ends
 * first, its finally clears the flag and this loop stops; an interrupted sleep is logged and
 * polling continues.
 */
private static void checkPlayerStateAndTerminateFadeOut() {
    while (isAudioFadingOut.get()) {
        try {
            Thread.sleep(1000);
            if (isPlayerInGame()) {
                if (fadeOutThread != null && fadeOutThread.isAlive()) {
                    fadeOutThread.interrupt();
                }
                isAudioFadingOut.set(false);
                logVerbose("Player in game, terminating fade-out thread", MOD_NAME);
                break;
            }
        } catch (InterruptedException e) {
            logError(e, MOD_NAME);
        }
    }
}

/**
 * Called from the watcher thread; true only once both fields of the returned instance are set.
 */
private static boolean isPlayerInGame() {
    Minecraft minecraft = Minecraft.m_91087_();
    return minecraft.f_91074_ != null && minecraft.f_91073_ != null;
}
}
