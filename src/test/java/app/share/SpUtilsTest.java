package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dialog flags and radar times live in SpUtils' preference files; a read never throws. */
@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {
    @Test
    public void valuesRoundTripAndMissingContextGivesTheFallback() {
        Context context = RuntimeEnvironment.getApplication();
        SpUtils.setLastRadarCacTime(context, 1234L);
        assertEquals(1234L, SpUtils.getLastRadarCacTime(context));
        SpUtils.putBoolean2(context, SpUtils.LOCAL_CONFIG_SP_NAME, "k", true);
        assertTrue(SpUtils.getBoolean2(context, SpUtils.LOCAL_CONFIG_SP_NAME, "k", false));
        // Without a context the fallback is false, whatever default the caller gives.
        assertFalse(SpUtils.getBoolean2(null, SpUtils.LOCAL_CONFIG_SP_NAME, "k", true));
        assertEquals("", SpUtils.getString2(null, SpUtils.SHARE_CONFIG_SP_NAME, SpUtils.KEY_ACCOUNT));
    }
}
