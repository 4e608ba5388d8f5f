package app.share;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** NFC sharing and the new-OS settings keys are gated on the maker's OS version (0 on a plain phone). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VersionUtilsTest {
    @Test
    public void plainPhoneIsNeitherNewOsNorNfcCapable() {
        assertFalse(VersionUtils.isNewOsVersion());
        assertFalse(VersionUtils.isOplusNfcSupported());
    }
}
