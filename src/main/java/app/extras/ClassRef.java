package app.extras;

/**
 * Holds a reference to a {@code Class} instance.
 */
public final class ClassRef {
    /**
     * Set once in the constructor. Nothing checks it, so it may be null.
     */
    public final Class clazz;

    public ClassRef(Class clazz) {
        this.clazz = clazz;
    }
}
