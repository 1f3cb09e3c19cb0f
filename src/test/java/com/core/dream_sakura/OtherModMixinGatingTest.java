/*
 * Checks that DreamMixinPlugin turns each other-mod mixin on only while its mod is marked loaded,
 * and that with none of those mods loaded their classes behave unchanged. Each MIXINS row pairs a
 * mod id, the mixin's name under com.core.dream_sakura.mixin and the class it targets.
 */
package com.core.dream_sakura;

import com.chaosthedude.explorerscompass.util.PlayerUtils;
import com.core.dream_sakura.config.DreamSakuraConfig;
import com.core.dream_sakura.mixin.DreamMixinPlugin;
import guideme.internal.GuideMEClient;
import host.Game;
import host.TestGame;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** Without -Ddream_sakura.mods no other mod is loaded, so their mixins stay out (OtherModMixinTest runs with them). */
class OtherModMixinGatingTest {
    private static final String[][] MIXINS = {
            {"goety", "goety.FocusRadialMenuScreenMixin", "com.Polarice3.Goety.client.gui.screen.inventory.FocusRadialMenuScreen"},
            {"goety", "goety.GoetyClientEventsMixin", "com.Polarice3.Goety.client.events.ClientEvents"},
            {"irons_spellbooks", "irons_spellbooks.IronSpellScrollInputMixin", "io.redspace.ironsspellbooks.player.ClientInputEvents"},
            {"irons_spellbooks", "irons_spellbooks.IronInscriptionScreenPaginationMixin", "io.redspace.ironsspellbooks.gui.inscription_table.InscriptionTableScreen"},
            {"irons_spellbooks", "irons_spellbooks.IronInscriptionSpellSlotInfoAccessor", "io.redspace.ironsspellbooks.gui.inscription_table.InscriptionTableScreen$SpellSlotInfo"},
            {"explorerscompass", "explorerscompass.PlayerUtilsMixin", "com.chaosthedude.explorerscompass.util.PlayerUtils"},
            {"guideme", "client.GuideMixin", "guideme.internal.GuideMEClient"},
    };

    @Test
    void eachOtherModMixinAppliesOnlyWithItsMod() {
        Game game = TestGame.get();
        DreamMixinPlugin plugin = new DreamMixinPlugin();
        for (String[] m : MIXINS) {
            String mixin = "com.core.dream_sakura.mixin." + m[1];
            assertFalse(plugin.shouldApplyMixin(m[2], mixin), m[1] + " without " + m[0]);
            // Marks the mod loaded for this one check; the finally unmarks it so the next row, and
            // later tests, start without it.
            ModList.get().setLoaded(m[0], true);
            try {
                assertTrue(plugin.shouldApplyMixin(m[2], mixin), m[1] + " with " + m[0]);
            } finally {
                ModList.get().setLoaded(m[0], false);
            }
        }
        // Even with the teleport setting on, an ordinary client player cannot teleport, showing
        // the Explorer's Compass mixin never applied; OtherModMixinTest sees the opposite.
        DreamSakuraConfig.SERVER_ENABLE_EXPLORERS_COMPASS_TELEPORT.set(true);
        try {
            assertFalse(PlayerUtils.canTeleport(game.server, game.client.f_91074_), "Explorer's Compass was loaded unchanged");
        } finally {
            DreamSakuraConfig.SERVER_ENABLE_EXPLORERS_COMPASS_TELEPORT.set(false);
        }
        // GuideME still ignores translated guides here, whereas OtherModMixinTest, with the mixin
        // applied, reads false.
        assertTrue(GuideMEClient.instance().isIgnoreTranslatedGuides(), "GuideME was loaded unchanged");
    }
}
