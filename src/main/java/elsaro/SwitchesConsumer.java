package elsaro;

import androidx.appcompat.app.v_2;

import com.oplus.settingstilelib.application.SwitchesProvider;

import java.util.function.Consumer;

public final class SwitchesConsumer implements Consumer {
    public final SwitchesProvider switchesProvider;

    public SwitchesConsumer(SwitchesProvider switchesProvider) {
        this.switchesProvider = switchesProvider;
    }

    /**
     * obj is passed only to v_2.a. The provider call always receives null, whatever obj is.
     */
    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        final SwitchesProvider switchesProvider = this.switchesProvider;
        v_2.a(obj);
        SwitchesProvider.a(switchesProvider, null);
    }
}
