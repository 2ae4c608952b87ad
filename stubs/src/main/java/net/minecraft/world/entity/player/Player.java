// Stand-in for Minecraft: the entity a person plays.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;

public class Player extends Entity {
}
