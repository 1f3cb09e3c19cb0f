/*
 * Registers the mod's root command and provides the skin-swap, restore and title helpers its
 * subcommands call. registerCommands builds one base node guarded by an operator-level or
 * dream-marker check, lets each command class attach its branches, then registers it.
 * performHuanpi stores the chosen skin and builds a PacketSyncHuanpi through huanpiPacket, which
 * also rewrites the player's profile textures; it then calls refresh and sends the packet to the
 * player and those tracking them. performRestore undoes this with an empty packet. saveTitle
 * validates and stores a title, and CLEAR_EXECUTOR is the single worker thread that WorldCommand's
 * block clears share.
 */
package com.core.dream_sakura.commands;

import com.core.dream_sakura.api.font.DreamSakuraFonts;
import com.core.dream_sakura.config.PlayerDataStore;
import com.core.dream_sakura.config.PlayerTitleData;
import com.core.dream_sakura.config.SpecialTitleRegistry;
import com.core.dream_sakura.events.DreamFinaleEventHandler;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.PacketSyncHuanpi;
import com.core.dream_sakura.power.DreamSakuraHealthManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.util.Base64;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * The annotation subscribes the static registerCommands on the Forge event bus, so it runs
 * whenever commands are registered.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura")
public class dream_sakuraCommands {
    /**
     * One thread serves every block clear queued by WorldCommand, so jobs run strictly one after
     * another in the order they were submitted.
     */
    public static final ExecutorService CLEAR_EXECUTOR = Executors.newSingleThreadExecutor();

    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // 基础权限：OP等级4 或 玩家拥有梦境标记
        LiteralArgumentBuilder<CommandSourceStack> baseCommand = Commands.m_82127_("dream_sakura")
                .requires(source -> {
                    // 用法 1 (OP)
                    if (source.m_6761_(4)) return true;

                    // 用法 2 (拥有梦境标记)
                    if (source.m_230896_() != null) {
                        // A source with a player entity passes only if DreamFinaleEventHandler
                        // reports the marker; a source with no player that failed the level check
                        // reaches return false.
                        return DreamFinaleEventHandler.hasDreamFinale(source.m_230896_());
                    }

                    return false;
                });

        // 1. 换装 (MakeoverCommand)
        MakeoverCommand.attach(baseCommand);
        // 2. 重命名 (RenameCommand)
        RenameCommand.attach(baseCommand);
        // 3. 称号配置 (TitleCommand)
        TitleCommand.attach(baseCommand);
        // 4. 效果配置 (EffectCommand)
        EffectCommand.attach(baseCommand);
        // 5. 调试 (DebugCommand)
        DebugCommand.attach(baseCommand);
        // 6. 光束 (BeamCommand)
        BeamCommand.attach(baseCommand);
        // 7. 世界与方块操作 (WorldCommand)
        WorldCommand.attach(baseCommand);
        // 8. 粒子 (ParticleCommand)
        ParticleCommand.attach(baseCommand);

        // Must come after every attach call: registering builds the node tree from the builder, so
        // branches added later would not be part of it. The requires check above guards every
        // subcommand, since they all hang under this one node.
        dispatcher.register(baseCommand);
    }

    /**
     * Returns 0 with an error message at the first failing check, taken in this order: special
     * player, any dream health, length, then color. Only when all of them pass does it store and
     * sync the title and return 1.
     */
    public static int saveTitle(ServerPlayer player, String text, String color, CommandSourceStack source) {

        if (SpecialTitleRegistry.isSpecialPlayer(player.m_20148_())) {
            source.m_81352_(Component.m_237115_("command.dream_sakura.title.disrespectful").m_130948_(DreamSakuraFonts.CIORAST));
            return 0;
        }

        // A dream health of exactly 0 lets the title through; any positive value is refused with
        // the same message as the special-player case.
        float dreamHealth = DreamSakuraHealthManager.getDreamSakuraHealth(player);
        boolean hasDreamHealth = dreamHealth > 0.0f;
        if (hasDreamHealth) {
            source.m_81352_(Component.m_237115_("command.dream_sakura.title.disrespectful").m_130948_(DreamSakuraFonts.CIORAST));
            return 0;
        }
        // 字符长度限制
        if (text.length() > 12) {
            // The length counts the raw text including a trans: prefix, so trans:abcdef at 12
            // characters passes while a seventh character after the prefix is refused.
            source.m_81352_(Component.m_237115_("command.dream_sakura.title.too_long"));
            return 0;
        }
        // The color is validated as typed but stored lowercased below; the success message still
        // shows it as typed.
        if (TextColor.m_131268_(color) == null) {
            source.m_81352_(Component.m_237115_("command.dream_sakura.title.invalid_color"));
            return 0;
        }

        final String finalColor = color.toLowerCase();
        String title;
        // A trans: text is stored unchanged, since the prefix plus the remainder rebuilds the same
        // string; any other text is wrapped in brackets, so Hero becomes [Hero].
        if (text.startsWith("trans:")) {
            title = "trans:" + text.substring(6);
        } else {
            title = "[" + text + "]";
        }
        // Stores the title first, then refreshes the display name and resends the client sync, so
        // the server and clients both see the new title.
        PlayerDataStore.setTitle(player, title, finalColor);
        player.refreshDisplayName();
        DreamFinaleEventHandler.syncToClientOnJoin(player);
        String fText = text;
        String fColor = color;
        // The message key depends on the prefix, and the first argument drops the six-character
        // prefix, so trans:abc is shown as abc.
        source.m_288197_(() -> Component.m_237110_(
                text.startsWith("trans:") ? "command.dream_sakura.title.set_success" : "command.dream_sakura.title.set_success_normal",
                new Object[]{ text.startsWith("trans:") ? text.substring(6) : fText, fColor }
        ), true);
        return 1;
    }
    /**
     * Always returns 1. An exception from any step, including m_81375_, is printed and skips the
     * steps after it.
     */
    public static int performHuanpi(CommandSourceStack source, String targetName) {
        try {
            ServerPlayer player = source.m_81375_();
            PlayerDataStore.setHuanpi(player, targetName);

            // Built before refresh because huanpiPacket also replaces the textures on the player's
            // own profile, which the refresh then sends out.
            PacketSyncHuanpi packet = huanpiPacket(player, targetName);
            // 刷新并同步给客户端
            refresh(player);
            player.refreshTabListName();

            // Goes to the player and to every client tracking them, carrying the textures, the
            // model flag and the current nickname and title.
            PacketHandler.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), packet);
            player.m_5661_(Component.m_237110_("command.dream_sakura.huanpi.success", new Object[]{targetName}).m_130948_(DreamSakuraFonts.CIORAST), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * Looks the target's skin up (the profile cache, then the session service) and puts its
     * textures on the player's profile; returns the sync packet with them, else with the slim guess
     * from the local file, and the player's nickname and title.
     */
    public static PacketSyncHuanpi huanpiPacket(ServerPlayer player, String targetName) {
        // These keep their initial values unless the session service returns a textures property.
        // isSlimModel stays false unless the skin metadata or the local file says slim.
        String textureValue = "";
        String textureSig = "";
        boolean isSlimModel = false;

        try {
            System.out.println("========================================");
            System.out.println("[换皮调试] 目标玩家: " + targetName);

            // 1. 先从缓存中获取目标玩家的GameProfile
            Optional<GameProfile> profileOpt = player.m_20194_().m_129927_().m_10996_(targetName);
            GameProfile targetProfile;

            // On a cache miss the profile has a null id and only the name, and it is still passed
            // to fillProfileProperties.
            if (profileOpt.isPresent()) {
                GameProfile cached = profileOpt.get();
                System.out.println("[换皮调试] ✓ 从缓存找到玩家");
                System.out.println("[换皮调试]   - Name: " + cached.getName());
                System.out.println("[换皮调试]   - UUID: " + cached.getId());
                System.out.println("[换皮调试]   - Properties count: " + cached.getProperties().size());
                targetProfile = cached;
            } else {
                System.out.println("[换皮调试] ✗ 缓存中未找到玩家，创建空 GameProfile");
                targetProfile = new GameProfile(null, targetName);
                System.out.println("[换皮调试]   - 创建的 Profile UUID: " + targetProfile.getId());
            }

            // 2. 向会话服务请求皮肤属性
            System.out.println("[换皮调试] 开始调用 fillProfileProperties...");
            long startTime = System.currentTimeMillis();

            // fillProfileProperties blocks the calling thread for as long as the lookup takes; the
            // elapsed time is only logged.
            targetProfile = player.m_20194_().m_129925_().fillProfileProperties(targetProfile, true);
            long endTime = System.currentTimeMillis();
            System.out.println("[换皮调试] fillProfileProperties 完成，耗时: " + (endTime - startTime) + "ms");

            // 3. 验证返回结果
            if (targetProfile == null) {
                // A null result is only logged. The textures stay unset and no local-file fallback
                // is tried, so the packet goes out with isSlimModel false.
                System.err.println("[换皮调试] ✗✗✗ 严重错误: fillProfileProperties 返回 null!");
            } else {
                System.out.println("[换皮调试] ✓ fillProfileProperties 返回非null");
                System.out.println("[换皮调试]   - Profile Name: " + targetProfile.getName());
                System.out.println("[换皮调试]   - Profile UUID: " + targetProfile.getId());
                System.out.println("[换皮调试]   - Properties keys: " + targetProfile.getProperties().keySet());
                System.out.println("[换皮调试]   - Textures property exists: " + targetProfile.getProperties().containsKey("textures"));

                // 4. 如果抓到了，更新当前玩家的Profile
                if (!targetProfile.getProperties().get("textures").isEmpty()) {
                    System.out.println("[换皮调试] ✓✓✓ 成功获取 textures 数据！");
                    // 获取第一个属性
                    Property textures = targetProfile.getProperties().get("textures").iterator().next();
                    System.out.println("[换皮调试]   - Texture Value length: " + (textures.getValue() != null ? textures.getValue().length() : 0));
                    System.out.println("[换皮调试]   - Texture Sig exists: " + (textures.getSignature() != null));

                    player.m_36316_().getProperties().removeAll("textures");
                    player.m_36316_().getProperties().put("textures", textures);
                    textureValue = textures.getValue();
                    textureSig = textures.getSignature();

                    // 解析Base64获取模型类型
                    try {
                        // The value is Base64-encoded JSON. Only textures.SKIN.metadata.model
                        // equal to slim sets the flag, and a key missing anywhere on that path
                        // leaves it false. A parse failure is logged, and the textures already
                        // copied to the profile are kept.
                        String decodedTexture = new String(Base64.getDecoder().decode(textureValue));
                        JsonObject json = JsonParser.parseString(decodedTexture).getAsJsonObject();
                        if (json.has("textures") && json.getAsJsonObject("textures").has("SKIN")) {
                            JsonObject skinObj = json.getAsJsonObject("textures").getAsJsonObject("SKIN");
                            if (skinObj.has("metadata")) {
                                JsonObject metadata = skinObj.getAsJsonObject("metadata");
                                if (metadata.has("model")) {
                                    String model = metadata.get("model").getAsString();
                                    isSlimModel = "slim".equals(model);
                                }
                            }
                        }
                    } catch (Exception e) {
                        System.err.println("DEBUG: 解析皮肤元数据失败: " + e.getMessage());
                    }
                } else {
                    System.err.println("[换皮调试] ✗✗✗ Mojang 未返回 textures 数据！");
                    System.err.println("[换皮调试]   - Textures isEmpty: " + (targetProfile != null && targetProfile.getProperties().get("textures").isEmpty()));
                    System.out.println("[换皮调试] 尝试从本地文件查找: " + targetName);
                    // With no textures, the model guess comes only from a local file, and the
                    // value and signature stay unset.
                    isSlimModel = detectSlimFromLocalFile(targetName);
                }
            }
        } catch (Exception skinEx) {
            System.err.println("[换皮调试] ✗✗✗ 皮肤抓取异常!");
            System.err.println("[换皮调试]   - Exception type: " + skinEx.getClass().getName());
            System.err.println("[换皮调试]   - Message: " + skinEx.getMessage());
            skinEx.printStackTrace();
            // An exception anywhere in the lookup, such as a failing cache or session call, also
            // ends in the local-file guess.
            isSlimModel = detectSlimFromLocalFile(targetName);
        }

        System.out.println("[换皮调试] 最终结果:");
        System.out.println("[换皮调试]   - textureValue length: " + textureValue.length());
        System.out.println("[换皮调试]   - textureSig exists: " + !textureSig.isEmpty());
        System.out.println("[换皮调试]   - isSlimModel: " + isSlimModel);
        System.out.println("========================================");
        // Nickname, title and color are read from the stored data at this moment, so the skin
        // packet resends them as well.
        PlayerTitleData data = PlayerDataStore.getOrCreate(player);
        return new PacketSyncHuanpi(
                player.m_20148_().toString(),
                targetName,
                textureValue,
                textureSig,
                data.customNickname,
                data.customTitle,
                data.customTitleColor,
                isSlimModel
        );
    }
    /**
     * Mirrors performHuanpi. It clears the stored choice and the profile textures, asks the
     * session service to refill the player's own profile, then sends an empty skin packet before
     * refreshing. Returns 1 even when a step throws.
     */
    public static int performRestore(CommandSourceStack source) {
        try {
            ServerPlayer player = source.m_81375_();
            PlayerDataStore.clearHuanpi(player);

            // 显式清除 Profile 的 textures 属性
            // 1. 先清空 textures 属性
            player.m_36316_().getProperties().removeAll("textures");

            // 2. 尝试从 Mojang 拉取回正版真皮肤
            try {
                // A failure here is only logged, and the restore continues with no textures
                // property on the profile.
                player.m_20194_().m_129925_().fillProfileProperties(player.m_36316_(), true);
            } catch (Exception skinEx) {
                System.err.println("DEBUG: 还原原始皮肤属性时失败: " + skinEx.getMessage());
            }

            PlayerTitleData data = PlayerDataStore.getOrCreate(player);
            // Sends an empty target name, texture and signature with slim set to false; nickname
            // and title are still included, so they survive the reset.
            PacketHandler.INSTANCE.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new PacketSyncHuanpi(
                            player.m_20148_().toString(),
                            "",
                            "",
                            "",
                            data.customNickname,
                            data.customTitle,
                            data.customTitleColor,
                            false
                    )
            );

            refresh(player);
            player.refreshTabListName();

            source.m_288197_(() -> Component.m_237115_("command.dream_sakura.reset.success"), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Does nothing when there is no server. Otherwise it sends an info update with UPDATE_LISTED
     * alone, then one with every action for this player, then an entity data packet, and finally
     * recomputes the display name.
     */
    public static void refresh(ServerPlayer player) {
        if (player.m_20194_() == null) return;
        player.m_20194_().m_6846_().m_11268_(new ClientboundPlayerInfoUpdatePacket(EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED), List.of(player)));
        ClientboundPlayerInfoUpdatePacket packet = new ClientboundPlayerInfoUpdatePacket(EnumSet.allOf(ClientboundPlayerInfoUpdatePacket.Action.class), List.of(player));
        player.m_20194_().m_6846_().m_11268_(packet);
        // The entity data packet goes out through the chunk source of a level looked up by the
        // player's dimension, not through the same call as the two info packets above.
        player.m_20194_().m_129880_(player.m_9236_().m_46472_()).m_7726_().m_8394_(player, new ClientboundSetEntityDataPacket(player.m_19879_(), player.m_20088_().m_252804_()));
        player.refreshDisplayName();
    }

    // 根据本地皮肤文件名推断是否为纤细模型
    private static boolean detectSlimFromLocalFile(String skinName) {
        // Looks for dream_sakura/skins under the process working directory; a missing folder or
        // file returns false.
        try {
            File gameDir = new File(".");
            File skinsDir = new File(gameDir, "dream_sakura/skins");
            if (!skinsDir.exists() || !skinsDir.isDirectory()) return false;
            // The name is lowercased and stripped of one .png suffix, so Alex_Skin.PNG becomes
            // alex_skin and alex_skin.png is looked up. On case-sensitive file systems the file
            // must therefore be named in lower case.
            String cleanName = skinName.toLowerCase();
            if (cleanName.endsWith(".png")) cleanName = cleanName.substring(0, cleanName.length() - 4);
            File skinFile = new File(skinsDir, cleanName + ".png");
            if (!skinFile.exists() || !skinFile.isFile()) return false;
            NativeImage image = null;
            try (FileInputStream fis = new FileInputStream(skinFile)) {
                // The image is read only so that an unreadable file throws and yields false. The
                // answer comes from the name alone: true when it contains alex or slim.
                image = NativeImage.m_85058_(fis);
                boolean isSlim = cleanName.contains("alex") || cleanName.contains("slim");
                System.out.println("DEBUG: 从本地文件推断模型类型: " + skinFile.getName() + ", isSlim: " + isSlim);
                return isSlim;
            } finally {
                // Closes the image whether or not the return above ran.
                if (image != null) image.close();
            }
        } catch (Exception e) {
            System.err.println("DEBUG: 检测本地皮肤模型失败: " + e.getMessage());
            return false;
        }
    }
}
