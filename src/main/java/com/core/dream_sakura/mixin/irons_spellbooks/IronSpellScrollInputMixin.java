/*
 * Hooks the spell bar scroll handler so each scroll-driven selection also triggers the mod's spell
 * card animation and the overlay's selection sound. The index passed to makeSelection is only read
 * and is returned unchanged, so the selection itself is unaffected.
 */
package com.core.dream_sakura.mixin.irons_spellbooks;

import com.core.dream_sakura.api.spell_card.SpellCardAnimationApi;
import com.core.dream_sakura.compat.irons_spellbooks.client.IronSpellBookStackOverlay;

import io.redspace.ironsspellbooks.api.magic.SpellSelectionManager;
import io.redspace.ironsspellbooks.player.ClientMagicData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Pseudo
@Mixin(targets = "io.redspace.ironsspellbooks.player.ClientInputEvents", remap = false)
public abstract class IronSpellScrollInputMixin {

    @ModifyArg(method = "handleSpellBarScrollModifier(I)Z",
            at = @At(value = "INVOKE", target = "Lio/redspace/ironsspellbooks/api/magic/SpellSelectionManager;makeSelection(I)V"),
            index = 0,
            require = 1,
            remap = false)
    private static int dreamSakura$markScrollSelection(int selectedIndex) {
        SpellSelectionManager manager = ClientMagicData.getSpellSelectionManager();
        // Read before makeSelection runs, so it still holds the old selection; both hooks get this
        // previous index, the new one and the spell count.
        int previousIndex = manager.getGlobalSelectionIndex();
        SpellCardAnimationApi.signalScrollSelection(previousIndex, selectedIndex, manager.getSpellCount());
        IronSpellBookStackOverlay.playSelectionSound(previousIndex, selectedIndex, manager.getSpellCount());
        return selectedIndex;
    }
}
