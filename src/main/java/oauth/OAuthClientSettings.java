package oauth;

import java.io.Serializable;

/**
 * The OAuth client settings fetched from the server (GetOAuthConfiguration).
 */
public class OAuthClientSettings implements Serializable {
    public String clientId;
    public String scopes;
}
