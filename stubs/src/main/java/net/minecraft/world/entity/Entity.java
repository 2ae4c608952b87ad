// Stand-in for Minecraft: any entity of a level.
package net.minecraft.world.entity;

public class Entity {
}
