package app.share;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.LocaleList;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import kotlin.io.CloseableKt;

import com.oplus.solleto.SolleToApplication;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import xe.ColorRes;

public final class ContactUtils {
    public static final ContactUtils INSTANCE = new ContactUtils();
    /**
     * Order matters: getAvatarColor picks an entry by hash modulo the list size, so reordering,
     * adding or removing entries changes the color of every existing avatar.
     */
    public static final List<Integer> colorPalette = CollectionsKt.listOf(
            Integer.valueOf(ColorRes.coui_color_cyan_variant),
            Integer.valueOf(ColorRes.coui_color_mint_variant),
            Integer.valueOf(ColorRes.coui_color_green_variant),
            Integer.valueOf(ColorRes.coui_color_yellow_variant),
            Integer.valueOf(ColorRes.coui_color_orange_variant),
            Integer.valueOf(ColorRes.coui_color_red_variant),
            Integer.valueOf(ColorRes.coui_color_azure_variant),
            Integer.valueOf(ColorRes.coui_color_blue_variant),
            Integer.valueOf(ColorRes.coui_color_violet_variant),
            Integer.valueOf(ColorRes.coui_color_purple_variant)
    );


    /**
     * One phone row of a contact. photoUri and photoBitmap may be null; findContactByHash never
     * fills them.
     */
    public static final class ContactInfo {
        public final String name;
        public final String phoneNumber;
        public final Bitmap photoBitmap;
        public final long id;
        public final String phoneHash;
        public final Uri photoUri;

        public ContactInfo(long id, String name, String phoneNumber, String phoneHash, Uri photoUri, Bitmap photoBitmap) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
            Intrinsics.checkNotNullParameter(phoneHash, "phoneHash");
            this.id = id;
            this.name = name;
            this.phoneNumber = phoneNumber;
            this.phoneHash = phoneHash;
            this.photoUri = photoUri;
            this.photoBitmap = photoBitmap;
        }

        public final String getName() {
            return this.name;
        }

        public final String getPhoneNumber() {
            return this.phoneNumber;
        }


        public final Bitmap getPhotoBitmap() {
            return this.photoBitmap;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ContactInfo)) {
                return false;
            }
            ContactInfo other = (ContactInfo) o;
            if (this.id != other.id) {
                return false;
            }
            if (!Intrinsics.areEqual(this.name, other.name)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.phoneNumber, other.phoneNumber)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.phoneHash, other.phoneHash)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.photoUri, other.photoUri)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.photoBitmap, other.photoBitmap)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Uses the same six fields as equals, with a null photoUri or photoBitmap adding 0, so
            // equal objects hash alike.
            int result = (((((((Long.hashCode(this.id) * 31) + this.name.hashCode()) * 31) + this.phoneNumber.hashCode()) * 31) + this.phoneHash.hashCode()) * 31) + (this.photoUri == null ? 0 : this.photoUri.hashCode());
            return (result * 31) + (this.photoBitmap != null ? this.photoBitmap.hashCode() : 0);
        }

        @Override
        public String toString() {
            long id = this.id;
            String name = this.name;
            String phoneNumber = this.phoneNumber;
            String phoneHash = this.phoneHash;
            Uri uri = this.photoUri;
            Bitmap bitmap = this.photoBitmap;
            return "ContactInfo(id=" + id + ", name=" + name + ", phoneNumber=" + phoneNumber + ", phoneHash=" + phoneHash + ", photoUri=" + uri + ", photoBitmap=" + bitmap + ")";
        }
    }

    /**
     * Draws a square avatar of size by size pixels: a solid background and the first character of
     * the name in white, centred.
     */
    public static final Bitmap createLetterAvatar(String contactName, int size, int color) {
        Intrinsics.checkNotNullParameter(contactName, "name");

        // 创建位图
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
        Canvas canvas = new Canvas(bitmap);
        // Adds anti-aliasing and bitmap filtering to every paint drawn on this canvas, whatever
        // each paint's own flags are.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // 绘制背景
        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setFilterBitmap(true);
        backgroundPaint.setColor((color));

        RectF rect = new RectF(0, 0, size, size);
        canvas.drawRect(rect, backgroundPaint);

        // 绘制文字
        String letter = getFirstLetter(contactName);

        Paint textPaint = new Paint();
        // The setFlags call below replaces the whole flag set, so dither and bitmap filtering set
        // here do not survive it.
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        textPaint.setSubpixelText(true);
        textPaint.setLinearText(false);

        textPaint.setColor(Color.WHITE);
        // The glyph height scales with the bitmap, e.g. 256 px gives a 102.4 px text size.
        textPaint.setTextSize(size * 0.4f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

        // 设置文字绘制参数
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        // 确保文字居中
        Rect textBounds = new Rect();
        textPaint.getTextBounds(letter, 0, letter.length(), textBounds);
        float x = size / 2f;
        // Centres the glyph box rather than the baseline. Bounds are relative to the baseline,
        // with a negative top: at size 256 with top -74 and bottom 0, y = 128 + 37 = 165.
        float y = size / 2f - (textBounds.top + textBounds.bottom) / 2f;

        canvas.drawText(letter, x, y, textPaint);

        return bitmap;
    }

    /**
     * Always 256 px. The color depends only on contactKey, so one key keeps one color across
     * calls.
     */
    public static final Bitmap createLetterAvatarByKey(String contactName, String contactKey) {
        Intrinsics.checkNotNullParameter(contactName, "name");
        return createLetterAvatar(contactName, 256, getAvatarColor(contactKey));
    }

    /**
     * Returns a square of the shorter edge with a circle of the centred middle part drawn in it.
     * The corners stay transparent. A zero-width or zero-height bitmap makes createBitmap throw.
     */
    public static final Bitmap circleCrop(Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        int smallerEdge = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(smallerEdge, smallerEdge, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(output, "createBitmap(...)");
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(1);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Scale the shorter side to the square and center the longer side
        float scale;
        float dx = 0.0f;
        float dy;
        if (bitmap.getWidth() < bitmap.getHeight()) {
            // Because smallerEdge is the shorter side, scale is always 1 and only the offset does
            // work. For 200x300, dy = (200 - 300) * 0.5 = -50, so rows 50 to 250 are shown.
            scale = (float) smallerEdge / bitmap.getWidth();
            dy = (smallerEdge - (bitmap.getHeight() * scale)) * 0.5f;
        } else {
            scale = (float) smallerEdge / bitmap.getHeight();
            dx = (smallerEdge - (bitmap.getWidth() * scale)) * 0.5f;
            dy = 0.0f;
        }
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Centre and radius are both half the edge, so the circle touches all four sides.
        float radius = smallerEdge / 2.0f;
        canvas.drawCircle(radius, radius, radius, paint);
        return output;
    }

    /**
     * A null or empty key gets the first palette color. Any other key always maps to the same
     * palette entry.
     */
    public static final int getAvatarColor(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return SolleToApplication.getContext().getColor(colorPalette.get(0).intValue());
        }
        // Going through double keeps Integer.MIN_VALUE from staying negative: its absolute value,
        // 2147483648.0, is cast back to Integer.MAX_VALUE. The index is never negative. For
        // example, hashCode -23 gives 23 % 10 = 3, the yellow entry.
        int hash = (int) Math.abs((double) (phoneNumber != null ? phoneNumber.hashCode() : 0));
        int colorIndex = hash % colorPalette.size();
        return SolleToApplication.getContext().getColor(colorPalette.get(colorIndex).intValue());
    }

    /**
     * Returns "?" for an empty name. Otherwise it returns only the first UTF-16 char: lower-case
     * letters are upper-cased and everything else (digits, symbols, CJK) is returned unchanged.
     */
    public static final String getFirstLetter(String name) {
        String letter;
        if (name.length() == 0) {
            return "?";
        }
        char firstChar = name.charAt(0);
        if (Character.isLetter(firstChar) && Character.isLowerCase(firstChar)) {
            letter = String.valueOf(Character.toUpperCase(firstChar));
        } else if (Character.isLetter(firstChar) && Character.isUpperCase(firstChar)) {
            letter = String.valueOf(firstChar);
        } else {
            letter = String.valueOf(firstChar);
        }
        return letter;
    }

    /**
     * Tries the SIM country first, then the network country, then the country of the first locale,
     * and falls back to "CN". A null context skips straight to "CN".
     */
    public static final String getSimCountry(Context context) {
        String countryCode;
        Object systemService = context != null ? context.getSystemService(Context.TELEPHONY_SERVICE) : null;
        if (systemService instanceof TelephonyManager) {
            TelephonyManager telephonyManager = (TelephonyManager) systemService;
            String simCountryIso = telephonyManager.getSimCountryIso();
            if (simCountryIso != null && !StringsKt.isBlank(simCountryIso)) {
                String upperCase = simCountryIso.toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                return upperCase;
            }
            String networkCountryIso = telephonyManager.getNetworkCountryIso();
            if (networkCountryIso != null && !StringsKt.isBlank(networkCountryIso)) {
                String upperCase = networkCountryIso.toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                return upperCase;
            }
        }
        String localeCountry = ContactUtils.getLocaleCountry(context);
        if (localeCountry != null) {
            if (StringsKt.isBlank(localeCountry)) {
                localeCountry = null;
            }
            if (localeCountry != null) {
                countryCode = localeCountry.toUpperCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(countryCode, "toUpperCase(...)");
                if (countryCode != null) {
                    return countryCode;
                }
            }
        }
        return "CN";
    }

    /**
     * Returns the region of the first configured locale. This can be an empty string for a
     * language-only locale. It returns null for a null context, an empty locale list or any thrown
     * error, which is logged instead of propagated.
     */
    public static final String getLocaleCountry(Context context) {
        Object result;
        try {
            Resources resources = context != null ? context.getResources() : null;
            Configuration configuration = resources != null ? resources.getConfiguration() : null;
            LocaleList locales = configuration != null ? configuration.getLocales() : null;
            if (locales == null || locales.isEmpty()) {
                result = Unit.INSTANCE;
            } else {
                return locales.get(0).getCountry();
            }
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            SolleToLog.logException("ContactUtils", error);
        }
        return null;
    }

    /**
     * The number is put in E.164 form using the SIM country, so a local form and a +country form
     * of the same number hash alike.
     */
    public static final byte[] getNumberHash(String rawNumberInput, byte[] salt) {
        SolleToLog.logDebug("ContactUtils", " getNumberHashForSlot  " + getSimCountry(SolleToApplication.getContext()));
        // 格式化为E164格式
        String formattedRawNumber = PhoneNumberUtils.formatNumberToE164(rawNumberInput, getSimCountry(SolleToApplication.getContext()));
        byte[] numberHash = HashUtils.sha256(formattedRawNumber);

        // Joins a piece of the plain number hash, a piece of the salted hash and the leading salt
        // byte. These must total 5 bytes (2 + 2 + 1), the size of each slice in findContactByHash.
        // A result of any other length never matches.
        return HashUtils.concat(new byte[][]{
                HashUtils.copyTail(numberHash, 2),
                HashUtils.copyTail(
                        HashUtils.sha256(
                                HashUtils.concat(new byte[][]{numberHash, salt})), 2),
                HashUtils.copyHead(salt, 1)});
    }


    /**
     * Returns the first phone row whose salted hash equals any of the three hashes packed in
     * contactHash. It returns null for a null or wrongly sized input, for no match, or when the
     * query yields no cursor. Failures are logged, not thrown.
     */
    public static final ContactInfo findContactByHash(Context context, String contactHash) {
        Object result;
        Intrinsics.checkNotNullParameter(context, "context");
        if (contactHash == null) {
            return null;
        }
        ContactInfo info = null;
        try {
            byte[] contactHashByteArray = HexUtils.hexToBytes(contactHash);
            String appTag = "ContactUtils";
            SolleToLog.logError(appTag, "loadContacts contactHashByteArray.size: " + contactHashByteArray.length);

            // Only 16 bytes (32 hex characters) fit the layout: 1 salt byte plus 3 x 5.
            if (contactHashByteArray.length != 16) {
                return null;
            }

            // Layout: 1-byte salt followed by three 5-byte number hashes
            byte[] salt = ArraysKt.copyOfRange(contactHashByteArray, 0, 1);
            String sim1 = HexUtils.toHexString(
                    ArraysKt.copyOfRange(contactHashByteArray, 1, 6));
            String sim2 = HexUtils.toHexString(
                    ArraysKt.copyOfRange(contactHashByteArray, 6, 11));
            String accountPhone = HexUtils.toHexString(
                    ArraysKt.copyOfRange(contactHashByteArray, 11, contactHashByteArray.length));
            SolleToLog.logDebug(appTag, "loadContacts salt: " + HexUtils.toHexString(salt) + " sim1: " + sim1 + " sim2: " + sim2 + " accountPhone: " + accountPhone);

            ContentResolver contentResolver = context.getContentResolver();
            Intrinsics.checkNotNullExpressionValue(contentResolver, "getContentResolver(...)");
            // Phone.CONTENT_URI gives one row per number, so a contact with several numbers is
            // tested once per number. Sorting by display_name means that among matches, the
            // alphabetically first name wins.
            Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{"contact_id", "display_name", "data1", "photo_uri"},
                    null, null, "display_name ASC");
            if (cursor != null) {
                Closeable closeable = cursor;
                try {
                    Cursor contactCursor = (Cursor) closeable;
                    int idIndex = contactCursor.getColumnIndex("contact_id");
                    int nameIndex = contactCursor.getColumnIndex("display_name");
                    int phoneIndex = contactCursor.getColumnIndex("data1");
                    while (true) {
                        if (contactCursor.moveToNext()) {
                            long contactId = contactCursor.getLong(idIndex);
                            String rawName = contactCursor.getString(nameIndex);
                            if (rawName == null) {
                                rawName = "未知";
                            }
                            String contactName = rawName;
                            String rawPhone = contactCursor.getString(phoneIndex);
                            if (rawPhone == null) {
                                rawPhone = "";
                            }
                            String phoneNumberStr = rawPhone;
                            if (StringsKt.isBlank(phoneNumberStr)) {
                                continue;
                            } else {
                                String phoneHash = HexUtils.toHexString(getNumberHash(phoneNumberStr, salt));
                                SolleToLog.logDebug("ContactUtils", "loadContacts phoneNumber: " + phoneNumberStr + " phoneHash: " + phoneHash);
                                // A match on the SIM 1, SIM 2 or account slice is enough. Rows
                                // that do not match fall through to the next one.
                                if (!Intrinsics.areEqual(phoneHash, sim1) && !Intrinsics.areEqual(phoneHash, sim2) && !Intrinsics.areEqual(phoneHash, accountPhone)) {
                                    info = null;
                                    continue;
                                } else {
                                    // No photo is loaded here, so photoUri and photoBitmap stay
                                    // null.
                                    info = new ContactInfo(
                                            contactId,
                                            contactName,
                                            phoneNumberStr,
                                            phoneHash,
                                            null,
                                            null
                                    );
                                }
                            }
                        } else {
                            info = null;
                        }
                        break;
                    }
                } catch (Throwable e) {
                    CloseableKt.closeFinally(closeable, e);
                    throw e;
                }
                CloseableKt.closeFinally(closeable, null);
                result = Unit.INSTANCE;
            } else {
                info = null;
                result = null;
            }
            result = result;
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
        if (error != null) {
            SolleToLog.logException("ContactUtils", error);
        }
        return info;
    }

    /**
     * The query and the callback both run on the calling thread. A null or empty contactHash calls
     * back null at once. An exception from the query propagates, and one while reading rows is
     * rethrown after the cursor is closed.
     */
    public static final void loadContactAsync(Context context, String contactHash, byte[] salt, Function1 onLoaded) {
        Bitmap imageBitmap;
        Object result;

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(onLoaded, "onLoaded");
        SolleToLog.logDebug("ContactUtils", "loadContacts " + contactHash);
        if (TextUtils.isEmpty(contactHash)) {
            onLoaded.invoke(null);
            return;
        }

        ContentResolver contentResolver = context.getContentResolver();
        Intrinsics.checkNotNullExpressionValue(contentResolver, "getContentResolver(...)");
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{"contact_id", "display_name", "data1", "photo_uri"},
                null, null, "display_name ASC");
        ContactInfo info = null;
        if (cursor != null) {
            Closeable closeable = cursor;
            try {
                Cursor contactCursor = (Cursor) closeable;
                int idIndex = contactCursor.getColumnIndex("contact_id");
                int nameIndex = contactCursor.getColumnIndex("display_name");
                int phoneIndex = contactCursor.getColumnIndex("data1");
                int photoIndex = contactCursor.getColumnIndex("photo_uri");
                while (true) {
                    if (contactCursor.moveToNext()) {
                        long contactId = contactCursor.getLong(idIndex);
                        String rawName = contactCursor.getString(nameIndex);
                        if (rawName == null) {
                            rawName = "未知";
                        }
                        String contactName = rawName;
                        String rawPhone = contactCursor.getString(phoneIndex);
                        if (rawPhone == null) {
                            rawPhone = "";
                        }
                        String phoneNumberStr = rawPhone;
                        if (StringsKt.isBlank(phoneNumberStr)) {
                            continue;
                        } else {
                            String phoneHash = HexUtils.toHexString(getNumberHash(phoneNumberStr, salt));
                            // Unlike findContactByHash, the whole contactHash must equal one
                            // 5-byte number hash computed with the given salt.
                            if (!Intrinsics.areEqual(phoneHash, contactHash)) {
                                continue;
                            } else {
                                String photoUriString = contactCursor.getString(photoIndex);
                                Uri uri = photoUriString != null ? Uri.parse(photoUriString) : null;
                                // If the photo cannot be opened or decoded, the error is logged
                                // and the bitmap stays null, with no letter-avatar fallback.
                                if (uri != null) {
                                    imageBitmap = null;
                                    try {
                                        InputStream inputStream = contentResolver.openInputStream(uri);
                                        imageBitmap = BitmapFactory.decodeStream(inputStream);
                                        Unit unit = null;
                                        if (inputStream != null) {
                                            inputStream.close();
                                            unit = Unit.INSTANCE;
                                        }
                                        result = unit;
                                    } catch (Throwable e) {
                                        result = ResultKt.createFailure(e);
                                    }
                                    Throwable error = (result instanceof Result.Failure ? ((Result.Failure) result).exception : null);
                                    if (error != null) {
                                        SolleToLog.logError("ContactUtils", "Error loading contact photo " + error);
                                    }
                                } else {
                                    // Keyed by contact id, so every number of one contact gets the
                                    // same avatar color.
                                    imageBitmap = createLetterAvatarByKey(contactName, String.valueOf(contactId));
                                }
                                info = new ContactInfo(
                                        contactId,
                                        contactName,
                                        phoneNumberStr,
                                        phoneHash,
                                        uri,
                                        imageBitmap
                                );
                            }
                        }
                    } else {
                        info = null;
                    }
                    break;
                }
            } catch (Throwable e) {
                CloseableKt.closeFinally(closeable, e);
                throw e;
            }
            CloseableKt.closeFinally(closeable, null);
        }
        SolleToLog.logDebug("ContactUtils", "phone " + contactHash + "  " + (info != null ? info.getName() : null) + " " + (info != null ? info.getPhoneNumber() : null) + " " + (info != null ? info.getPhotoBitmap() : null));
        // Receives null when no phone row matched.
        onLoaded.invoke(info);
    }
}
