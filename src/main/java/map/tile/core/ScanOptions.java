/*
 * Plain mutable settings holder for a title, detail text, a tag array and two flags that both
 * start false.
 */
package map.tile.core;

public final class ScanOptions {
    public String title;
    public String detail;
    public boolean enabled = false;
    public String[] tags;
    public boolean active = false;

    final public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    final public boolean isEnabled() {
        return enabled;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through
     * getTags.
     */
    final public void setTags(String[] tags) {
        this.tags = tags;
    }

    final public String[] getTags() {
        return tags;
    }

    final public void setTitle(String title) {
        this.title = title;
    }

    final public String getTitle() {
        return title;
    }

    final public void setDetail(String detail) {
        this.detail = detail;
    }

    final public String getDetail() {
        return detail;
    }

    final public void setActive(boolean active) {
        this.active = active;
    }

    final public boolean isActive() {
        return active;
    }
}
