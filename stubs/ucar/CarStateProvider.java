// Stand-in for the car extra-channel SDK's hook (the car side's library, not served by any
// registry): the host's own answer to "is the car connected", asked with the provider URI.
package ucar;

import android.net.Uri;

public interface CarStateProvider {
    boolean queryConnected(Uri providerUri);
}
