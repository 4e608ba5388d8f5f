package seedling;

import com.oplus.pantanal.seedling.bean.SeedlingCard;

import org.json.JSONObject;

/**
 * Receives start, stop and update events for a SeedlingCard.
 */
public interface SeedlingCardListener {

    void onStart();

    JSONObject getCardJson();

    void onCardUpdate(SeedlingCard card);

    void onStop();
}
