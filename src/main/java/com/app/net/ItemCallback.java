/*
 * Single-method callback interface that is handed a CachedResource.
 */
package com.app.net;

import com.app.resource.CachedResource;

public interface ItemCallback {
	public void onItemReceived(CachedResource item);
}
