package app.update;

import app.util.Exchanger;

import java.io.Serializable;

/**
 * One download source of a new version, as the update server lists it under Downloads; shown in
 * the update dialog's spinner through toString.
 */
public final class ReleaseDownload implements Exchanger<ReleaseDownload>, Serializable {

    public String title;
    public String url;

    @Override
    public ReleaseDownload exchange(Object... args) {
        return this;
    }

    @Override
    public String toString() {
        return title != null ? title : url;
    }
}
