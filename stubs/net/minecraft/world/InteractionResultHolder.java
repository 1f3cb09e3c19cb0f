// Stand-in for Minecraft's InteractionResultHolder (stubs/): the result of using an item, with the
// resulting stack.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    /**
     * This is its own enum, where the game's holder carries an InteractionResult.
     */
    public enum Result { SUCCESS, CONSUME, PASS, FAIL }

    private final Result result;
    private final T object;

    public InteractionResultHolder(Result result, T object) { this.result = result; this.object = object; }

    /** success / consume / pass / fail */
    public static <T> InteractionResultHolder<T> m_19090_(T o) { return new InteractionResultHolder<>(Result.SUCCESS, o); }
    public static <T> InteractionResultHolder<T> m_19096_(T o) { return new InteractionResultHolder<>(Result.CONSUME, o); }
    public static <T> InteractionResultHolder<T> m_19098_(T o) { return new InteractionResultHolder<>(Result.PASS, o); }
    public static <T> InteractionResultHolder<T> m_19100_(T o) { return new InteractionResultHolder<>(Result.FAIL, o); }

    /** getResult */
    public Result m_19089_() { return result; }
}
