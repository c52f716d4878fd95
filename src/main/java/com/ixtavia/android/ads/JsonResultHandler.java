package com.ixtavia.android.ads;

import org.json.JSONObject;

public interface JsonResultHandler 
{
	// Implemented to get the deserialized JSONObject.
	void handleResult( JSONObject result );
}
