// Stand-in for the Minecraft client with Forge: does the game's part for the mod, in the game's
// order. GameClassLoader loads it, so the mod's mixins apply to what it loads.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.earlydisplay.ColourScheme;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLConstructModEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class Main {
    public static void main(String[] args) throws Exception {
        for (ColourScheme scheme : ColourScheme.values()) {
            System.out.println("Loading screen " + scheme + ": " + scheme.background() + " on " + scheme.foreground());
        }
        loadMod();
        System.out.println("Title screen. Commands: music, join, quit");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.trim().equals("quit"); line = input.readLine()) {
            switch (line.trim()) {
                case "music" -> System.out.println(playMenuMusic().getSound() == null ? "Menu music held back" : "Menu music plays");
                case "join" -> joinLevel();
                default -> System.out.println("Commands: music, join, quit");
            }
        }
        // Returning leaves the JVM running until the mod's audio threads have ended.
    }

    /**
     * Loads the mod as FML does: constructs its @Mod class in a new loading context, registers each
     * @Mod.EventBusSubscriber class on the bus it names, then posts the lifecycle events. Returns
     * the mod bus.
     */
    public static IEventBus loadMod() throws Exception {
        IEventBus modEventBus = FMLJavaModLoadingContext.begin().getModEventBus();
        List<Class<?>> modClasses = modClasses();
        String modId = null;
        for (Class<?> modClass : modClasses) {
            if (modClass.isAnnotationPresent(Mod.class)) {
                modId = modClass.getAnnotation(Mod.class).value();
                modClass.getConstructor().newInstance();
            }
        }
        for (Class<?> modClass : modClasses) {
            Mod.EventBusSubscriber subscriber = modClass.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modEventBus : MinecraftForge.EVENT_BUS).register(modClass);
            }
        }
        modEventBus.post(new FMLConstructModEvent());
        modEventBus.post(new ModConfigEvent(new ModConfig(modId + "-common.toml")));
        modEventBus.post(new FMLCommonSetupEvent());
        return modEventBus;
    }

    /**
     * The classes that carry @Mod or @Mod.EventBusSubscriber, found in the classes folder beside
     * META-INF/mods.toml. They are read, not loaded, so that no mixin class is loaded.
     */
    private static List<Class<?>> modClasses() throws Exception {
        Path root = Path.of(Main.class.getClassLoader().getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(file -> file.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(a -> a.desc.startsWith("Lnet/minecraftforge/fml/common/Mod"))) {
                    found.add(Class.forName(node.name.replace('/', '.'), false, Main.class.getClassLoader()));
                }
            }
        }
        return found;
    }

    /**
     * The game is about to play the menu music: it plays the event's sound, so null holds it back.
     */
    public static PlaySoundEvent playMenuMusic() {
        PlaySoundEvent event = new PlaySoundEvent("minecraft:music.menu");
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /**
     * The local player enters a level.
     */
    public static void joinLevel() {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91074_ = new Player();
        minecraft.f_91073_ = "overworld";
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(minecraft.f_91074_));
    }
}
