package remote.provider;

import app.api.ProviderAddress;

/**
 * Immutable authority and path pair. ProviderConnection sends getPath as the provider method name.
 */
public class ProviderInfo2 implements ProviderAddress
{
    public final String authority;
    public final String path;

    public ProviderInfo2(String authority, String path) {
        this.authority = authority;
        this.path = path;
    }

    @Override
    public String getAuthority() {
        return authority;
    }

    @Override
    public String getPath() {
        return path;
    }
}
