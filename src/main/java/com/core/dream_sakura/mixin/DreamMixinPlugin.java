/*
 * Decides, for each mixin in the config it serves, whether that mixin is applied, so that mixins
 * tied to optional mods are skipped when those mods are absent. shouldApplyMixin compares the
 * target class name or the mixin class name against fixed prefixes or exact names. On a match it
 * asks isLoaded whether the paired mod id is present. The other hooks are left empty or return
 * null.
 */
package com.core.dream_sakura.mixin;

import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.loading.LoadingModList;

import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

public class DreamMixinPlugin implements IMixinConfigPlugin {
    @Override
    public void onLoad(String mixinPackage) {

    }

    @Override
    public String getRefMapperConfig() {
        // Returning null leaves Mixin to use the refmap named in the mixin config itself.
        return null;
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // Checks run top to bottom and the first match decides; each pair tests the target package
        // first and then this mod's own mixin name. Because of that order, a mixin under the goety
        // package that targeted an appeng class would be gated on goety, not ae2, since its name
        // check comes before the appeng target check.
        if (targetClassName.startsWith("com.Polarice3.")) {
            return isLoaded("goety");
        }
        if (mixinClassName.startsWith("com.core.dream_sakura.mixin.goety.")) {
            return isLoaded("goety");
        }
        if (targetClassName.startsWith("com.chaosthedude.")) {
            return isLoaded("explorerscompass");
        }
        if (mixinClassName.startsWith("com.core.dream_sakura.mixin.explorerscompass.")) {
            return isLoaded("explorerscompass");
        }
        if (targetClassName.startsWith("appeng.")) {
            return isLoaded("ae2");
        }
        // This uses startsWith rather than equals, so any mixin name beginning with this string is
        // also gated on ae2.
        if (mixinClassName.startsWith("com.core.dream_sakura.mixin.client.AE2DropKeyMixin")) {
            return isLoaded("ae2");
        }
        if (targetClassName.startsWith("com.anthonyhilyard.legendarytooltips.")) {
            return isLoaded("legendarytooltips");
        }
        if (mixinClassName.startsWith("com.core.dream_sakura.mixin.legendarytooltips.")) {
            return isLoaded("legendarytooltips");
        }
        if (targetClassName.startsWith("guideme.")) {
            return isLoaded("guideme");
        }
        if (mixinClassName.equals("com.core.dream_sakura.mixin.client.GuideMixin")) {
            return isLoaded("guideme");
        }
        if (targetClassName.startsWith("com.aizistral.enigmaticlegacy.")) {
            return isLoaded("enigmaticlegacy");
        }
        if (mixinClassName.equals("com.core.dream_sakura.mixin.client.EnigmaticBrewingFixMixin")) {
            return isLoaded("enigmaticlegacy");
        }
        if (targetClassName.startsWith("net.eca.")) {
            return isLoaded("eca");
        }
        if (mixinClassName.startsWith("com.core.dream_sakura.mixin.EcaRadicalLogicBypassMixin")) {
            return isLoaded("eca");
        }
        if (targetClassName.startsWith("io.redspace.ironsspellbooks.")) {
            return isLoaded("irons_spellbooks");
        }
        if (mixinClassName.startsWith("com.core.dream_sakura.mixin.irons_spellbooks.")) {
            return isLoaded("irons_spellbooks");
        }
        if (targetClassName.startsWith("dev.xkmc.modulargolems.")) {
            return isLoaded("modulargolems");
        }
        if (mixinClassName.equals("com.core.dream_sakura.mixin.HumanoidGolemSoundMixin")) {
            return isLoaded("modulargolems");
        }
        if (targetClassName.startsWith("auviotre.enigmatic.addon.")) {
            return isLoaded("enigmaticaddons");
        }
        if (mixinClassName.equals("com.core.dream_sakura.mixin.MixinDisableLostEngineDurability")) {
            return isLoaded("enigmaticaddons");
        }
        if (targetClassName.startsWith("com.mega.endinglib.")) {
            return isLoaded("ending_library");
        }
        if (mixinClassName.equals("com.core.dream_sakura.mixin.time.DreamFinaleTimeStopImmunityMixin")) {
            return isLoaded("ending_library");
        }
        // Mixins that match no rule are applied unconditionally.
        return true;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {

    }

    @Override
    public List<String> getMixins() {
        // Null means the plugin adds no mixins beyond those listed in the config.
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {

    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo) {

    }

    private static boolean isLoaded(String modId) {
        // A null mod file means no mod with that id is in the loading list, so the caller skips
        // the mixin.
        return LoadingModList.get().getModFileById(modId) != null;
    }
}
