/*
 * Receives restored product identifiers, or a failure notice, after a restore.
 */
package com.symenia.iap;

import com.badlogic.gdx.utils.Array;

public interface IAPRestoreListener {

	public void restoreOk(Array<String> productsRestored);
	public void restoreFailed();
}
