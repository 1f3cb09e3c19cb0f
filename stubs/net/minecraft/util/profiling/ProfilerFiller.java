// Stand-in for Minecraft's ProfilerFiller (stubs/): the profiler; it records nothing here.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller INACTIVE = new ProfilerFiller() {};

    /** push / pop */
    default void push(String name) {}
    default void pop() {}
}
