/*
 * Checks the mixin wiring. A health read on the running game's player must raise HealthReads.count
 * by one. The plugin must apply a mod's client-event mixin only while that mod id is marked loaded
 * in the mod list.
 */
package host;

import static org.junit.jupiter.api.Assertions.*;

import com.core.dream_sakura.mixin.DreamMixinPlugin;
import host.mixintest.HealthReads;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;

class MixinWiringTest {
    @Test
    void testMixinAppliesWhenTheGameRuns() {
        Game game = TestGame.get();
        int before = HealthReads.count;
        game.player.m_21223_();
        assertEquals(before + 1, HealthReads.count);
    }

    @Test
    void pluginGatesGoetyOnModList() {
        DreamMixinPlugin plugin = new DreamMixinPlugin();
        String mixin = "com.core.dream_sakura.mixin.goety.GoetyClientEventsMixin";
        String target = "com.Polarice3.Goety.client.events.ClientEvents";
        // With the mod id not loaded, the plugin declines the mixin aimed at that mod's class.
        assertFalse(plugin.shouldApplyMixin(target, mixin));
        ModList.get().setLoaded("goety", true);
        try {
            assertTrue(plugin.shouldApplyMixin(target, mixin));
            // A mixin aimed at a game class is applied whichever mods are loaded.
            assertTrue(plugin.shouldApplyMixin("net.minecraft.world.entity.LivingEntity", "com.core.dream_sakura.mixin.LivingEntityScaleMixin"));
        } finally {
            // Resets the flag so other tests see the mod as not loaded.
            ModList.get().setLoaded("goety", false);
        }
    }
}
