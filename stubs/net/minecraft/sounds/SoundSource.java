// Stand-in for Minecraft's SoundSource (stubs/): the volume category of a sound.
package net.minecraft.sounds;

public enum SoundSource { MASTER }
