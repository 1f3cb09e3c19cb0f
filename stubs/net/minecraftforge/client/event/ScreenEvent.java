// Stand-in for Forge's ScreenEvent (stubs/): events about a client screen, on the Forge bus.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

import java.util.List;
import java.util.function.Consumer;

/**
 * Each event keeps the screen it concerns, and the nested types add the mouse position, button,
 * scroll amount or render arguments; the Pre input and render events and Opening are marked
 * cancelable.
 */
public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    /** A screen's widgets were (re)built; listeners may add or remove widgets. */
    public static abstract class Init extends ScreenEvent {
        private final List<GuiEventListener> listeners;
        private final Consumer<GuiEventListener> add, remove;

        protected Init(Screen screen, List<GuiEventListener> listeners, Consumer<GuiEventListener> add, Consumer<GuiEventListener> remove) {
            super(screen);
            this.listeners = listeners; this.add = add; this.remove = remove;
        }

        /**
         * Returns a copy, so it does not follow later changes to the list; List.copyOf also throws
         * on a null element.
         */
        public List<GuiEventListener> getListenersList() { return List.copyOf(listeners); }
        /**
         * Adding and removing go through the callbacks the poster supplied, not through the list
         * above.
         */
        public void addListener(GuiEventListener listener) { add.accept(listener); }
        public void removeListener(GuiEventListener listener) { remove.accept(listener); }

        public static class Post extends Init {
            public Post(Screen screen, List<GuiEventListener> listeners, Consumer<GuiEventListener> add, Consumer<GuiEventListener> remove) {
                super(screen, listeners, add, remove);
            }
        }
    }

    /** Mouse input over a screen, posted by the mouse handler before the screen gets it. */
    public static abstract class MouseInput extends ScreenEvent {
        private final double mouseX, mouseY;

        protected MouseInput(Screen screen, double mouseX, double mouseY) { super(screen); this.mouseX = mouseX; this.mouseY = mouseY; }

        public double getMouseX() { return mouseX; }
        public double getMouseY() { return mouseY; }
    }

    public static abstract class MouseButtonPressed extends MouseInput {
        private final int button;

        protected MouseButtonPressed(Screen screen, double mouseX, double mouseY, int button) { super(screen, mouseX, mouseY); this.button = button; }

        public int getButton() { return button; }

        @net.minecraftforge.eventbus.api.Cancelable
        public static class Pre extends MouseButtonPressed {
            public Pre(Screen screen, double mouseX, double mouseY, int button) { super(screen, mouseX, mouseY, button); }
        }
    }

    public static abstract class MouseButtonReleased extends MouseInput {
        private final int button;

        protected MouseButtonReleased(Screen screen, double mouseX, double mouseY, int button) { super(screen, mouseX, mouseY); this.button = button; }

        public int getButton() { return button; }

        @net.minecraftforge.eventbus.api.Cancelable
        public static class Pre extends MouseButtonReleased {
            public Pre(Screen screen, double mouseX, double mouseY, int button) { super(screen, mouseX, mouseY, button); }
        }
    }

    public static abstract class MouseDragged extends MouseInput {
        protected MouseDragged(Screen screen, double mouseX, double mouseY) { super(screen, mouseX, mouseY); }

        @net.minecraftforge.eventbus.api.Cancelable
        public static class Pre extends MouseDragged {
            public Pre(Screen screen, double mouseX, double mouseY) { super(screen, mouseX, mouseY); }
        }
    }

    public static abstract class MouseScrolled extends MouseInput {
        private final double scrollDelta;

        protected MouseScrolled(Screen screen, double mouseX, double mouseY, double scrollDelta) { super(screen, mouseX, mouseY); this.scrollDelta = scrollDelta; }

        public double getScrollDelta() { return scrollDelta; }

        @net.minecraftforge.eventbus.api.Cancelable
        public static class Pre extends MouseScrolled {
            public Pre(Screen screen, double mouseX, double mouseY, double scrollDelta) { super(screen, mouseX, mouseY, scrollDelta); }
        }
    }

    /** A screen is about to open (getScreen: the new one); Minecraft.setScreen posts it. */
    @net.minecraftforge.eventbus.api.Cancelable
    public static class Opening extends ScreenEvent {
        private final Screen currentScreen;

        /**
         * The screen being opened is fixed here; Forge's Opening also lets a listener replace it
         * with another screen.
         */
        public Opening(Screen currentScreen, Screen screen) { super(screen); this.currentScreen = currentScreen; }

        public Screen getCurrentScreen() { return currentScreen; }
    }

    /** The screen is being replaced or closed; Minecraft.setScreen posts it. */
    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) { super(screen); }
    }

    /** A screen frame: Pre (cancelling skips the screen's render), then Post (ForgeHooksClient.drawScreen). */
    public static abstract class Render extends ScreenEvent {
        private final net.minecraft.client.gui.GuiGraphics guiGraphics;
        private final int mouseX, mouseY;
        private final float partialTick;

        protected Render(Screen screen, net.minecraft.client.gui.GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            super(screen);
            this.guiGraphics = guiGraphics; this.mouseX = mouseX; this.mouseY = mouseY; this.partialTick = partialTick;
        }

        public net.minecraft.client.gui.GuiGraphics getGuiGraphics() { return guiGraphics; }
        public int getMouseX() { return mouseX; }
        public int getMouseY() { return mouseY; }
        public float getPartialTick() { return partialTick; }

        @net.minecraftforge.eventbus.api.Cancelable
        public static class Pre extends Render {
            public Pre(Screen screen, net.minecraft.client.gui.GuiGraphics g, int mouseX, int mouseY, float partialTick) { super(screen, g, mouseX, mouseY, partialTick); }
        }

        public static class Post extends Render {
            public Post(Screen screen, net.minecraft.client.gui.GuiGraphics g, int mouseX, int mouseY, float partialTick) { super(screen, g, mouseX, mouseY, partialTick); }
        }
    }
}
