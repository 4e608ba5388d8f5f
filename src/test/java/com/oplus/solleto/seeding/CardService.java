package com.oplus.solleto.seeding;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.oplus.pantanal.seedling.SeedlingHost;
import com.oplus.solleto.SolleToApplication;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The phone of these tests: the card service (SystemUI) installed, cards allowed, and waiting on
 * what the card service is given from the app's worker threads.
 */
public final class CardService {
    private CardService() {
    }

    public static SeedlingHost install(Context context) throws Exception {
        // The app's start-up task (SolleToApplication's executor) gives each card type a new
        // instance id; a card started before it ends would keep the old id and never be shown.
        ((SolleToApplication) context.getApplicationContext()).executor.submit(() -> { }).get(20, TimeUnit.SECONDS);
        shadowOf(context.getPackageManager()).setSystemFeature("oplus.software.support_fluid_entry", true);
        PackageInfo systemUi = new PackageInfo();
        systemUi.packageName = "com.android.systemui";
        shadowOf(context.getPackageManager()).installPackage(systemUi);
        SeedlingHost host = SeedlingHost.getInstance();
        host.reset();
        return host;
    }

    /** Runs the main looper until the condition holds (the cards post from worker threads). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
