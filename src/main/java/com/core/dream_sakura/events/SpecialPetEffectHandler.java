/*
 * On the logical server, checks each mob that joins a level to see whether its saved data names
 * one of two fixed owner UUIDs. If it does, it tags the mob's persistent data with a flag and a
 * type number. The check is deferred to the server's executor, reads the owner from several
 * possible NBT layouts, and treats any failure as no match.
 */
package com.core.dream_sakura.events;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpecialPetEffectHandler {

    private static final UUID MIKU = UUID.fromString("85f1b302-9b3b-4a55-a4d2-cfffec87061a");
    private static final UUID CIORAST = UUID.fromString("c3783bb8-677a-40f1-9955-e04a2ba3f402");

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Levels with `f_46443_` set are skipped; the cast to `ServerLevel` below relies on this
        // filter.
        if (event.getLevel().f_46443_) {
            return;
        }
        if (!(event.getEntity() instanceof Mob mob)) {
            return;
        }

        ServerLevel level = (ServerLevel) event.getLevel();
        // Runs later on the server executor instead of inside the event. `m_6084_` is checked
        // again there, since the mob can change in between.
        level.m_7654_().execute(() -> {
            if (!mob.m_6084_()) {
                return;
            }
            int type = getOwnerLightSpikeType(mob);
            if (type > 0) {
                applySpecialEffects(mob, type);
            }
        });
    }

    private static int getOwnerLightSpikeType(Mob mob) {
        try {
            CompoundTag tag = mob.m_20240_(new CompoundTag());
            UUID owner = null;

            // Owner may be stored as an int[4] UUID, a UUID string, or nested under "auto-serial"
            if (tag.m_128441_("Owner")) {
                // Each 64-bit half joins two ints. The mask stops a negative low int, such as -1,
                // from sign-extending and overwriting the high 32 bits.
                int[] o = tag.m_128465_("Owner");
                if (o.length == 4) {
                    owner = new UUID(
                            ((long) o[0] << 32) | (o[1] & 0xFFFFFFFFL),
                            ((long) o[2] << 32) | (o[3] & 0xFFFFFFFFL)
                    );
                }
            }

            // Checked in order of precedence: the int array, then the string, then the nested tag.
            // A malformed string is ignored and the next source is tried.
            if (tag.m_128441_("owner") && owner == null) {
                try {
                    owner = UUID.fromString(tag.m_128461_("owner"));
                } catch (IllegalArgumentException ignored) {
                }
            }

            if (tag.m_128441_("auto-serial") && owner == null) {
                CompoundTag inner = tag.m_128469_("auto-serial");
                if (inner.m_128441_("owner")) {
                    try {
                        owner = UUID.fromString(inner.m_128461_("owner"));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }

            if (owner == null) return 0;
            // Returns 2 for the first constant UUID, 1 for the second, and 0 otherwise. Any
            // exception while reading the tag also yields 0.
            if (owner.equals(MIKU)) return 2;
            if (owner.equals(CIORAST)) return 1;
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    private static void applySpecialEffects(Mob mob, int type) {
        // These keys live in `getPersistentData`, so the flag and type stay on the mob after this
        // handler is done.
        mob.getPersistentData().m_128379_("dream_sakura_light_spike", true);
        mob.getPersistentData().m_128405_("dream_sakura_light_spike_type", type);
    }
}
