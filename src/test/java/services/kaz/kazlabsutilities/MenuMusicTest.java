/*
 * Starts a two-second startup sound and posts menu-music events during and after it. While the
 * sound plays, the event should come back with DENY and a null sound. Once the sound ends, it
 * should come back at DEFAULT.
 */
package services.kaz.kazlabsutilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static services.kaz.kazlabsutilities.TestSupport.ASSETS;
import static services.kaz.kazlabsutilities.TestSupport.deleteAssets;
import static services.kaz.kazlabsutilities.TestSupport.waitFor;
import static services.kaz.kazlabsutilities.TestSupport.writeWav;

import org.junit.jupiter.api.Test;

import net.minecraft.client.main.Main;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

class MenuMusicTest {
    @Test
    void menuMusicIsHeldBackOnlyWhileTheStartupSoundPlays() throws Exception {
        deleteAssets();
        writeWav(ASSETS.resolve("startup.wav"), 2);
        Main.loadMod();
        waitFor(() -> CoreLib.isAudioThreadPlaying, 5000);

        PlaySoundEvent heldBack = Main.playMenuMusic();
        assertEquals(Event.Result.DENY, heldBack.getResult());
        assertNull(heldBack.getSound());
        // An event whose sound is already null is expected to be left at DEFAULT even while the
        // startup sound plays.
        PlaySoundEvent alreadyCleared = new PlaySoundEvent(null);
        MinecraftForge.EVENT_BUS.post(alreadyCleared);
        assertEquals(Event.Result.DEFAULT, alreadyCleared.getResult());
        // The wait covers the two-second clip plus its start-up time, after which the menu music
        // should pass.
        waitFor(() -> !CoreLib.isAudioThreadPlaying, 10000);
        assertEquals(Event.Result.DEFAULT, Main.playMenuMusic().getResult());
    }
}
