/*
 * Registers two overlay types through EntityOverlayAPI.registerAuto, with the ids "miku" and
 * "miku_supreme". Each has its own texture and a 0.5 by 0.5 size. They share the same offset and
 * scale formulas and differ only in their id, their texture and which manager their condition
 * asks, along with the matching ClientEffectCache key.
 */
package com.core.dream_sakura.client.render;

import com.core.dream_sakura.api.entity.EntityOverlayAPI;
import com.core.dream_sakura.api.entity.OverlayCondition;
import com.core.dream_sakura.api.entity.OverlayType;
import com.core.dream_sakura.client.ClientEffectCache;
import com.core.dream_sakura.client.render.miku_supreme.MikuManager;
import com.core.dream_sakura.client.render.miku_supreme.MikuSupremeManager;

import net.minecraft.resources.ResourceLocation;

/**
 * 覆盖层注册表 — 集中管理所有注册的效果。
 */
public class OverlayRegistration {

    public static void init() {

        // ─── Miku 全息动画特效 ───
        // 两个条件源任一满足即可显示：
        //   1. MikuManager 客户端本地状态
        //   2. ClientEffectCache 缓存的效果开关
        EntityOverlayAPI.registerAuto(
                OverlayType.builder(
                                new ResourceLocation("dream_sakura", "miku"),
                                new ResourceLocation("dream_sakura", "textures/screens/miku.png")
                        )
                        .size(0.5F, 0.5F)
                        .condition(OverlayCondition.custom(entity ->
                                MikuManager.shouldRender(entity)
                                        || ClientEffectCache.isEffectEnabled(entity.m_20148_(), "miku")
                        ))
                        // 漂浮在实体头顶上方，距离随实体宽度增加（至少 0.5 格）
                        .offsetY((e, age, pt) -> e.m_20206_() + Math.max(0.5F, e.m_20205_() * 0.3F))
                        // 动态缩放：随 age 做 ±30% 正弦浮动 + 基础尺寸随实体大小缩放（范围 0.4~2.0）
                        .scale((e, age, pt) -> {
                            // Adding the partial tick to age keeps the pulse smooth between ticks.
                            float ageFloat = age + pt;
                            // anim stays between 0.7 and 1.3, with a period of 2π / 0.1, about
                            // 62.8 ticks.
                            float anim = 1.0F + 0.3F * (float) Math.sin(ageFloat * 0.1F);
                            float bbW = e.m_20205_();
                            // Width 0.6 gives 0.48, which is raised to 0.4. Width 4 gives 3.2,
                            // which is capped at 2.0. Width 1.5 gives 1.2.
                            float base = Math.max(0.4F, Math.min(bbW * 0.8F, 2.0F));
                            // For width 1.5 at the peak of the pulse this returns 1.2 * 1.3 =
                            // 1.56.
                            return base * anim;
                        })
                        .build()
        );


        // ─── MikuSupreme 动画特效 ───
        EntityOverlayAPI.registerAuto(
                OverlayType.builder(
                                new ResourceLocation("dream_sakura", "miku_supreme"),
                                new ResourceLocation("dream_sakura", "textures/font/cat_paw.png")
                        )
                        .size(0.5F, 0.5F)
                        .condition(OverlayCondition.custom(entity ->
                                MikuSupremeManager.shouldRender(entity)
                                        || ClientEffectCache.isEffectEnabled(entity.m_20148_(), "miku_supreme")
                        ))
                        // 漂浮在实体头顶上方，距离随实体宽度增加（至少 0.5 格）
                        .offsetY((e, age, pt) -> e.m_20206_() + Math.max(0.5F, e.m_20205_() * 0.3F))
                        // 动态缩放：随 age 做 ±30% 正弦浮动 + 基础尺寸随实体大小缩放（范围 0.4~2.0）
                        .scale((e, age, pt) -> {
                            // This is the same formula as the miku scale, so both overlays pulse
                            // in step for the same age and partial tick.
                            float ageFloat = age + pt;
                            float anim = 1.0F + 0.3F * (float) Math.sin(ageFloat * 0.1F);
                            float bbW = e.m_20205_();
                            float base = Math.max(0.4F, Math.min(bbW * 0.8F, 2.0F));
                            return base * anim;
                        })
                        .build()
        );
    }
}
