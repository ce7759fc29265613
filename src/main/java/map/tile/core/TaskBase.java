/*
 * Both fields start as the same engine. owner can later be cleared to stop the loader threads
 * while mediator keeps its reference. onStop does nothing unless a subclass overrides it.
 */
package map.tile.core;

/**
 * Base of the tile loaders: the map engine they work for. owner is what the loader threads check
 * (null ends them); mediator is what the subclass reads the map state through.
 */
public abstract class TaskBase {
    public MapMediator owner;
    public MapMediator mediator;

    public TaskBase(MapMediator owner) {
        this.owner = owner;
        this.mediator = owner;
    }

    public void onStop() {
    }
}
