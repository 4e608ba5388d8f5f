package com.torderen.fileshare;

import static com.torderen.fileshare.CarFileShareTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.oplus.ocar.CarExtraChannel;
import com.oplus.solleto.CarFileShareManager;
import com.oplus.solleto.IdResources;
import com.oplus.solleto.SolleToApplication;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * A car that connects while the share panel is open, after the panel's share service looked for
 * a car and found none: it is listed with its name, and a tap sends the shared file to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torderen.fileshare")
public class CarJoinsOpenSharePanelTest {
    @Test
    public void aCarConnectingWhileThePanelIsOpenIsListedByNameAndATapSendsToIt() throws Exception {
        SolleToApplication app = (SolleToApplication) RuntimeEnvironment.getApplication();
        await(() -> app.initialized);
        File file = CarFileShareTest.newFile("photo.pdf", 1000);
        CarFileShareTest.openSharePanel(file);
        // The share service asks for the car on the manager's scope, 100 ms after its start.
        CoroutineScope scope = ReflectionHelpers.callInstanceMethod(CarFileShareManager.INSTANCE, "getScope");
        Job asks = JobKt.getJob(scope.getCoroutineContext());
        await(() -> !asks.getChildren().iterator().hasNext());

        CarExtraChannel car = new CarExtraChannel();
        CarFileShareTest.connect(car);
        await(() -> CarFileShareTest.panelList().getChildCount() == 1);
        TextView name = CarFileShareTest.panelList().getChildAt(0).findViewById(IdResources.solleto_user_name);
        assertEquals("Car", name.getText().toString());

        CarFileShareTest.tapFirst();
        await(() -> !car.downloadedFiles.isEmpty());
        assertArrayEquals(Files.readAllBytes(file.toPath()), car.downloadedFiles.get(0));
    }
}
