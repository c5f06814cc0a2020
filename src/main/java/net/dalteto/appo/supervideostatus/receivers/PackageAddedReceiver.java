/*
 * Rebroadcasts each received intent as a bare "Package_added" action, without the original
 * intent's data or extras.
 */
package net.dalteto.appo.supervideostatus.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PackageAddedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// Forward the received event as a "Package_added" broadcast
		Intent local = new Intent();
		local.setAction("Package_added");
		context.sendBroadcast(local);

	}
}
