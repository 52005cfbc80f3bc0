package app.util;

/**
 * A server model that turns itself into the app's own type; args carry what the conversion needs.
 */
public interface Exchanger<T> {
    T exchange(Object... args);
}
