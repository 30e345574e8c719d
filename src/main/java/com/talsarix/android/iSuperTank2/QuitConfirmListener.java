/*
 * The exit dialog's Sure button: it calls exitApp on the object returned by
 * MyApplication.getInstance().
 */
package com.talsarix.android.iSuperTank2;

import android.content.DialogInterface;

final class QuitConfirmListener implements android.content.DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MyApplication.getInstance().exitApp();		
	}

}
