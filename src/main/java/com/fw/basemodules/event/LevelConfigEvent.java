/*
 * Plain message object holding one reload flag; it has no behavior.
 */
package com.fw.basemodules.event;

public class LevelConfigEvent {
    public boolean reload;

    public LevelConfigEvent(boolean reload) {
        this.reload = reload;
    }
}
