package host.mixintest;

/** Filled by HealthReadsMixin. */
public final class HealthReads {
    /**
     * Only ever incremented; tests compare before and after values.
     */
    public static int count;

    private HealthReads() {}
}
