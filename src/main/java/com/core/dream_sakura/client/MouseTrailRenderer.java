/*
 * Draws a configurable text string that trails the mouse on GUI screens, one glyph at a time, with
 * each glyph easing toward the spot just right of the glyph before it. Settings (enabled flag,
 * text, hex color, smoothing) come from a JSON file that is read when the class initializes and
 * read again at most every two seconds when its modification time changes. Either read can replace
 * the text with the local player's name the first time a player is present. updateTrailContent
 * rebuilds the per-glyph caches and position arrays, and widths are measured lazily once f_91062_
 * is non-null. Each frame the Pre handler empties ScreenTextBoundsTracker, and the Post handler
 * picks an anchor clear of the rectangles recorded since then, moves the glyphs and skips drawing
 * if they still overlap one.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.api.font.DreamSakuraFonts;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dream_sakura", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MouseTrailRenderer {

    // 逐字符缓存的文本序列
    private static final List<FormattedCharSequence> cachedChars = new ArrayList<>();
    /**
     * Filled only by the two initialize methods. When widthsInitialized is true it has the same
     * length as cachedChars.
     */
    private static final List<Integer> charWidths = new ArrayList<>();

    // 平滑跟踪相关变量
    private static float[] currentX, currentY;
    /**
     * The fraction of the remaining distance each glyph moves per frame, clamped to 0.01..1 when
     * loaded. The first glyph always moves at least 0.25 of its distance.
     */
    private static float SMOOTHING = 0.1f;

    // 固定间距
    private static final int EXTRA_SPACING = 0;
    // 配置文件检查间隔（毫秒）
    private static final long CONFIG_CHECK_INTERVAL = 2000;
    // 是否启用跟随
    private static boolean trailEnabled = true;
    // 原始文本和颜色
    private static String trailText = "";
    private static int trailColor = 0xFFFFFF;

    // 字符宽度是否已初始化
    private static boolean widthsInitialized = false;

    // 上次检查配置的时间
    private static long lastConfigCheck = 0;
    // 上次配置文件最后修改时间
    private static long lastConfigModified = Long.MIN_VALUE;
    /**
     * Output slot of findSafeAnchor, as [0] = x and [1] = y. It only holds a usable value after
     * that method has returned true.
     */
    private static final float[] SAFE_ANCHOR = new float[2];
    static {
        // Loads the config as soon as the class initializes, so the trail state exists before the
        // first render event reads it.
        loadConfig();
    }

    // 加载配置
    private static void loadConfig() {
        // Any exception, such as an unreadable file, malformed JSON or a value of the wrong type,
        // ends in the catch below, which sets enabled, "Dream Sakura", white and 0.1.
        try {
            Minecraft mc = Minecraft.m_91087_();
            // The path is dream_sakura/gui/gui_font_config.json under f_91069_.
            // checkAndReloadConfig builds the same path, so the two must change together.
            Path configDir = mc.f_91069_.toPath().resolve("dream_sakura").resolve("gui");
            Path configFile = configDir.resolve("gui_font_config.json");

            // 配置文件不存在时创建默认配置
            if (!Files.exists(configFile)) {
                Files.createDirectories(configDir);

                // 创建默认配置
                TrailConfig defaultConfig = new TrailConfig();
                defaultConfig.trail_text = "Dream Sakura";
                // The default file is written with initialized false, so a later read with a
                // player present swaps the placeholder text for that player's name.
                defaultConfig.initialized = false;

                // 写入默认配置
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                try (FileWriter writer = new FileWriter(configFile.toFile())) {
                    gson.toJson(defaultConfig, writer);
                }

                // 更新静态变量
                updateTrailContent(defaultConfig.enabled, defaultConfig.trail_text, defaultConfig.color, defaultConfig.smoothing);
                // Records the modification time of the file just written, so the periodic check
                // does not reload it straight away.
                updateLastConfigModified(configFile);
                return;
            }

            // 读取现有配置
            try (FileReader reader = new FileReader(configFile.toFile())) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();

                // A missing key falls back to a default, but a key whose value has the wrong type
                // throws and reaches the catch-all fallback.
                boolean enabled = json.has("enabled") ? json.get("enabled").getAsBoolean() : true;
                String text = json.has("trail_text") ? json.get("trail_text").getAsString() : "";
                String colorStr = json.has("color") ? json.get("color").getAsString() : "#FFFFFF";
                double smoothing = json.has("smoothing") ? json.get("smoothing").getAsDouble() : 0.1;
                boolean initialized = json.has("initialized") ? json.get("initialized").getAsBoolean() : false;

                // 如果未初始化，且玩家存在，则使用玩家名称和特殊效果
                if (!initialized && mc.f_91074_ != null) {
                    // 获取玩家名称并应用特殊效果
                    String playerName = mc.f_91074_.m_36316_().getName();
                    // First-run substitution happens only while f_91074_ is non-null. Writing
                    // initialized true back makes it happen once per config file.
                    text = getPlayerNameWithSpecialEffect(playerName, mc.f_91074_.m_20148_());

                    // 更新配置文件
                    json.addProperty("trail_text", text);
                    json.addProperty("initialized", true);

                    // 写回文件
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    // The parsed object is written back whole, so any extra keys in the file
                    // survive this rewrite.
                    try (FileWriter writer = new FileWriter(configFile.toFile())) {
                        gson.toJson(json, writer);
                    }
                    initialized = true;
                }
                // 如果配置中的文本为空，使用第一个玩家名称
                else if (text.isEmpty()) {
                    // Reached when the text is empty and either the file is already initialized or
                    // no player exists yet. The name then comes from the first usercache entry.
                    text = getFirstPlayerNameFromUserCache();
                }

                updateTrailContent(enabled, text, colorStr, smoothing);
                updateLastConfigModified(configFile);
            }
        } catch (Exception e) {
            updateTrailContent(true, "Dream Sakura", "#FFFFFF", 0.1);
        }
    }

    // 更新跟随内容
    private static void updateTrailContent(boolean enabled, String text, String colorStr, double smoothing) {
        // Disabling stores only the flag and clears the caches. trailText, trailColor and
        // SMOOTHING keep their old values.
        trailEnabled = enabled;

        // 如果禁用，清空状态
        if (!enabled) {
            cachedChars.clear();
            charWidths.clear();
            widthsInitialized = false;
            return;
        }

        // 更新文本和颜色
        trailText = text;
        trailColor = parseColor(colorStr);
        // For example, a smoothing of 5 becomes 1.0, and 0 becomes 0.01.
        SMOOTHING = (float) Math.max(0.01, Math.min(1.0, smoothing)); // 限制范围

        // 保存当前位置用于平滑过渡
        float[] oldCurrentX = currentX != null ? currentX.clone() : null;
        float[] oldCurrentY = currentY != null ? currentY.clone() : null;


        // 清空缓存并重新初始化
        cachedChars.clear();
        charWidths.clear();
        widthsInitialized = false;

        // 检查特殊标记
        boolean useCiorast = text.startsWith("ˇ'");
        boolean useEndFinale = text.startsWith("ˇ⋅");
        boolean useMiku = text.startsWith("ˇⁱ");

        // 移除特殊前缀
        String cleanText = text.replace("ˇ'", "")
                .replace("ˇ⋅", "")
                .replace("ˇⁱ", "")
                .replace("ˇ", "");

        // 创建原始组件
        Component component = Component.m_237113_(cleanText);

        // 获取FormattedCharSequence并逐字符解析
        FormattedCharSequence allText = component.m_7532_();
        // m_13731_ visits the text one code point at a time. The lambda returns true each time to
        // keep the walk going.
        cachedChars.clear();

        // 逐字符提取，并为每个字符应用正确的样式
        allText.m_13731_((index, style, codePoint) -> {
            // 检查是否是颜色代码
            if (codePoint == 0xA7) { // '§' 字符
                return true; // 跳过颜色代码
            }

            String charStr = new String(Character.toChars(codePoint));

            // 根据特殊标记确定字符的样式
            Component charComponent;
            // A marker's fixed style replaces the style supplied by the walk. Without a marker,
            // that supplied style is kept.
            if (useCiorast) {
                charComponent = Component.m_237113_(charStr)
                        .m_130948_(DreamSakuraFonts.CIORAST);
            } else if (useEndFinale) {
                charComponent = Component.m_237113_(charStr)
                        .m_130948_(DreamSakuraFonts.FINALE);
            } else if (useMiku) {
                charComponent = Component.m_237113_(charStr)
                        .m_130948_(DreamSakuraFonts.MIKU);
            } else {
                // 使用传入的样式（可能包含颜色）
                charComponent = Component.m_237113_(charStr)
                        .m_130948_(style);
            }

            // Each glyph becomes its own sequence, so it can be measured and drawn at its own
            // eased position.
            cachedChars.add(charComponent.m_7532_());
            return true;
        });

        // 初始化位置数组 - 避免初始位置跳动
        float[] newX = new float[cachedChars.size()];
        float[] newY = new float[cachedChars.size()];

        // 如果旧位置存在，尝试继承位置
        if (oldCurrentX != null && oldCurrentY != null) {
            // 尝试继承旧位置
            for (int i = 0; i < cachedChars.size(); i++) {
                if (i < oldCurrentX.length) {
                    newX[i] = oldCurrentX[i];
                    newY[i] = oldCurrentY[i];
                } else {
                    // 新增的字符位置，基于前一个字符的位置估算
                    int lastIndex = Math.max(0, cachedChars.size() - 2);
                    newX[i] = oldCurrentX[Math.min(lastIndex, oldCurrentX.length - 1)] + 50; // 偏移一点避免重叠
                    newY[i] = oldCurrentY[Math.min(lastIndex, oldCurrentY.length - 1)];
                }
            }
        }

        // 赋值新数组
        currentX = newX;
        currentY = newY;

        // 字体可用时立即计算宽度
        Minecraft mc = Minecraft.m_91087_();
        // Measures widths now if f_91062_ is available, leaving the positions that were just
        // inherited in place.
        if (mc.f_91062_ != null && !widthsInitialized) {
            initializeWidthsOnly(mc);
        }
    }

    // 只初始化宽度，不初始化位置
    private static void initializeWidthsOnly(Minecraft mc) {
        // With nothing cached, widthsInitialized stays false, which is harmless because
        // onRenderScreen returns early on an empty cache.
        if (cachedChars.isEmpty()) {
            return;
        }

        charWidths.clear();
        for (FormattedCharSequence seq : cachedChars) {
            charWidths.add(mc.f_91062_.m_92724_(seq));
        }

        widthsInitialized = true;
    }

    // 初始化字符宽度和位置
    private static void initializeWidthsAndPositions(Minecraft mc) {
        // Marks widths as done so an empty trail is not retried every frame.
        if (cachedChars.isEmpty()) {
            widthsInitialized = true;
            return;
        }

        // 数组不存在或长度不符时重新分配
        if (currentX == null || currentX.length != cachedChars.size()) {
            currentX = new float[cachedChars.size()];
            currentY = new float[cachedChars.size()];
        }

        // 初始化字符宽度
        charWidths.clear();
        for (FormattedCharSequence seq : cachedChars) {
            charWidths.add(mc.f_91062_.m_92724_(seq));
        }

        widthsInitialized = true;

        // 设置初始锚点位置（鼠标位置或默认位置）
        float startX = 100;
        float startY = 100;

        try {
            if (mc.m_91268_() != null && mc.f_91067_ != null) {
                // Scales the f_91067_ coordinates by the ratio of two m_91268_ dimensions. For
                // example, 800 × 400 / 800 gives 400. If this fails, the start stays at (100,100).
                double mouseX = mc.f_91067_.m_91589_() * mc.m_91268_().m_85445_() / mc.m_91268_().m_85443_();
                double mouseY = mc.f_91067_.m_91594_() * mc.m_91268_().m_85446_() / mc.m_91268_().m_85444_();
                startX = (float) mouseX;
                startY = (float) mouseY;
            }
        } catch (Exception e) {
            // 使用默认值
        }

        // 初始化字符位置 - 字符从左到右排列
        float accumulatedX = startX;

        for (int i = 0; i < cachedChars.size(); i++) {
            // 当前字符的左边缘位置
            currentX[i] = accumulatedX;
            currentY[i] = startY;

            // 计算下一个字符的起始位置（当前字符位置 + 当前字符宽度 + 间距）
            accumulatedX += charWidths.get(i) + EXTRA_SPACING;
        }
    }

    @SubscribeEvent
    public static void onRenderScreenPre(ScreenEvent.Render.Pre event) {
        // Clears last frame's rectangles before the screen draws, so the Post handler sees only
        // rectangles recorded during this frame.
        ScreenTextBoundsTracker.beginFrame();
    }

    /**
     * LOWEST priority makes this run after Post listeners registered at higher priorities.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onRenderScreen(ScreenEvent.Render.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        // Skipped screens also clear the positions, so the trail is laid out again at the mouse
        // when drawing resumes.
        if (ScreenEffectPolicy.shouldSkip(event.getScreen())) {
            resetTrailPosition();
            return;
        }

        // 定期检查配置
        long currentTime = System.currentTimeMillis();
        // Throttles file checks to one every CONFIG_CHECK_INTERVAL milliseconds, whatever the
        // frame rate.
        if (currentTime - lastConfigCheck > CONFIG_CHECK_INTERVAL) {
            lastConfigCheck = currentTime;
            checkAndReloadConfig();
        }

        // 如果禁用，直接返回
        if (!trailEnabled) return;

        // 如果字符缓存为空，直接返回
        if (cachedChars.isEmpty()) {
            return;
        }

        // 初始化字体宽度和位置（如果还没初始化）
        if (!widthsInitialized && mc.f_91062_ != null) {
            // Lazy first layout happens here, once f_91062_ exists, after a reset or after a
            // disabled-then-enabled reload.
            initializeWidthsAndPositions(mc);
        }

        // 确保字体已初始化
        if (!widthsInitialized || cachedChars.isEmpty()) return;

        // 获取鼠标位置 - 使用事件中的坐标
        int mouseX = event.getMouseX();
        int mouseY = event.getMouseY();

        GuiGraphics guiGraphics = event.getGuiGraphics();

        // 计算文本总宽度
        int totalWidth = 0;
        for (int width : charWidths) {
            totalWidth += width + EXTRA_SPACING;
        }
        totalWidth = Math.max(1, totalWidth - EXTRA_SPACING);

        // When all eight candidate spots overlap tracked text, the frame is skipped and the
        // positions stay frozen.
        if (!findSafeAnchor(mouseX, mouseY, totalWidth, mc.f_91062_.f_92710_,
                mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_())) {
            return;
        }

        // 使用平滑插值跟随锚点
        currentX[0] += (SAFE_ANCHOR[0] - currentX[0]) * Math.max(SMOOTHING, 0.25f);
        currentY[0] += (SAFE_ANCHOR[1] - currentY[0]) * Math.max(SMOOTHING, 0.25f);

        // 更新其他字符位置（位于前一个字符右侧）
        for (int i = 1; i < cachedChars.size(); i++) {
            // 目标位置：前一个字符位置 + 前一个字符宽度 + 间距
            float targetX = currentX[i - 1] + charWidths.get(i - 1) + EXTRA_SPACING;
            float targetY = currentY[i - 1];

            currentX[i] += (targetX - currentX[i]) * SMOOTHING;
            currentY[i] += (targetY - currentY[i]) * SMOOTHING;
        }

        // Builds the bounding box of all glyphs, using f_92710_ as each glyph's height.
        float minX = currentX[0];
        float minY = currentY[0];
        float maxX = currentX[0] + charWidths.get(0);
        float maxY = currentY[0] + mc.f_91062_.f_92710_;
        for (int index = 1; index < cachedChars.size(); index++) {
            minX = Math.min(minX, currentX[index]);
            minY = Math.min(minY, currentY[index]);
            maxX = Math.max(maxX, currentX[index] + charWidths.get(index));
            maxY = Math.max(maxY, currentY[index] + mc.f_91062_.f_92710_);
        }

        // The eased glyphs can lag behind the chosen anchor, so the whole trail is checked again
        // with padding 2 and not drawn if it overlaps.
        if (ScreenTextBoundsTracker.intersects(minX, minY, maxX - minX, maxY - minY, 2)) {
            return;
        }

        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_(0.0f, 0.0f, 500.0f);

        // 设置为完全不透明
        int color = 0xFF000000 | (trailColor & 0xFFFFFF);

        for (int i = 0; i < cachedChars.size(); i++) {
            FormattedCharSequence charSeq = cachedChars.get(i);
            // Each glyph is drawn separately at its own float position with the shadow flag set.
            mc.f_91062_.m_272191_(
                    charSeq,
                    currentX[i],
                    currentY[i],
                    color,
                    true, // 开启阴影
                    guiGraphics.m_280168_().m_85850_().m_252922_(),
                    guiGraphics.m_280091_(),
                    Font.DisplayMode.NORMAL,
                    0,
                    0xF000F0 // 全亮
            );
        }

        // 恢复渲染状态
        guiGraphics.m_280168_().m_85849_();

        // 刷新缓冲区
        guiGraphics.m_280262_();
    }

    // 重置跟踪位置的方法
    public static void resetTrailPosition() {
        // Nulling the arrays and clearing the flag makes the next drawn frame run
        // initializeWidthsAndPositions, which re-lays the glyphs from the mouse.
        currentX = null;
        currentY = null;
        widthsInitialized = false;
    }

    // 获取第一个玩家名字
    private static String getFirstPlayerNameFromUserCache() {
        // Reads usercache.json under f_91069_ as a JSON array and uses the name and id of element
        // 0. A missing file, an empty array, a missing field or a bad UUID all give "Dream
        // Sakura".
        try {
            // 获取 usercache.json 文件路径
            Minecraft mc = Minecraft.m_91087_();
            Path userCacheFile = mc.f_91069_.toPath().resolve("usercache.json");

            if (Files.exists(userCacheFile)) {
                try (FileReader reader = new FileReader(userCacheFile.toFile())) {
                    JsonArray array = JsonParser.parseReader(reader).getAsJsonArray();
                    if (array.size() > 0) {
                        // 获取第一个玩家对象（创建号）
                        JsonObject firstEntry = array.get(0).getAsJsonObject();
                        String name = firstEntry.get("name").getAsString();
                        UUID uuid = UUID.fromString(firstEntry.get("id").getAsString());

                        // 继承原有的系统名称功能
                        return getPlayerNameWithSpecialEffect(name, uuid);
                    }
                }
            }
            return "Dream Sakura"; // 默认值
        } catch (Exception e) {
            return "Dream Sakura";
        }
    }

    /**
     * Three specific player names, compared ignoring case, get replacement texts, two of them
     * chosen by whether a mod ID is loaded. Any other name is returned unchanged.
     */
    private static String getPlayerNameWithSpecialEffect(String name, UUID uuid) {
        // 特殊处理：指定玩家根据模组加载情况决定动画或固定文本
        if ("AlphaUser01".equalsIgnoreCase(name)) {
            if (isFantasyEndingLoaded()) {
                // 模组已加载：使用动画
                return "§~Alpha是最可爱毛茸茸！";
            } else {
                // 模组未加载：使用固定文本 + CIORAST 字体
                return Component.m_237113_("Alpha是最可爱毛茸茸！")
                        .m_130948_(DreamSakuraFonts.CIORAST)
                        .getString();
            }
        }

        // 特殊处理：指定玩家显示固定文本 + CIORAST 字体
        if ("BetaUser02".equalsIgnoreCase(name)) {
            return Component.m_237113_("初音ミク菈世界第一可爱的猫猫！")
                    .m_130948_(DreamSakuraFonts.CIORAST)
                    .getString();
        }

        // 特殊处理：指定玩家且模组已加载，使用颜色代码 §q
        if ("GammaUser03".equalsIgnoreCase(name) && isGoetyRevelationLoaded()) {
            return "§q" + name; // 使用 §q 颜色代码
        }

        return name;
    }

    // 检查指定模组是否已加载
    private static boolean isFantasyEndingLoaded() {
        // Returns true only when ModList reports a container for that ID. An exception, such as
        // ModList not being ready, counts as not loaded.
        try {
            // 检查 ID 为 "fantasy_ending" 的模组是否已加载
            return ModList.get().getModContainerById("fantasy_ending").isPresent();
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isGoetyRevelationLoaded() {
        try {
            // 检查 ID 为 "goety_revelation" 的模组是否已加载
            return ModList.get().getModContainerById("goety_revelation").isPresent();
        } catch (Exception e) {
            return false;
        }
    }

    // 解析颜色代码
    private static int parseColor(String colorStr) {
        // Strips one leading '#' and parses the rest as hex, so "#FF8800" gives 0xFF8800. Null or
        // non-hex input gives white.
        try {
            if (colorStr.startsWith("#")) {
                colorStr = colorStr.substring(1);
            }
            return Integer.parseInt(colorStr, 16);
        } catch (Exception e) {
            return 0xFFFFFF;
        }
    }

    // 检查配置文件是否需要重新加载
    private static void checkAndReloadConfig() {
        try {
            Minecraft mc = Minecraft.m_91087_();
            Path configDir = mc.f_91069_.toPath().resolve("dream_sakura").resolve("gui");
            Path configFile = configDir.resolve("gui_font_config.json");

            // A deleted file is ignored and the current state stays. Only loadConfig recreates the
            // file.
            if (!Files.exists(configFile)) return;

            // 检查文件修改时间
            long modified = Files.getLastModifiedTime(configFile).toMillis();
            if (modified == lastConfigModified) return;

            // The time is recorded before parsing, so a malformed file is not retried until it is
            // modified again.
            lastConfigModified = modified;

            // 使用临时变量保存配置信息
            boolean newEnabled = true;
            String newText = "";
            String newColorStr = "#FFFFFF";
            double newSmoothing = 0.1;
            boolean initialized = false;

            // 重新读取配置
            try (FileReader reader = new FileReader(configFile.toFile())) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();

                newEnabled = json.has("enabled") ? json.get("enabled").getAsBoolean() : true;
                newText = json.has("trail_text") ? json.get("trail_text").getAsString() : "";
                newColorStr = json.has("color") ? json.get("color").getAsString() : "#FFFFFF";
                newSmoothing = json.has("smoothing") ? json.get("smoothing").getAsDouble() : 0.1;
                initialized = json.has("initialized") ? json.get("initialized").getAsBoolean() : false;

            }

            // 如果未初始化，且玩家存在，则使用玩家名称和特殊效果
            if (!initialized && mc.f_91074_ != null) {
                // 获取玩家名称并应用特殊效果
                String playerName = mc.f_91074_.m_36316_().getName();
                newText = getPlayerNameWithSpecialEffect(playerName, mc.f_91074_.m_20148_());

                // 更新配置文件
                JsonObject json = new JsonObject();
                json.addProperty("enabled", newEnabled);
                json.addProperty("trail_text", newText);
                json.addProperty("color", newColorStr);
                json.addProperty("smoothing", newSmoothing);
                json.addProperty("initialized", true);

                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                try (FileWriter writer = new FileWriter(configFile.toFile())) {
                    gson.toJson(json, writer);
                }
                initialized = true;
            }

            // 检查配置是否真的发生了变化
            int newColor = parseColor(newColorStr);
            float newSmoothingFloat = (float) Math.max(0.01, Math.min(1.0, newSmoothing));

            // 只有当配置真正变化时才重新加载
            if (newEnabled != trailEnabled ||
                    !newText.equals(trailText) ||
                    newColor != trailColor ||
                    newSmoothingFloat != SMOOTHING) {
                // 重新加载（使用updateTrailContent而不是重置状态）
                updateTrailContent(newEnabled, newText, newColorStr, newSmoothing);
            }

        } catch (Exception e) {
            // 忽略错误
        }
    }

    /**
     * On failure it falls back to the sentinel, so the next periodic check treats the file as
     * changed.
     */
    private static void updateLastConfigModified(Path configFile) {
        try {
            lastConfigModified = Files.getLastModifiedTime(configFile).toMillis();
        } catch (Exception ignored) {
            lastConfigModified = Long.MIN_VALUE;
        }
    }

    /**
     * Tries eight placements in a fixed order: the four diagonal corners 12 away from the cursor,
     * then left and right centered vertically 18 away, then below and above centered horizontally
     * 18 away. The first one, after clamping, that clears all tracked rectangles with padding 3
     * goes into SAFE_ANCHOR.
     */
    private static boolean findSafeAnchor(int mouseX, int mouseY, int width, int height,
                                          int screenWidth, int screenHeight) {
        for (int candidate = 0; candidate < 8; candidate++) {
            float x;
            float y;
            switch (candidate) {
                case 0 -> {
                    x = mouseX + 12;
                    y = mouseY + 12;
                }
                case 1 -> {
                    x = mouseX + 12;
                    y = mouseY - height - 12;
                }
                case 2 -> {
                    x = mouseX - width - 12;
                    y = mouseY + 12;
                }
                case 3 -> {
                    x = mouseX - width - 12;
                    y = mouseY - height - 12;
                }
                case 4 -> {
                    x = mouseX + 18;
                    y = mouseY - height / 2.0f;
                }
                case 5 -> {
                    x = mouseX - width - 18;
                    y = mouseY - height / 2.0f;
                }
                case 6 -> {
                    x = mouseX - width / 2.0f;
                    y = mouseY + 18;
                }
                default -> {
                    x = mouseX - width / 2.0f;
                    y = mouseY - height - 18;
                }
            }
            // Clamps into the screen with a 4 margin. With screenWidth 320, width 100 and mouseX
            // 300, case 0 gives x = 312, which becomes 216. The inner max keeps the bound at 4
            // when the text is wider than the screen.
            x = Math.max(4.0f, Math.min(x, Math.max(4.0f, screenWidth - width - 4.0f)));
            y = Math.max(4.0f, Math.min(y, Math.max(4.0f, screenHeight - height - 4.0f)));
            if (!ScreenTextBoundsTracker.intersects(x, y, width, height, 3)) {
                SAFE_ANCHOR[0] = x;
                SAFE_ANCHOR[1] = y;
                return true;
            }
        }
        return false;
    }

    // 配置类
    private static class TrailConfig {
        /**
         * Gson writes these fields under their own names as the JSON keys. Their values match the
         * defaults that loadConfig uses for missing keys.
         */
        boolean enabled = true;
        String trail_text = "";
        String color = "#FFFFFF";
        double smoothing = 0.1;
        boolean initialized = false;
    }
}
