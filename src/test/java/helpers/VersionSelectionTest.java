/*
 * Checks that VersionSelector.selectVersion returns the newest version that both lists share,
 * matches an offer written in lowercase, and gives an empty string when nothing is shared or the
 * offer is null.
 */
package helpers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionSelectionTest
{
    private static final String[] SUPPORTED = {"V20220531", "V20230523", "V20231204", "V20250123"};

    @Test
    public void theNewestVersionBothSidesKnowIsChosen()
    {
        // V20990101 is not supported and V20220531 is older, so V20230523 is the newest one both
        // sides know.
        assertEquals("V20230523", VersionSelector.selectVersion(new String[]{"V20230523", "V20220531", "V20990101"}, SUPPORTED));
        assertEquals("V20250123", VersionSelector.selectVersion(new String[]{"v20250123"}, SUPPORTED));
        assertEquals("", VersionSelector.selectVersion(new String[]{"V20190101"}, SUPPORTED));
        assertEquals("", VersionSelector.selectVersion(null, SUPPORTED));
    }
}
