/*
 * Immutable event carrying a single int type; subscribers compare getType with TYPE_QUIT or the
 * other codes.
 */
package com.ralrazo.yyshow.eventbus;

/** App-wide event (EventBus): TYPE_QUIT on logout, -2 when the signed-in user changed. */
public class SystemEvent {
    public static int TYPE_QUIT = -1;
    private final int type;

    public SystemEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
