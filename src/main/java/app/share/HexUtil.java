package app.share;

/** The name IntentUtils uses for PrivacyUtils (maskPath). */
public abstract class HexUtil extends PrivacyUtils {
}
