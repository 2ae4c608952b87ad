/*
 * Loads the mod once through the game class loader and checks the log lines written by common
 * setup and by the config event, as well as the line format of Logging.logError.
 */
package services.kaz.kazlabsutilities;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static services.kaz.kazlabsutilities.TestSupport.deleteAssets;
import static services.kaz.kazlabsutilities.TestSupport.logMark;
import static services.kaz.kazlabsutilities.TestSupport.logSince;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.launch.GameClassLoader;

class ModLoadingTest {
    private static long mark;

    @BeforeAll
    static void loadMod() throws Exception {
        deleteAssets();
        // The mark is the log's size before loading, so logSince returns only the lines that
        // loading appended.
        mark = logMark();
        // As the game starts it: through the loader that applies the mod's mixins.
        Class.forName("net.minecraft.client.main.Main", true, GameClassLoader.boot()).getMethod("loadMod").invoke(null);
    }

    @Test
    void commonSetupIsLogged() {
        assertTrue(logSince(mark).contains("[utilities] [INFO] Setting up KazLabs Utilities..."));
    }

    @Test
    void configEventLogsTheFileName() {
        // Main.loadMod names the config after the mod id plus "-common.toml", so this line expects
        // the mod id kazlabsutilities.
        assertTrue(logSince(mark).contains("[utilities] [INFO] Config loaded or changed: kazlabsutilities-common.toml"));
    }

    @Test
    void logErrorAppendsATimeStampedLine() throws Exception {
        long before = logMark();
        Logging.logError(new IllegalStateException("disk full"), "utilities");
        // matches requires the whole appended text to be this one line: a yyyy-MM-dd HH:mm:ss
        // stamp, the source tag, the level, the exception's message, then a line break (\R).
        assertTrue(logSince(before).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d - \\[utilities\\] \\[ERROR\\] Error: disk full\\R"));
    }
}
