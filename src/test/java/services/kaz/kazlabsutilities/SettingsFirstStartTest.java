package services.kaz.kazlabsutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class SettingsFirstStartTest {
    @Test
    void firstStartWritesTheDefaults() throws Exception {
        Path file = Path.of(System.getProperty("user.home"), ".minecraft/config/kazlabs_config.json");
        Files.deleteIfExists(file);
        Files.deleteIfExists(file.getParent());

        assertEquals(2000, Config.getFadeOutDuration());
        JsonObject saved = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(5.0, saved.get("defaultVolume").getAsDouble());
        assertEquals(2000, saved.get("fadeOutDuration").getAsInt());
    }
}
