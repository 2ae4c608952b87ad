/*
 * Deletes the settings file and its folder, then expects the first read of a setting to return the
 * default duration, 2000, and to write a file holding defaultVolume 5.0 and fadeOutDuration 2000.
 */
package services.kaz.kazlabsutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static services.kaz.kazlabsutilities.TestSupport.SETTINGS;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class SettingsFirstStartTest {
    @Test
    void firstStartWritesTheDefaults() throws Exception {
        Files.deleteIfExists(SETTINGS);
        // Files.deleteIfExists throws on a folder that still holds other files, so this step needs
        // an otherwise empty config folder.
        Files.deleteIfExists(SETTINGS.getParent());

        assertEquals(2000, Config.getFadeOutDuration());
        JsonObject saved = JsonParser.parseString(Files.readString(SETTINGS)).getAsJsonObject();
        assertEquals(5.0, saved.get("defaultVolume").getAsDouble());
        assertEquals(2000, saved.get("fadeOutDuration").getAsInt());
    }
}
