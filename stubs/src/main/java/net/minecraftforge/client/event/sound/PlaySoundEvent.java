// Stand-in for Forge: the game is about to play a sound; a listener that sets it to null holds it
// back.
package net.minecraftforge.client.event.sound;

import net.minecraftforge.eventbus.api.Event;

public class PlaySoundEvent extends Event {
    private String sound;

    public PlaySoundEvent(String sound) {
        this.sound = sound;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String value) {
        sound = value;
    }
}
