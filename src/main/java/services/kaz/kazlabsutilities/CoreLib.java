/*
 * Mod entry point: the constructor registers a setup logger on the mod bus and two game-bus
 * listeners that react to the startup sound Config plays. The public static flags and currentClip
 * are state shared with Config's playback and fade threads, written there and read here on event
 * threads. onPlayMenuMusic suppresses other sounds while the startup sound plays, and
 * onPlayerJoinLevel asks Config to fade it out when a player joins, at most once per playback and
 * not within a minute of the last fade.
 */
package services.kaz.kazlabsutilities;

import static services.kaz.kazlabsutilities.Logging.logDebug;
import static services.kaz.kazlabsutilities.Logging.logVerbose;

import java.util.Objects;

import javax.sound.sampled.Clip;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(CoreLib.MODID)
public class CoreLib {
    private static final String MOD_NAME = "utilities";
    public static final String MODID = "kazlabsutilities";
    /**
     * Written by Config's playback and fade threads; volatile so the handlers here see each change
     * without locking.
     */
    public static volatile boolean isAudioThreadPlaying;
    public static Clip currentClip;
    public static volatile boolean hasFadedOut = false;
    /**
     * With lastFadeOutTime starting at 0, the first check compares against the epoch and passes
     * for any current clock time; joins within 60000 ms of a fade are skipped.
     */
    private static final long FADE_OUT_COOLDOWN = 60000; // 60 seconds in milliseconds
    private static long lastFadeOutTime = 0;

    public CoreLib() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        modEventBus.addListener(this::commonSetup);
        // Each listener's event type is taken from its method parameter.
        MinecraftForge.EVENT_BUS.addListener(this::onPlayMenuMusic);
        MinecraftForge.EVENT_BUS.addListener(this::onPlayerJoinLevel);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        logVerbose("Setting up KazLabs Utilities...", MOD_NAME);
        logVerbose("§c Hello?.... §e Is anyone out here?..... §a I'm §b" + MODID, MOD_NAME);
    }

    @SubscribeEvent
    public void onPlayMenuMusic(PlaySoundEvent event) {
        // While the startup sound is playing, an event with a sound is denied and its sound
        // cleared. When nothing is playing, or the sound is already gone, the event passes
        // unchanged.
        if (isAudioThreadPlaying) {
                logDebug("isAudioThreadPlaying: " + isAudioThreadPlaying, MOD_NAME);
                logDebug(Objects.toString(event.getSound()), MOD_NAME);

                if (event.getSound() != null) {
                    event.setResult(Event.Result.DENY);
                    event.setSound(null);
                    logVerbose(">>> Prevented menu music from playing while startup sound is active <<<", MOD_NAME);
                    return;
                }
            }
        }

    @SubscribeEvent
public void onPlayerJoinLevel(EntityJoinLevelEvent event) {
    // Early exit for the common case, since most entity joins happen when no startup sound is
    // active.
    if (!Config.isAudioActive()) {
        return;
    }

    // Join events fire for every entity, so the Player check and hasFadedOut keep mobs and repeat
    // joins from starting another fade.
    if (event.getEntity() instanceof Player && isAudioThreadPlaying && !hasFadedOut) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastFadeOutTime > FADE_OUT_COOLDOWN) {
            logVerbose(">>> Player joining level, fading out startup sound...", MOD_NAME);
            Config.fadeOutAudio();
            // Set here as well as in the fade thread's finally, so a second join arriving before
            // that thread finishes is already blocked; it is set even when fadeOutAudio's own
            // guard declines to start a fade.
            hasFadedOut = true;
            lastFadeOutTime = currentTime;
        } else {
            logVerbose(">>> Fade-out cooldown active. Skipping fade-out.", MOD_NAME);
        }
    }
}

}
