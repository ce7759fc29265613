/*
 * A trigger test with an optional parent. Subclasses decide shouldTrigger, and onStateChanged by
 * default forwards each change up the parent chain until a condition with no parent is reached.
 */
package map.tile.core;

/**
 * A trigger condition that may pass its state changes on to the condition it wraps
 * (BooleanOption, TimedCondition).
 */
public abstract class BaseCondition {
    public BaseCondition parent;

    /**
     * With no parent, onStateChanged does nothing unless a subclass overrides it.
     */
    public BaseCondition() {
    }

    public BaseCondition(BaseCondition parent) {
        this.parent = parent;
    }

    public abstract boolean shouldTrigger();

    public void onStateChanged(boolean state) {
        if (this.parent != null) {
            this.parent.onStateChanged(state);
        }
    }
}
