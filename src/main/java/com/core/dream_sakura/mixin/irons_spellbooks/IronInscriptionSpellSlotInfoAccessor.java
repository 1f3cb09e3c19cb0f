/*
 * Exposes two members of an inscription screen spell slot to the pagination mixin: a setter for
 * its relative position and a getter for its button, so layout can move slots and hide their
 * buttons.
 */
package com.core.dream_sakura.mixin.irons_spellbooks;

import net.minecraft.client.gui.components.Button;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

@Pseudo
@Mixin(targets = "io.redspace.ironsspellbooks.gui.inscription_table.InscriptionTableScreen$SpellSlotInfo", remap = false)
public interface IronInscriptionSpellSlotInfoAccessor {

    @Accessor("relativePosition")
    void dreamSakura$setRelativePosition(Vec2 position);

    @Accessor("button")
    Button dreamSakura$getButton();
}
