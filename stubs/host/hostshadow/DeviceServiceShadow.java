/*
 * Only nonzero ids call the superclass, and any exception it throws propagates unchanged.
 */
package hostshadow;

import android.app.Notification;
import android.app.Service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/**
 * Host replacement for Robolectric's Service shadow, registered for every run in
 * robolectric.properties: as on a device, startForeground with id 0 means "not foreground" and
 * reads no notification. Any other id goes to Robolectric's own handling.
 */
@Implements(Service.class)
public class DeviceServiceShadow extends ShadowService {

    @Implementation
    @Override
    protected void startForeground(int id, Notification notification) throws Exception {
        if (id != 0) {
            super.startForeground(id, notification);
        }
    }
}
