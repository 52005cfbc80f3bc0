package logout;

import modules.ModuleKind;

/**
 * Values of the account's "force_logout" user data, a JSON list of the modules that still have to
 * log out (see AccountHelper.isFlagSet).
 */
public final class ForceLogout {

    /**
     * No module has to log out.
     */
    public static final ModuleKind[] DEFAULT = new ModuleKind[0];

    private ForceLogout() {
    }
}
