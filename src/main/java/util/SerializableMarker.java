/*
 * Empty serializable class; the warning about a missing serialVersionUID is suppressed.
 */
package util;

import java.io.Serializable;

@SuppressWarnings("serial")
public final class SerializableMarker implements Serializable {
}
