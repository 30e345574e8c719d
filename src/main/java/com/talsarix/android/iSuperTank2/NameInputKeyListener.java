/*
 * Installed by RecordClickListener on the record-name EditText in place of that field's key
 * listener. It keeps a link to that RecordClickListener, but none of its methods read it.
 */
package com.talsarix.android.iSuperTank2;

import android.text.Editable;
import android.text.InputType;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

/**
 * Handles no keys (every callback returns false) and reports plain text input.
 */
final class NameInputKeyListener implements KeyListener {

	final RecordClickListener parent;

	NameInputKeyListener(RecordClickListener recordClickListener) {
		this.parent = recordClickListener;
	}


	@Override
	public void clearMetaKeyState(View view, Editable editable, int i) {
	}

	@Override
	public int getInputType() {
		// The input type reported to the framework for this field, which the system uses when
		// choosing a soft keyboard.
		return InputType.TYPE_CLASS_TEXT;
	}

	@Override
	public boolean onKeyDown(View view, Editable editable, int i,
			KeyEvent keyevent) {
		return false;
	}

	@Override
	public boolean onKeyOther(View view, Editable editable, KeyEvent keyevent) {
		return false;
	}

	@Override
	public boolean onKeyUp(View view, Editable editable, int i, KeyEvent keyevent) {
		return false;
	}

}
