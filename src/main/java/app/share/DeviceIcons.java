package app.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;

import com.oplus.solleto.DrawableResources;
import com.oplus.solleto.SolleToApplication;

public abstract class DeviceIcons {
	public static String getDeviceIconUri(int deviceType) {
		return buildResourceUri(SolleToApplication.getContext(), getBgIconResId(deviceType)).toString();
	}
	
	/**
	 * Makes the same layout choice as getIconResId, then turns the id into a URI.
	 */
	public static String getDeviceIconUriByLayout(int deviceType, boolean isPadLayout) {
		int resId = isPadLayout ? getPadIconResId(deviceType) : getPhoneIconResId(deviceType);
		return buildResourceUri(SolleToApplication.getContext(), resId).toString();
	}

	public static final Uri buildResourceUri(Context context, int resId) {
		Resources resources = context.getResources();
		return new Uri.Builder().scheme("android.resource")
								.authority(resources.getResourcePackageName(resId))
								.appendPath(resources.getResourceTypeName(resId))
								.appendPath(resources.getResourceEntryName(resId))
								.build();
	}

	/**
	 * Any type code not listed falls back to the default background. Codes 801, 802, 140 and 200
	 * have phone icons but no entry here, so they get the default background.
	 */
	public static int getBgIconResId(int deviceType) {
		switch(deviceType) {
			case 30: 
				return DrawableResources.solleto_icon_mi_bg;
			case 20:
				return DrawableResources.solleto_icon_vivo_bg;
			case 10:
				return DrawableResources.solleto_icon_oppo_bg;
			case 11:
				return DrawableResources.solleto_icon_realme_bg;
			case 42:
				return DrawableResources.solleto_icon_brandplus_bg;
			case 70:
				return DrawableResources.solleto_icon_samsung_bg;
			case 60:
				return DrawableResources.solleto_icon_nubia_bg;
			case 800:
				return DrawableResources.solleto_icon_apple_bg;
			case 32:
				return DrawableResources.solleto_icon_black_shark_bg;
			case 50:
				return DrawableResources.solleto_icon_meizu_bg;
			case 80:
				return DrawableResources.solleto_icon_zte_bg;
			case 90:
				return DrawableResources.solleto_icon_t_bg;
			case 100:
				return DrawableResources.solleto_icon_lenovo_bg;
			case 110:
				return DrawableResources.solleto_icon_motorola_bg;
			case 120:
				return DrawableResources.solleto_icon_nio_bg;
			case 66:
				return DrawableResources.solleto_icon_nubia_red_bg;
			case 160:
				return DrawableResources.solleto_icon_rog_eye_bg;
			case 161:
				return DrawableResources.solleto_icon_asus_bg;
			case 170:
				return DrawableResources.solleto_icon_hisense_bg;
		}
		
		return DrawableResources.solleto_icon_default_bg;
	}
	
	/**
	 * Get icon resource ID based on device type and layout
	 * @param deviceType Type of the device
	 * @param isPadLayout Whether using pad layout
	 * @return Resource ID of the icon
	 */
	public static int getIconResId(int deviceType, boolean isPadLayout) {
		if (isPadLayout) {
			return getPadIconResId(deviceType);
		} else {
			return getPhoneIconResId(deviceType);
		}
	}

	/**
	 * Covers more codes than the other two tables. Code 200 maps to a background drawable rather
	 * than an solleto_icon resource.
	 */
	public static int getPhoneIconResId(int deviceType) {
		switch(deviceType) {
			case 30: 
				return DrawableResources.solleto_icon_mi;
			case 20:
				return DrawableResources.solleto_icon_vivo;
			case 10:
				return DrawableResources.solleto_icon_oppo;
			case 11:
				return DrawableResources.solleto_icon_realme;
			case 42:
				return DrawableResources.solleto_icon_brandplus;
			case 70:
				return DrawableResources.solleto_icon_samsung;
			case 60:
				return DrawableResources.solleto_icon_nubia;
			case 800:
				return DrawableResources.solleto_icon_apple;
			case 801:
				return DrawableResources.solleto_icon_apple_imac;
			case 802:
				return DrawableResources.solleto_icon_windows;
			case 140:
				return DrawableResources.solleto_icon_honor;
			case 200:
				return DrawableResources.car_default_bg;
			case 32:
				return DrawableResources.solleto_icon_black_shark;
			case 50:
				return DrawableResources.solleto_icon_meizu;
			case 80:
				return DrawableResources.solleto_icon_zte;
			case 90:
				return DrawableResources.solleto_icon_t;
			case 100:
				return DrawableResources.solleto_icon_lenovo;
			case 110:
				return DrawableResources.solleto_icon_motorola;
			case 120:
				return DrawableResources.solleto_icon_nio;
			case 66:
				return DrawableResources.solleto_icon_nubia_red;
			case 160:
				return DrawableResources.solleto_icon_rog_eye;
			case 161:
				return DrawableResources.solleto_icon_asus;
			case 170:
				return DrawableResources.solleto_icon_hisense;
		}
		
		return DrawableResources.solleto_icon_default;
	}
	
	/**
	 * Only a subset of codes has a pad icon. All other codes, including ones that have a phone
	 * icon, fall back to the default phone-style icon. Code 802 uses the same drawable in both
	 * layouts.
	 */
	public static int getPadIconResId(int deviceType) {
		switch(deviceType) {
			case 800:
				return DrawableResources.solleto_icon_apple_pad;
			case 801:
				return DrawableResources.solleto_icon_apple_macbook;
			case 802:
				return DrawableResources.solleto_icon_windows;
			case 30: 
				return DrawableResources.solleto_icon_mi_pad;
			case 20:
				return DrawableResources.solleto_icon_vivo_pad;
			case 10:
				return DrawableResources.solleto_icon_oppo_pad;
			case 11:
				return DrawableResources.solleto_icon_realme_pad;
			case 42:
				return DrawableResources.solleto_icon_brandplus_pad;
			case 100:
				return DrawableResources.solleto_icon_lenovo_pad;
			case 120:
				return DrawableResources.solleto_icon_nio_pad;
			case 140:
				return DrawableResources.solleto_icon_honor_pad;
		}
		
		return DrawableResources.solleto_icon_default;
	}

	/**
	 * The icon getIconResId picks, drawn into a bitmap; null when the drawable is missing.
	 */
	public static Bitmap getDeviceIcon(int deviceType, boolean isPadLayout) {
		return FileUtils.getDrawableBitmap(getIconResId(deviceType, isPadLayout));
	}
}
