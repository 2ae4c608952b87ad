/*
 * Writes a settings file whose defaultVolume is a string, and expects both settings to read as
 * their defaults, 5.0 and 2000.
 */
package services.kaz.kazlabsutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static services.kaz.kazlabsutilities.TestSupport.writeSettings;

import org.junit.jupiter.api.Test;

class SettingsMalformedFileTest {
    @Test
    void aValueThatIsNoNumberKeepsTheDefaults() throws Exception {
        writeSettings("{\"defaultVolume\": \"loud\"}");

        assertEquals(5.0, Config.getDefaultVolume());
        assertEquals(2000, Config.getFadeOutDuration());
    }
}
