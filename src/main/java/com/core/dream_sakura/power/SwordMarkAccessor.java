package com.core.dream_sakura.power;

import java.util.UUID;

import javax.annotation.Nullable;

/**
 * 剑标记访问接口
 */
public interface SwordMarkAccessor {

    /**
     * 检查实体是否被剑标记
     */
    boolean dreamsakura$isSwordMarked();

    /**
     * 设置实体的剑标记状态
     */
    void dreamsakura$setSwordMarked(boolean marked);

    /**
     * 获取标记此实体的玩家 UUID
     */
    @Nullable
    UUID dreamsakura$getSwordMarkOwner();

    /**
     * 设置标记此实体的玩家 UUID
     */
    void dreamsakura$setSwordMarkOwner(@Nullable UUID owner);

    /**
     * 检查是否是剑标记效果
     */
    boolean dreamsakura$isSwordMarkEffect();

    /**
     * 设置是否是剑标记效果
     */
    void dreamsakura$setSwordMarkEffect(boolean value);
}
