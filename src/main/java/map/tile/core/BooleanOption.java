/*
 * A condition whose trigger decision is simply the public boolean flag it holds.
 */
package map.tile.core;

public final class BooleanOption extends BaseCondition {
    public boolean value;

    public BooleanOption(boolean value) {
        this.value = value;
    }

    @Override
    public final boolean shouldTrigger() {
        return this.value;
    }
}
