package p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static p2p.PhoneToPhoneTest.assertEnded;
import static p2p.PhoneToPhoneTest.b;
import static p2p.PhoneToPhoneTest.clip;
import static p2p.PhoneToPhoneTest.idleUntil;
import static p2p.PhoneToPhoneTest.note;

import android.content.Context;
import android.content.Intent;

import app.task.TaskManager;
import app.task2.TransferTask;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.seeding.CardService;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Issue 36: the two phones of PhoneToPhoneTest with the card service present, where B's user
 * answers A's offer on B's confirm card. A declined offer lands nothing and A's peer shows the
 * reject; an accepted one is asked once: the P2P offer that follows is taken at once, and both
 * files land.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Air.Adapter.class, Air.Advertiser.class, Air.Manager.class, Air.Device.class, Air.Gatt.class,
        Air.Server.class, WifiDirect.class, ShadowPlainCloseParcelFileDescriptor.class})
public class PhoneToPhoneCardTest {
    /** B's card service (B's copy of the class). */
    private Object host;

    /** The confirm card that B's card service shows, naming A and the count: its instance id, or null. */
    private String confirmCard() {
        for (Object card : (List<?>) ReflectionHelpers.callInstanceMethod(host, "getCards")) {
            JSONObject data = ReflectionHelpers.getField(card, "data");
            if (data.optBoolean("isConfirm")) {
                String title = data.optString("title_text");
                assertTrue(title, title.contains("Phone A") && title.contains("2"));
                return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(card, "card"), "getServiceInstanceId");
            }
        }
        return null;
    }

    /** A shares; B's user taps the button of B's confirm card. Returns A's send task. */
    private TransferTask shareAndAnswer(Intent share, String button) throws Exception {
        TransferTask task = PhoneToPhoneTest.share(share);
        idleUntil("B's confirm card", () -> confirmCard() != null);
        ReflectionHelpers.callInstanceMethod(host, "click", ClassParameter.from(Context.class, b.app),
                ClassParameter.from(String.class, confirmCard()), ClassParameter.from(String.class, button));
        idleUntil("B's card takes the answer", () -> confirmCard() == null);
        return task;
    }

    @Test
    public void aDeclinedCardOfferLandsNothingAndAnAcceptedOneIsAskedOnce() throws Exception {
        CardService.install(RuntimeEnvironment.getApplication());
        Intent share = PhoneToPhoneTest.startPhones();
        host = ReflectionHelpers.callStaticMethod(b.load("com.oplus.pantanal.seedling.SeedlingHost"), "getInstance");

        TransferTask declined = shareAndAnswer(share, "reject");
        idleUntil("A's peer rejected and its task gone", () -> PhoneToPhoneTest.peerStates.contains(OplusSolletoState.TRANSIT_REJECT)
                && TaskManager.Companion.getInstance().getTaskById(declined.getTaskId()) == null);
        assertEquals(0, SecondPhone.landed(clip) + SecondPhone.landed(note));

        PhoneToPhoneTest.aFewSeconds();
        TransferTask accepted = shareAndAnswer(share, "accept");
        idleUntil("both files on B", () -> {
            assertNull("B's user is asked again", confirmCard());
            return SecondPhone.landed(clip) == 1 && SecondPhone.landed(note) == 1;
        });
        assertEnded(accepted);
    }
}
