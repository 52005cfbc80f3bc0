package loader;

/**
 * How ClientCachedData.validateCache treats the cached value. DEFAULT revalidates it with the
 * server and falls back to the cached value when the server cannot be reached.
 */
public enum CacheValidationMode {
    DEFAULT
}
