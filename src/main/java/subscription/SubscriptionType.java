package subscription;

/**
 * A module's subscription. The value is the number the server sends; the app's code does not
 * give the numbers, so these were chosen here. The title is the "subscription_type" analytics
 * user property.
 */
public enum SubscriptionType {
    STANDARD(0, "standard"),
    TRIAL(1, "trial"),
    BASE(2, "base");

    private final int value;
    private final String title;

    SubscriptionType(int value, String title) {
        this.value = value;
        this.title = title;
    }

    public int getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The type with this value, or defaultType when no type has it.
     */
    public static SubscriptionType get(int value, SubscriptionType defaultType) {
        for (SubscriptionType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return defaultType;
    }
}
