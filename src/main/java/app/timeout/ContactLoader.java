package app.timeout;

import app.share.ContactUtils;

import com.oplus.solleto.SolleToApplication;

/**
 * Posted by requestContacts. It matches the device's hashed phone and salt against local contacts
 * and writes the result onto that same device object.
 */
public class ContactLoader implements Runnable {
    private final DeviceManager deviceManager;
    private final SolletoDevice device;

    public ContactLoader(DeviceManager deviceManager, SolletoDevice device) {
        this.deviceManager = deviceManager;
        this.device = device;
    }

    private void applyContactInfo(SolletoDevice device, ContactUtils.ContactInfo contactInfo) {
        // A null result leaves the device untouched and sends no notification.
        if(contactInfo != null) {
            device.setName(contactInfo.getName());
            device.setContactName(contactInfo.getName());
            device.setAvatar(contactInfo.getPhotoBitmap());

            deviceManager.notifyListeners();
        }

    }

    @Override
    public void run() {
        // The result arrives later through the callback, not within run.
        ContactUtils.loadContactAsync(
                SolleToApplication.getContext(),
                device.getHashPhone(),
                device.getPhoneSalt(),
                contactInfo -> {
                    applyContactInfo(device, (ContactUtils.ContactInfo) contactInfo);
                    return null;
                }
        );
    }
}
