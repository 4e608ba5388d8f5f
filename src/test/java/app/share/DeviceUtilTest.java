/*
 * Checks that isExpVersion returns true once the package manager declares the export feature.
 */
package app.share;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    @Test
    public void aBuildWithTheExportFeatureIsAnExportVersion() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("oppo.version.exp", true);
        // Resets the static checked flag so that the check below does not start from state left
        // over from earlier code.
        DeviceUtil.sIsTestOsChecked = false;
        assertTrue(DeviceUtil.isExpVersion());
    }
}
