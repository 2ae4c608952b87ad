// Stand-in for the game's launcher: starts Mixin with the mod's config, then loads the game and
// its mod through this loader, which passes each of their classes through the Mixin transformer.
package net.minecraft.launch;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public class GameClassLoader extends ClassLoader {
    /**
     * The JDK, Mixin, ASM and this launcher load from the parent loader, untransformed.
     */
    private static final List<String> PARENT_FIRST = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "org.objectweb.asm.", "net.minecraft.launch.");
    private static GameClassLoader instance;
    private final IMixinTransformer transformer;

    private GameClassLoader(IMixinTransformer transformer) {
        super("game", GameClassLoader.class.getClassLoader());
        this.transformer = transformer;
    }

    public static void main(String[] args) throws Exception {
        boot().loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    /**
     * Starts Mixin once per JVM and gives the loader of the game.
     */
    public static synchronized ClassLoader boot() {
        if (instance == null) {
            MixinBootstrap.init();
            Mixins.addConfiguration("kazlabsutilities.mixins.json");
            instance = new GameClassLoader(((MixinServiceClient) MixinService.getService()).startDefaultPhase());
        }
        return instance;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null && PARENT_FIRST.stream().noneMatch(name::startsWith)) {
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in != null) {
                        byte[] bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
                        loaded = defineClass(name, bytes, 0, bytes.length);
                    }
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
            if (loaded == null) {
                return super.loadClass(name, resolve);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }
}
