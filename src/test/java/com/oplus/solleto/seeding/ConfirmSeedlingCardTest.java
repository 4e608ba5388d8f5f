/*
 * Robolectric test of the confirm card's accept path. It installs the card service, fills the
 * ConfirmSeedlingCard singleton with an offer and shows it, then waits for the host to hold the
 * card. It clicks "accept" through the host and checks the local device state, the queued command
 * and the starting progress.
 */
package com.oplus.solleto.seeding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oplus.pantanal.seedling.SeedlingHost;
import com.oplus.solleto.OplusSolletoState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.message.CommandMessage;
import app.message.Message2;
import app.message.MessageManager;
import app.timeout.DeviceManager;

/**
 * An offer over the message link (as P2pClient shows it) appears as the confirm card; accept on
 * the card starts the receive: the accept command (2) goes to the sender and the phone receives.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmSeedlingCardTest {

    @Test
    public void acceptOnTheOfferStartsTheReceive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SeedlingHost host = CardService.install(app);
        ConfirmSeedlingCard card = ConfirmSeedlingCard.getInstance();
        // The mime type passed here, "image/jpeg", is the text the accept command is later
        // expected to carry.
        card.setConfirmCardData("Pad", "", "a.jpg", 3, "image/jpeg", 0, false, 3, 0, null);
        card.showConfirmCard(app, true);
        // The card posts from worker threads, so the wait needs both the card's own flag and the
        // host's list.
        CardService.waitFor("the offer", () -> card.isCardShowing() && !host.getCards().isEmpty());
        SeedlingHost.HostCard offer = host.getCards().get(0);
        assertTrue(offer.data.optBoolean("isConfirm"));
        assertTrue(offer.data.optString("title_text").contains("Pad"));

        host.click(app, offer.card.getServiceInstanceId(), "accept");
        CardService.waitFor("the receive card", () -> offer.data.optBoolean("isReceiving"));

        assertEquals(OplusSolletoState.TRANSITING, DeviceManager.getInstance().getLocalDeviceState());
        boolean acceptSent = false;
        for (Message2 message : MessageManager.getInstance().pendingMessages) {
            // With |=, any one matching message in the queue is enough.
            acceptSent |= message instanceof CommandMessage && ((CommandMessage) message).getCode() == 2
                    && "image/jpeg".equals(((CommandMessage) message).getText());
        }
        assertTrue(acceptSent);
        assertEquals(0, offer.data.optInt("progress"));
    }
}
