/*
 * A touch listener for the start button. Each touch first restarts the wait countdown if a wait
 * task was still scheduled. It then drives bit 0x80 of controlState and the matching button image.
 */
package com.talsarix.android.iSuperTank2;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

final class StartTouchListener implements android.view.View.OnTouchListener {

	final BluetoothChat chat;
	
	StartTouchListener(BluetoothChat bluetoothChat) {
		this.chat = bluetoothChat;
	}


	@SuppressWarnings("deprecation")
	public boolean onTouch(View view, MotionEvent event) {
		Resources resources;
		// cancel() is true only when the wait task still had a run pending, so an expired wait is
		// not restarted here.
		if(this.chat.waitTask != null && this.chat.waitTask.cancel())
		{
			BluetoothChat.clearWait(this.chat);
			if(this.chat.waitTimer != null)
				this.chat.waitTimer.purge();
			BluetoothChat.beginWait(this.chat);
		}
		// ACTION_DOWN sets controlState to -128, only bit 0x80, clearing every other bit;
		// ACTION_UP clears 0x80 again.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			BluetoothChat.controlState = -128;
			resources = this.chat.getApplicationContext().getResources();
			BluetoothChat.safeButton.setBackgroundDrawable(resources.getDrawable(R.drawable.startdown));
		}
		if(event.getAction() == MotionEvent.ACTION_UP){
			BluetoothChat.controlState &= 0x7f;
			resources = this.chat.getApplicationContext().getResources();
			BluetoothChat.safeButton.setBackgroundDrawable(resources.getDrawable(R.drawable.start));
		}
		// Returning false leaves the event unconsumed, so the view's other touch handling still
		// runs.
		return false;
	}

}
