// Stand-in for Minecraft's OptionInstance (stubs/): the value of one option.
package net.minecraft.client;

public final class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) { this.value = value; }

    /** get / set */
    public T m_231551_() { return value; }
    /**
     * No check or change callback runs here, unlike the game's option.
     */
    public void m_231514_(T value) { this.value = value; }
}
