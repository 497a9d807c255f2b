package tokens;

/**
 * A key string paired with an integer count.
 */
public final class KeyCount {
    /** The key string. */
    public final String key;
    /** The count. */
    public final int count;

    /**
     * Creates a new entry.
     *
     * @param key   the key string
     * @param count the count
     */
    public KeyCount(String key, int count) {
        // Neither value is checked, so a null key or a negative count is stored as given.
        this.key = key;
        this.count = count;
    }
}
