package modules;

/**
 * The Didgah modules an account can hold. The ordinal is the module key the server sends
 * (LoginInfo maps keys by ordinal) and the enum is stored by name through Gson, so constants must
 * keep their order.
 */
public enum ModuleKind {
    DIDGAH
}
