/*
 * Phone state listener that copies signal strength into its CellInfoProvider about once a second
 * at most.
 */
package navbuilder.sdk;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

final class SignalStrengthListener
		extends PhoneStateListener
{
	private CellInfoProvider owner;

	SignalStrengthListener(CellInfoProvider provider)
	{
		owner = provider;
	}

	@Override
	public final void onServiceStateChanged(ServiceState serviceState)
	{
		serviceState.getState();
	}

	@Override
	public final void onSignalStrengthsChanged(SignalStrength signalStrength)
	{
		long now = System.currentTimeMillis();

		long n = 1000L;

		// Updates are throttled: more than 1000 ms must pass since staleTimeMillis, so a callback
		// 800 ms after the last update is ignored.
		long epsilon = now - owner.staleTimeMillis;
		if (epsilon > n) {
			owner.staleTimeMillis = now;
			owner.updateCellLocation();

			super.onSignalStrengthsChanged(signalStrength);

			// Network type 2 stores the CDMA dBm, type 1 stores the GSM strength, and any other
			// type stores -1.
			if (owner.getNetworkType() == 2) {
				owner.lastKnownValue = signalStrength.getCdmaDbm();
			}
			else if (owner.getNetworkType() == 1) {
				owner.lastKnownValue = signalStrength.getGsmSignalStrength();
			}
			else {
				owner.lastKnownValue = -1;
			}
		}
	}
}
