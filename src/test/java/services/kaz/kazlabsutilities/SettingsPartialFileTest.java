package services.kaz.kazlabsutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class SettingsPartialFileTest {
    @Test
    void aKeyMissingFromTheFileKeepsItsDefault() throws Exception {
        Path file = Path.of(System.getProperty("user.home"), ".minecraft/config/kazlabs_config.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"fadeOutDuration\": 1500}");

        assertEquals(1500, Config.getFadeOutDuration());
        assertEquals(5.0, Config.getDefaultVolume());
    }
}
