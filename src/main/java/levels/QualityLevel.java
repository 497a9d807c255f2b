/*
 * Four quality levels whose getValue results run from 0 to 3, declared in a different order from
 * their values.
 */
package levels;

public enum QualityLevel {
    L(1),
    M(0),
    Q(3),
    H(2);

    /**
     * Entry v holds the constant whose value is v.
     */
    private static final QualityLevel[] LOOKUP = new QualityLevel[]{M, L, H, Q};
    private final int value;

    QualityLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
