package services.kaz.kazlabsutilities;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * What the tests share: the working directory's log, sounds and sound output, and bounded waits.
 */
final class TestSupport {
    static final Path LOG = Path.of("logs/kazlabs.log");
    static final Path ASSETS = Path.of("assets");
    static final Path SOUND_OUTPUT = Path.of("kazlabs-sound.raw");
    static final Path SETTINGS = Path.of(System.getProperty("user.home"), ".minecraft/config/kazlabs_config.json");

    static long logMark() throws IOException {
        return Files.exists(LOG) ? Files.size(LOG) : 0;
    }

    /**
     * What was appended to the log since the mark.
     */
    static String logSince(long mark) {
        try {
            byte[] log = Files.readAllBytes(LOG);
            return new String(log, (int) mark, log.length - (int) mark, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Writes a silent WAVE file in the sound card's format, so the sound output receives the same
     * bytes; returns their count.
     */
    static long writeWav(Path file, double seconds) throws IOException {
        AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
        byte[] data = new byte[(int) (44100 * seconds) * 4];
        Files.createDirectories(file.getParent());
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), format, data.length / 4), AudioFileFormat.Type.WAVE, file.toFile());
        return data.length;
    }

    static void writeSettings(String json) throws IOException {
        Files.createDirectories(SETTINGS.getParent());
        Files.writeString(SETTINGS, json);
    }

    static void deleteAssets() throws IOException {
        if (Files.exists(ASSETS)) {
            try (Stream<Path> paths = Files.walk(ASSETS)) {
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
    }

    static boolean kazLabsThreadsAlive() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().startsWith("KazLabs-"));
    }

    /**
     * Polls every 50 ms; fails the test when the condition does not hold within the time given.
     */
    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }
}
