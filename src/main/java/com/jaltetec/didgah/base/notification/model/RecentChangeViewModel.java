/*
 * Carries one alert change as public fields (Guid, removed and unread flags, a date string) and,
 * through Exchanger, turns itself into a RecentChange built from this instance, ignoring any
 * arguments passed.
 */
package com.jaltetec.didgah.base.notification.model;

import app.util.Exchanger;

import app.notification.RecentChange;

public class RecentChangeViewModel implements Exchanger
{
    public String Guid;
    public boolean Removed;
    public boolean Unread;
    public String AlertDate;

    @Override
    public RecentChange exchange(Object... objects)
    {
        return new RecentChange(this);
    }
}
