// Stand-in for Minecraft's client, under the obfuscated names the mod calls.
package net.minecraft.client;

import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /**
     * The local player, null until a player is in a level.
     */
    public volatile Player f_91074_;
    /**
     * The name of the level the player is in, null until then.
     */
    public volatile String f_91073_;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }
}
