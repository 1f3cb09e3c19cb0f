// Stand-in for EndingLib's CommonProxy (stubs/): each entity's EndingLib capability.
package com.mega.endinglib.proxy;

import com.mega.endinglib.common.capability.EndingLibraryEntityCapability;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.util.LazyOptional;

import java.util.Map;
import java.util.WeakHashMap;

public class CommonProxy {
    private static final Map<Entity, EndingLibraryEntityCapability> CAPS = new WeakHashMap<>();

    public static synchronized LazyOptional<EndingLibraryEntityCapability> getEntityCapOptional(Entity entity) {
        EndingLibraryEntityCapability cap = CAPS.computeIfAbsent(entity, e -> new EndingLibraryEntityCapability());
        return LazyOptional.of(() -> cap);
    }
}
