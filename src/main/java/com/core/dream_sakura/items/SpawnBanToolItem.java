/*
 * An item whose stack tag keeps a list of entity type ids it has banned from spawning. On the
 * server, hitting an entity adds its type's registry id to that list and asks EcaAPI to ban the
 * type in the current level for Integer.MAX_VALUE; using the item unbans every listed type in the
 * current level and then clears the list. The tooltip reads the same list to name each banned
 * type, and client-side calls change nothing.
 */
package com.core.dream_sakura.items;

import java.util.ArrayList;
import java.util.List;

import net.eca.api.EcaAPI;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * 生成物禁止道具
 * 左键实体：禁止该生物生成（仅永久）
 * 右键空气：撤销所有禁止
 */
public class SpawnBanToolItem extends Item {

    /**
     * Key of a list tag of string tags (NBT type ids 9 and 8) that holds entity type ids such as
     * "minecraft:zombie".
     */
    private static final String NBT_BANNED_ENTITIES = "BannedEntities";
    /**
     * The largest int, passed to every EcaAPI.banSpawn call; no shorter ban exists in this class.
     */
    private static final int PERMANENT_BAN_TIME = Integer.MAX_VALUE;

    public SpawnBanToolItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        // The client returns false before any state changes; all ban work happens on the server's
        // copy of the stack.
        if (player.m_9236_().m_5776_()) {
            return false;
        }

        ServerLevel serverLevel = (ServerLevel) player.m_9236_();
        EntityType<?> entityType = entity.m_6095_();
        ResourceLocation entityId = ForgeRegistries.ENTITY_TYPES.getKey(entityType);

        // A type with no registry key is ignored and the click returns false.
        if (entityId == null) {
            return false;
        }

        String entityIdString = entityId.toString();
        List<String> bannedList = getBannedEntities(stack);

        // Duplicates are caught per stack: a type already in this stack's list gets a yellow
        // notice and no second banSpawn call, but another tool stack has its own list and does not
        // know of it.
        if (bannedList.contains(entityIdString)) {
            player.m_5661_(
                Component.m_237110_("message.dream_sakura.spawn_ban_tool.already_banned", 
                    Component.m_237115_(entityType.m_20675_()))
                    .m_130940_(ChatFormatting.YELLOW), true);
            return true;
        }

        // The id is stored before EcaAPI.banSpawn runs; this list is the only record the use
        // action reads to undo bans.
        addBannedEntity(stack, entityIdString);
        EcaAPI.banSpawn(serverLevel, entityType, PERMANENT_BAN_TIME);
        
        player.m_5661_(
            Component.m_237110_("message.dream_sakura.spawn_ban_tool.banned",
                Component.m_237115_(entityType.m_20675_()))
                .m_130940_(ChatFormatting.GREEN), true);

        return true;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // The client returns m_19090_ without touching the list; the server does the work.
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(stack);
        }

        ServerLevel serverLevel = (ServerLevel) level;
        List<String> bannedList = getBannedEntities(stack);

        // An empty or missing list gives a yellow notice and m_19098_ without any EcaAPI call.
        if (bannedList.isEmpty()) {
            player.m_5661_(
                Component.m_237115_("message.dream_sakura.spawn_ban_tool.no_bans")
                    .m_130940_(ChatFormatting.YELLOW), true);
            return InteractionResultHolder.m_19098_(stack);
        }

        // Unbans go to the level the player is in now, which may differ from the level where a
        // type was banned. Ids that fail to parse or no longer resolve to a registered type are
        // skipped, yet clearBannedEntities still drops them.
        for (String entityIdString : bannedList) {
            ResourceLocation entityId = ResourceLocation.m_135820_(entityIdString);
            if (entityId != null) {
                EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
                if (entityType != null) {
                    EcaAPI.unbanSpawn(serverLevel, entityType);
                }
            }
        }

        clearBannedEntities(stack);

        player.m_5661_(
            Component.m_237115_("message.dream_sakura.spawn_ban_tool.all_cleared")
                .m_130940_(ChatFormatting.GREEN), true);

        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltipComponents, TooltipFlag isAdvanced) {
        // Order: the two usage lines, then, only if the stack lists bans, a blank line, a red
        // header and one line per id that still resolves, and super's lines last.
        tooltipComponents.add(Component.m_237115_("item.dream_sakura.spawn_ban_tool.tooltip.left_click")
            .m_130940_(ChatFormatting.GRAY));
        tooltipComponents.add(Component.m_237115_("item.dream_sakura.spawn_ban_tool.tooltip.right_click")
            .m_130940_(ChatFormatting.GRAY));

        List<String> bannedList = getBannedEntities(stack);
        if (!bannedList.isEmpty()) {
            tooltipComponents.add(Component.m_237119_());
            tooltipComponents.add(Component.m_237115_("item.dream_sakura.spawn_ban_tool.tooltip.banned_list")
                .m_130940_(ChatFormatting.RED));
            for (String entityIdString : bannedList) {
                ResourceLocation entityId = ResourceLocation.m_135820_(entityIdString);
                if (entityId != null) {
                    EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(entityId);
                    if (entityType != null) {
                        tooltipComponents.add(Component.m_237113_("  - ")
                            .m_130940_(ChatFormatting.DARK_GRAY)
                            .m_7220_(Component.m_237115_(entityType.m_20675_())
                                .m_130940_(ChatFormatting.WHITE)));
                    }
                }
            }
        }

        super.m_7373_(stack, level, tooltipComponents, isAdvanced);
    }

    /**
     * Reads without creating a tag; if the key is missing or does not hold a list, the result is
     * empty. The list is new on each call, so changing it never reaches the stack.
     */
    private List<String> getBannedEntities(ItemStack stack) {
        List<String> result = new ArrayList<>();
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128425_(NBT_BANNED_ENTITIES, 9)) {
            ListTag listTag = tag.m_128437_(NBT_BANNED_ENTITIES, 8);
            for (int i = 0; i < listTag.size(); i++) {
                result.add(listTag.m_128778_(i));
            }
        }
        return result;
    }

    private void addBannedEntity(ItemStack stack, String entityId) {
        // Creates the tag if needed and does not check for duplicates, which onLeftClickEntity
        // does first. A missing list is started fresh, and the list is stored back under the key
        // after the append.
        CompoundTag tag = stack.m_41784_();
        ListTag listTag;
        if (tag.m_128425_(NBT_BANNED_ENTITIES, 9)) {
            listTag = tag.m_128437_(NBT_BANNED_ENTITIES, 8);
        } else {
            listTag = new ListTag();
        }
        listTag.add(StringTag.m_129297_(entityId));
        tag.m_128365_(NBT_BANNED_ENTITIES, listTag);
    }

    private void clearBannedEntities(ItemStack stack) {
        // Removes only the list key, leaving other tag data in place; a stack with no tag is left
        // as it is.
        CompoundTag tag = stack.m_41783_();
        if (tag != null) {
            tag.m_128473_(NBT_BANNED_ENTITIES);
        }
    }
}
