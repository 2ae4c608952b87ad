// Stand-in for Forge's FML: a mod's config file.
package net.minecraftforge.fml.config;

public class ModConfig {
    private final String fileName;

    public ModConfig(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
