package base;

import component.Component;

import invalidation.SessionProvider;

/**
 * Base type implementing both {@link Component} and {@link SessionProvider}.
 */
public abstract class AbstractSessionComponent implements Component, SessionProvider {
}
