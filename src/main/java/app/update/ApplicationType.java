package app.update;

/**
 * The application asking for updates; the ordinal is sent as ApplicationIdentifier, so the order
 * must match the update server's.
 */
public enum ApplicationType {
    DIDGAH
}
