/*
 * Loads the colour-scheme enum through GameClassLoader.boot(), so that it passes the Mixin
 * transformer, then expects RED and BLACK to show the colours given here and WHITE to keep its
 * own.
 */
package services.kaz.kazlabsutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.minecraft.launch.GameClassLoader;

class ColourSchemeMixinTest {
    @Test
    void redAndBlackTakeTheMixinsColoursAndTheOthersKeepTheirOwn() throws Exception {
        // Loading by name through this loader matters: the test class's own loader would give a
        // separate, untransformed copy of the enum, and reflection is then needed because that
        // copy's type is not the one compiled against.
        Class<?> schemes = Class.forName("net.minecraftforge.fml.earlydisplay.ColourScheme", true, GameClassLoader.boot());
        Map<String, String> shown = new HashMap<>();
        for (Object scheme : schemes.getEnumConstants()) {
            // Each entry maps a constant's name to "background on foreground", for example RED to
            // "255,0,0 on 255,255,255".
            shown.put(scheme.toString(), schemes.getMethod("background").invoke(scheme) + " on " + schemes.getMethod("foreground").invoke(scheme));
        }

        assertEquals("255,0,0 on 255,255,255", shown.get("RED"));
        assertEquals("50,50,50 on 200,200,200", shown.get("BLACK"));
        assertEquals("250,250,250 on 20,20,20", shown.get("WHITE"));
    }
}
