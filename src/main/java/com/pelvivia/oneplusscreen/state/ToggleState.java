/*
 * Mutable holder for one toggle entry: a key, a display label and a set of boolean flags, each
 * with a plain setter. Every flag starts false except ready, which starts true. Label starts empty
 * and its setter rejects null through the Kotlin check; key has no such check and starts null.
 */
package com.pelvivia.oneplusscreen.state;

import kotlin.jvm.internal.Intrinsics;

public final class ToggleState {

    /**
     * No initializer, so getKey() returns null until setKey is called.
     */
    private String key;
    private String label = "";

    private boolean enabled;
    private boolean selected;
    private boolean active;
    private boolean checked;
    private boolean expanded;
    /**
     * Defaults to true, unlike every other flag, so a fresh state reports isReady() as true.
     */
    private boolean ready = true;

    private boolean visible;

    private boolean pinned;
    private boolean dismissed;
    private boolean locked;

    public final String getKey() {
        return key;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        // Throws on null, keeping label non-null from construction on; setKey accepts null.
        Intrinsics.checkParameterIsNotNull(label, "<set-?>");
        this.label = label;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final boolean isExpanded() {
        return expanded;
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public final boolean isReady() {
        return ready;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean isPinned() {
        return pinned;
    }

    public final void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public final boolean isDismissed() {
        return dismissed;
    }

    public final void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

}
