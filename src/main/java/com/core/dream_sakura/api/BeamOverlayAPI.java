/*
 * Builds beam overlay settings on the server and either sends them to players as packets or
 * applies them directly to the renderer. Config is a fluent holder whose setters return itself.
 * The apply helpers wrap a Config in a BeamOverlayConfigPacket and send it through PacketHandler,
 * to one ServerPlayer or to each ServerPlayer in a level. Config.apply copies every value into
 * BeamOverlayRenderer's static state and then turns the renderer on.
 */
package com.core.dream_sakura.api;

import com.core.dream_sakura.client.render.shader.screen.BeamOverlayRenderer;
import com.core.dream_sakura.network.BeamOverlayConfigPacket;
import com.core.dream_sakura.network.PacketHandler;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class BeamOverlayAPI {

    private BeamOverlayAPI() {}

    public static Config createConfig() {
        return new Config();
    }

    /**
     * One packet is built and reused for every recipient, and entries of the level's list that are
     * not ServerPlayer are skipped.
     */
    public static void applyToAll(Config config, Level level) {
        var packet = new BeamOverlayConfigPacket(config);
        for (var player : level.m_6907_()) {
            if (player instanceof ServerPlayer sp) {
                PacketHandler.sendToPlayer(packet, sp);
            }
        }
    }

    public static void applyToPlayer(Config config, ServerPlayer player) {
        var packet = new BeamOverlayConfigPacket(config);
        PacketHandler.sendToPlayer(packet, player);
    }

    /**
     * A new packet is built for each player from null instead of a Config, so it carries no
     * settings.
     */
    public static void turnOffForAll(Level level) {
        for (var player : level.m_6907_()) {
            if (player instanceof ServerPlayer sp) {
                PacketHandler.sendToPlayer(new BeamOverlayConfigPacket(null), sp);
            }
        }
    }

    public static final class Config {
        /**
         * The defaults are expand speed 1.0, base 0.01/0.005/0.02, outline 1/0.6/0.8 and a white
         * sky, each channel being a float that is passed on to the renderer unchanged.
         */
        private float expandSpeed = 1.0f;
        private float baseR = 0.01f, baseG = 0.005f, baseB = 0.02f;
        private float outlineR = 1.0f, outlineG = 0.6f, outlineB = 0.8f;
        private float skyR = 1.0f, skyG = 1.0f, skyB = 1.0f;

        public Config expandSpeed(float speed) {
            this.expandSpeed = speed;
            return this;
        }

        public Config baseColor(float r, float g, float b) {
            this.baseR = r;
            this.baseG = g;
            this.baseB = b;
            return this;
        }

        public Config outlineColor(float r, float g, float b) {
            this.outlineR = r;
            this.outlineG = g;
            this.outlineB = b;
            return this;
        }

        public Config skyColor(float r, float g, float b) {
            this.skyR = r;
            this.skyG = g;
            this.skyB = b;
            return this;
        }

        /**
         * This is an alias that sets the outline colour and nothing else.
         */
        public Config gradient(float r, float g, float b) {
            return outlineColor(r, g, b);
        }

        public float expandSpeed() { return expandSpeed; }
        public float baseR() { return baseR; }
        public float baseG() { return baseG; }
        public float baseB() { return baseB; }
        public float outlineR() { return outlineR; }
        public float outlineG() { return outlineG; }
        public float outlineB() { return outlineB; }
        public float skyR() { return skyR; }
        public float skyG() { return skyG; }
        public float skyB() { return skyB; }

        /**
         * The speed and all three colours are set before turnOn, so the renderer is switched on
         * with the full configuration already in place.
         */
        public void apply() {
            BeamOverlayRenderer.setExpandSpeed(expandSpeed);
            BeamOverlayRenderer.setBaseColor(baseR, baseG, baseB);
            BeamOverlayRenderer.setOutlineColor(outlineR, outlineG, outlineB);
            BeamOverlayRenderer.setSkyColor(skyR, skyG, skyB);
            BeamOverlayRenderer.turnOn();
        }
    }
}
