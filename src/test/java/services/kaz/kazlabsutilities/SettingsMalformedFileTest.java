package services.kaz.kazlabsutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class SettingsMalformedFileTest {
    @Test
    void aValueThatIsNoNumberKeepsTheDefaults() throws Exception {
        Path file = Path.of(System.getProperty("user.home"), ".minecraft/config/kazlabs_config.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"defaultVolume\": \"loud\"}");

        assertEquals(5.0, Config.getDefaultVolume());
        assertEquals(2000, Config.getFadeOutDuration());
    }
}
