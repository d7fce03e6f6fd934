// Stand-in for Forge's net.minecraftforge.client.event.ScreenEvent (mouse clicks on an open screen).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    public abstract static class MouseInput extends ScreenEvent {
        /**
         * The mouse position is dropped in this stub; Forge's event keeps it and exposes getMouseX
         * and getMouseY.
         */
        protected MouseInput(Screen screen, double mouseX, double mouseY) {
            super(screen);
        }
    }

    public abstract static class MouseButtonPressed extends MouseInput {
        private final int button;

        protected MouseButtonPressed(Screen screen, double mouseX, double mouseY, int button) {
            super(screen, mouseX, mouseY);
            this.button = button;
        }

        public int getButton() { return button; }

        /** Before the screen handles the click; cancelling swallows it. */
        @Cancelable
        public static class Pre extends MouseButtonPressed {
            public Pre(Screen screen, double mouseX, double mouseY, int button) { super(screen, mouseX, mouseY, button); }
        }
    }
}
