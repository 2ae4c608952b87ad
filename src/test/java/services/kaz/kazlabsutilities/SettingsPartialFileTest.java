/*
 * Writes a settings file holding only fadeOutDuration, and expects that value, 1500, back while
 * defaultVolume falls back to 5.0.
 */
package services.kaz.kazlabsutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static services.kaz.kazlabsutilities.TestSupport.writeSettings;

import org.junit.jupiter.api.Test;

class SettingsPartialFileTest {
    @Test
    void aKeyMissingFromTheFileKeepsItsDefault() throws Exception {
        writeSettings("{\"fadeOutDuration\": 1500}");

        assertEquals(1500, Config.getFadeOutDuration());
        assertEquals(5.0, Config.getDefaultVolume());
    }
}
