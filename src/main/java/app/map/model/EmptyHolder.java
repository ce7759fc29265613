package app.map.model;

/**
 * Declares no members, so its instances carry no state at all.
 */
public class EmptyHolder {
}
