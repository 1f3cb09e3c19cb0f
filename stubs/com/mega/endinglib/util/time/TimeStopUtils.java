// Stand-in for EndingLib's TimeStopUtils (stubs/): whether an entity may move during a time stop.
package com.mega.endinglib.util.time;

import com.mega.endinglib.proxy.CommonProxy;
import net.minecraft.world.entity.Entity;

public class TimeStopUtils {
    /** False while a time stop has frozen the entity. */
    public static boolean canMove(Entity entity) {
        return !CommonProxy.getEntityCapOptional(entity).map(c -> c.isFrozen()).orElse(false);
    }
}
