// Stand-in for Forge's InputEvent (stubs/): mouse buttons and scrolling as the game's mouse handler
// posts them on the Forge bus (button 2 = middle, action 1 = press, 0 = release), and the click of
// an interaction key mapping (attack, use, pick block); a cancelled event stops what follows it.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    public static abstract class MouseButton extends InputEvent {
        private final int button, action;

        /**
         * Modifiers dropped; Forge exposes getModifiers.
         */
        protected MouseButton(int button, int action, int modifiers) { this.button = button; this.action = action; }

        public int getButton() { return button; }
        public int getAction() { return action; }

        @Cancelable
        public static class Pre extends MouseButton {
            public Pre(int button, int action, int modifiers) { super(button, action, modifiers); }
        }

        public static class Post extends MouseButton {
            public Post(int button, int action, int modifiers) { super(button, action, modifiers); }
        }
    }

    /** A click of the attack (button 0), use (1) or pick-block (2) key mapping with a hand, before its action. */
    @Cancelable
    public static class InteractionKeyMappingTriggered extends InputEvent {
        /**
         * Arguments are dropped; Forge exposes button, key mapping and hand.
         */
        public InteractionKeyMappingTriggered(int button, net.minecraft.client.KeyMapping keyMapping, net.minecraft.world.InteractionHand hand) {}
    }

    @Cancelable
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta, mouseX, mouseY;

        public MouseScrollingEvent(double scrollDelta, double mouseX, double mouseY) {
            this.scrollDelta = scrollDelta;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }

        public double getScrollDelta() { return scrollDelta; }
        public double getMouseX() { return mouseX; }
        public double getMouseY() { return mouseY; }
    }
}
