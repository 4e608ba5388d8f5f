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
import android.database.Cursor;
import android.net.Uri;

import app.task.TaskManager;
import app.task2.TransferTask;
import com.oplus.solleto.OplusSolletoState;
import com.oplus.solleto.R;
import com.oplus.solleto.StringIds;
import com.oplus.solleto.seeding.CardService;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The two phones of PhoneToPhoneTest with the card service present, where B's
 * user answers A's offer on B's confirm card. A declined offer lands nothing, A's peer shows the
 * reject and B's card ends; an accepted one is asked once: the P2P offer that follows is taken at
 * once, and both files land. A cancel on B's receive card mid-file stops the send, drops the part
 * that came and shows the receive failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Air.Adapter.class, Air.Advertiser.class, Air.Manager.class, Air.Device.class, Air.Gatt.class,
        Air.Server.class, WifiDirect.class, ShadowPlainCloseParcelFileDescriptor.class})
public class PhoneToPhoneCardTest {
    /** B's card service (B's copy of the class). */
    private Object host;
    /** How many files A shares. */
    private int files = 2;

    /** The confirm card that B's card service shows, naming A and the count: its instance id, or null. */
    private String confirmCard() {
        for (Object card : cards()) {
            JSONObject data = ReflectionHelpers.getField(card, "data");
            if (data.optBoolean("isConfirm")) {
                String title = data.optString("title_text");
                assertTrue(title, title.contains("Phone A " + files));
                return idOf(card);
            }
        }
        return null;
    }

    /** B's cards, as B's card service shows them. */
    private List<?> cards() {
        return ReflectionHelpers.callInstanceMethod(host, "getCards");
    }

    private static String idOf(Object card) {
        return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(card, "card"), "getServiceInstanceId");
    }

    /** B's user taps the button of B's card. */
    private void click(String card, String button) {
        ReflectionHelpers.callInstanceMethod(host, "click", ClassParameter.from(Context.class, b.app),
                ClassParameter.from(String.class, card), ClassParameter.from(String.class, button));
    }

    /** A shares; B's user taps the button of B's confirm card, which takes it at once. Returns A's send task. */
    private TransferTask shareAndAnswer(Intent share, String button) throws Exception {
        TransferTask task = PhoneToPhoneTest.share(share);
        idleUntil("B's confirm card", () -> confirmCard() != null);
        click(confirmCard(), button);
        long soon = System.currentTimeMillis() + 3000;
        idleUntil("B's card takes the answer", () -> {
            assertTrue("B's card still asks", System.currentTimeMillis() < soon);
            return confirmCard() == null;
        });
        return task;
    }

    @Test
    public void aDeclinedCardOfferLandsNothingAnAcceptedOneIsAskedOnceAndACancelMidFileDropsThePart() throws Exception {
        CardService.install(RuntimeEnvironment.getApplication());
        Intent share = PhoneToPhoneTest.startPhones();
        host = ReflectionHelpers.callStaticMethod(b.load("com.oplus.pantanal.seedling.SeedlingHost"), "getInstance");

        TransferTask declined = shareAndAnswer(share, "reject");
        idleUntil("A's peer rejected and its task gone", () -> PhoneToPhoneTest.peerStates.contains(OplusSolletoState.TRANSIT_REJECT)
                && TaskManager.Companion.getInstance().getTaskById(declined.getTaskId()) == null);
        assertEquals(0, SecondPhone.landed(clip) + SecondPhone.landed(note));
        idleUntil("B's card ends", () -> cards().isEmpty());

        PhoneToPhoneTest.aFewSeconds();
        TransferTask accepted = shareAndAnswer(share, "accept");
        idleUntil("both files on B", () -> {
            assertNull("B's user is asked again", confirmCard());
            return SecondPhone.landed(clip) == 1 && SecondPhone.landed(note) == 1;
        });
        assertEnded(accepted);

        // A shares a big file; B's user accepts, and cancels on the receive card while the file's
        // second part is held.
        Robolectric.setupContentProvider(ReceiveDialogTransferTest.HeldMediaStore.class, "media");
        File big = Loopback.write(RuntimeEnvironment.getApplication().getExternalFilesDir("src"), "big.mp4", new byte[32 * 1024 * 1024]);
        PhoneToPhoneTest.aFewSeconds();
        files = 1;
        TransferTask cancelled = shareAndAnswer(new Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(big)), "accept");
        idleUntil("B receives the big file", () -> ReceiveDialogTransferTest.HeldMediaStore.held.getCount() == 0);
        Object card = cards().get(0);
        click(idOf(card), "cancel");
        idleUntil("A's peer refused and its task gone", () -> PhoneToPhoneTest.peerStates.contains(OplusSolletoState.TRANSIT_REJECT)
                && TaskManager.Companion.getInstance().getTaskById(cancelled.getTaskId()) == null);
        ReceiveDialogTransferTest.HeldMediaStore.resume.countDown();
        idleUntil("the big file's part dropped", () -> rows("big.mp4") == 0);
        JSONObject result = ReflectionHelpers.getField(card, "data");
        assertEquals(b.app.getString(R.string.received_failed), result.optString("title_text"));
        assertEquals(b.app.getResources().getQuantityString(StringIds.file_count, 1, 1), result.optString("assist_text"));
    }

    private static int rows(String name) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://media/external/file"),
                null, "_display_name=?", new String[] {name}, null)) {
            return c.getCount();
        }
    }
}
