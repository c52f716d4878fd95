/*
 * Runnable that writes downloaded image bytes to AdCache under the given file name and image type,
 * using the owning AdLoader's context; AdLoader starts it on a new thread.
 */
package com.ixtavia.android.ads;

final class CacheSaveTask implements Runnable {
	
	private AdLoader owner;
	private String fileName;
	private AdImageType imageType;
	private byte[] data;
	
	public CacheSaveTask(AdLoader owner, String fileName, AdImageType imageType, byte[] data){
		this.owner = owner;
		this.fileName = fileName;
		this.imageType = imageType;
		this.data = data;
	}
	
	@Override
	public final void run() {
        AdCache.saveBitmap(owner.context, fileName, imageType, data);	
    }
}
