/*
 * Talks to the ad server: each fetch method turns a request type into an encoded endpoint and a
 * JSON payload, posts them through the shared HttpRequester, and copies a fixed set of string
 * fields from the JSON reply into a HashMap. Device values come from AdRequestBuilder, the last
 * location from AdConfig, and previously reported device values from AdPreferenceStore, which the
 * online step updates when they change. Every fetch returns an empty map when there is no reply or
 * any expected field is missing, so callers test for emptiness rather than catching errors.
 */
package com.mt.airad;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdServerClient {
    private AdPreferenceStore store;
    private AdConfig config;
    private Activity activity;
    private HttpRequester client;
    private AdRequestBuilder paramsBuilder;
    /**
     * Key lists fixing which fields go into each payload and which are read back from each reply;
     * their order only sets the order of puts and reads.
     */
    private String[] mainKeys = new String[]{"AI", "SID", "SV", "SA", "FV", "CA"};
    private String[] deviceKeys = new String[]{"SH", "SW", "AN", "AV", "D", "SM", "O", "SY", "V", "PN"};
    private String[] onlineKeys = new String[]{"STEP", "CF", "MSG", "FV", "HN", "RL", "NU"};
    private String[] coordinateKeys = new String[]{"LO", "LA"};
    private String[] placeKeys = new String[]{"P", "C", "A"};
    private String[] adKeys = new String[]{"STEP", "HN", "IDL", "CF", "MSG"};
    private String[] idKeys = new String[]{"ID"};
    private String[] eventKeys = new String[]{"STEP", "CF", "MSG"};
    private String[] resultKeys = new String[]{"STEP", "CF", "MSG"};
    private final boolean debug = false;

    protected AdServerClient(AirAD airAD) {
        this.activity = airAD.activity;
        this.paramsBuilder = new AdRequestBuilder(airAD);
        this.config = AdConfig.getInstance();
        this.store = AdPreferenceStore.getInstance(this.activity);
        this.client = HttpRequester.getInstance();
    }

    // Maps a request type to its encoded endpoint; unknown types give an empty string.
    private String endpointToken(String reqType) {
        String endpointToken = "";
        if (reqType.equals("online")) {
            endpointToken = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQTsAlr8d8U7mM=";
        } else if (reqType.equals("longLat")) {
            endpointToken = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQTtAgNfSJrXwOfNsEYmx4x_w==";
        } else if (reqType.equals("location")) {
            endpointToken = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQTtAgNfSJrXwMjlUd0zZ7BTAjldlM56kJ7";
        } else if (reqType.equals("ad")) {
            endpointToken = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQTrDrSGf-LNX8=";
        } else if (reqType.equals("bannerShow")) {
            endpointToken = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQT_tuBtBw0dU7UW3rCFqLK0g==";
        } else if (reqType.equals("adShow")) {
            endpointToken = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQTnvQwvzqbC3oI5XZTOepCew==";
        } else if (reqType.equals("adShowFinished")) {
            endpointToken = "84bVlfSBjT9lcfYS_gsHucCI0i2VIZQTrgLfKsKBJDb-ECj5LVLgYw==";
        }
        return endpointToken;
    }

    /**
     * Online and ad payloads need no argument; every other type reads params[0], so calling those
     * without a map fails with an index error.
     */
    private String buildPayload(String reqType, HashMap... params) {
        String payload;
        if (reqType.equals("online")) {
            payload = buildDeviceJson(this.paramsBuilder.buildParams());
        } else if (reqType.equals("longLat")) {
            payload = toCoordinateJson(params[0]);
        } else if (reqType.equals("location")) {
            payload = toPlaceJson(params[0]);
        } else if (reqType.equals("ad")) {
            // An ad request carries the last reported location, or zeros when none is stored.
            payload = toLastLocationJson(this.config.lastLocation);
        } else {
            // Any type not matched above, such as adShow or bannerShow, is sent as an ID-only
            // payload.
            payload = toIdJson(params[0]);
        }
        return payload;
    }

    // Uses the default request timeout unless one is given.
    private JSONObject request(String reqType, HashMap info, int... timeout) {
        final int reqTimeout = timeout.length != 0 ? timeout[0] : AdConfig.requestTimeout;

        // Requests made through this method never ask the client to reset its connections; only
        // fetchOnline can.
        final boolean resetConnection = false;
        String endpoint = endpointToken(reqType);
        // A null payload, from an empty map or a JSON error, is passed on to postData as it is.
        String payload = buildPayload(reqType, info);
        return this.client.postData(resetConnection, reqTimeout, endpoint, payload);
    }

    // Device details are only sent for new users or when they changed since the last report.
    private String buildDeviceJson(HashMap params) {
        final JSONObject obj = new JSONObject();

        try {
            // The main keys are always copied; JSONObject.put with a null value removes the key,
            // so a field missing from params is left out.
            for (final String main : mainKeys) {
                obj.put(main, params.get(main));
            }
            // The || short-circuits: when NU is "1", syncDeviceInfo is skipped and the stored
            // device values are not refreshed on that call.
            if (store.getString("NU").equals("1") || syncDeviceInfo(params)) {
                for (final String device : deviceKeys) {
                    obj.put(device, params.get(device));
                }
            }
            return obj.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private boolean syncDeviceInfo(HashMap params) {
        boolean updated = false;
        for (final String device : deviceKeys) {
            // Every changed field is written back before returning, e.g. if only V differs, the
            // store gets the new V and the method returns true, so all ten device keys are sent.
            if (!((String)params.get(device)).equals(store.getString(device))) {
                store.put(device, params.get(device));
                updated = true;
            }
        }
        return updated;
    }

    private String toCoordinateJson(HashMap params) {
        // An empty map gives a null payload; only LO and LA are copied from a non-empty one.
        if (params.isEmpty()) {
            return null;
        } else {
            final JSONObject obj = new JSONObject();
            try {
                for (final String coordinate : coordinateKeys) {
                    obj.put(coordinate, params.get(coordinate));
                }
                return obj.toString();
            } catch (JSONException e) {
                return null;
            }
        }
    }

    private String toPlaceJson(HashMap params) {
        // Same shape as toCoordinateJson, for the P, C and A keys.
        if (params.isEmpty()) {
            return null;
        } else {
            final JSONObject obj = new JSONObject();
            try {
                for (final String place : placeKeys) {
                    obj.put(place, params.get(place));
                }
                return obj.toString();
            } catch (JSONException e) {
                return null;
            }
        }
    }

    private String toLastLocationJson(HashMap params) {
        final JSONObject obj = new JSONObject();
        try {
            // With no stored location, every coordinate and place key is sent as the string "0", so
            // the payload always has the same five keys.
            if (params == null || params.isEmpty()) {
                for (final String coordinate : coordinateKeys) {
                    obj.put(coordinate, "0");
                }
                for (final String place : placeKeys) {
                    obj.put(place, "0");
                }
            } else {
                // A non-empty stored location is copied key by key, so a key it lacks is dropped
                // from the payload rather than sent as "0".
                for (final String coordinate : coordinateKeys) {
                    obj.put(coordinate, params.get(coordinate));
                }
                for (final String place : placeKeys) {
                    obj.put(place, params.get(place));
                }
            }
            return obj.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private String toIdJson(HashMap params) {
        // Only the ID key is sent, taken from the map that fetchAdStatus builds.
        if (params.isEmpty()) {
            return null;
        } else {
            final JSONObject obj = new JSONObject();
            try {
                for (final String id : idKeys) {
                    obj.put(id, params.get(id));
                }
                return obj.toString();
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /**
     * Unlike the other fetches, the caller chooses whether the client's connections are reset before
     * the online request; the timeout is always the default.
     */
    protected final HashMap fetchOnline(boolean resetConnection) {
        final int timeout = AdConfig.requestTimeout;
        final String endpoint = endpointToken("online");
        final String payload = buildPayload("online");

        final JSONObject result = this.client.postData(resetConnection, timeout, endpoint, payload);
        final HashMap resultMap = new HashMap();

        // A null reply gives an empty map; if any of the seven keys is missing, getString throws
        // and the partly filled map is cleared, so callers see all keys or none.
        if (result != null) {
            try {
                for (final String key : onlineKeys) {
                    resultMap.put(key, result.getString(key));
                }
            } catch (JSONException e) {
                resultMap.clear();
            }
        }
        return resultMap;
    }

    protected final HashMap fetchLongLat(HashMap params) {
        // Sends the caller's coordinates with the default timeout and reads back STEP, CF and MSG
        // under the same all-or-nothing rule as fetchOnline.
        JSONObject result = request("longLat", params);
        HashMap resultMap = new HashMap();
        if (result != null) {
            try {
                for (final String key : this.resultKeys) {
                    resultMap.put(key, result.getString(key));
                }
            } catch (JSONException e) {
                resultMap.clear();
            }
        }
        return resultMap;
    }

    protected final HashMap fetchLocation(HashMap params) {
        // Like fetchLongLat, but with the P, C and A place payload.
        JSONObject result = request("location", params);
        HashMap resultMap = new HashMap();
        if (result != null) {
            try {
                for (final String key : this.resultKeys) {
                    resultMap.put(key, result.getString(key));
                }
            } catch (JSONException e) {
                resultMap.clear();
            }
        }
        return resultMap;
    }

    protected final HashMap fetchAds() {
        // Built inline rather than through request, with no reset and the default timeout; the
        // payload carries the last stored location.
        JSONObject result = this.client.postData(false, AdConfig.requestTimeout, endpointToken("ad"), buildPayload("ad"));
        HashMap resultMap = new HashMap();
        if (result != null) {
            try {
                for (String key : this.adKeys) {
                    // IDL becomes a list of maps, one per array entry, each holding the reply's
                    // top-level HN beside its own AA, ID, BT, BU and AU, so a single item is
                    // enough to build its URL.
                    if (key.equals("IDL")) {
                        ArrayList idListOut = new ArrayList();
                        JSONArray idArray = result.getJSONArray(key);
                        // An empty IDL array yields an empty list, not an empty map; one malformed
                        // entry clears the whole result.
                        for (int i = 0; i < idArray.length(); i++) {
                            HashMap idItemOut = new HashMap();
                            idItemOut.put("HN", result.getString("HN"));
                            idItemOut.put("AA", idArray.getJSONObject(i).getString("AA"));
                            idItemOut.put("ID", idArray.getJSONObject(i).getString("ID"));
                            idItemOut.put("BT", idArray.getJSONObject(i).getString("BT"));
                            idItemOut.put("BU", idArray.getJSONObject(i).getString("BU"));
                            // AU is a JSON object in the reply and is kept as its JSON text.
                            idItemOut.put("AU", idArray.getJSONObject(i).getJSONObject("AU").toString());
                            idListOut.add(idItemOut);
                        }
                        resultMap.put(key, idListOut);
                    } else {
                        resultMap.put(key, result.getString(key));
                    }
                }
            } catch (JSONException e) {
                resultMap.clear();
            }
        }
        return resultMap;
    }

    protected final HashMap fetchAdStatus(String reqType, String adId) {
        // The ad id is wrapped as the single ID field, so any reqType routed to toIdJson sends an
        // object whose only key ID holds adId; e.g. adShow posts that to the adShow endpoint and
        // reads back STEP, CF and MSG.
        HashMap params = new HashMap();
        params.put("ID", adId);
        JSONObject result = request(reqType, params);
        HashMap resultMap = new HashMap();
        if (result != null) {
            try {
                for (final String key : this.eventKeys) {
                    resultMap.put(key, result.getString(key));
                }
            } catch (JSONException e) {
                resultMap.clear();
            }
        }
        return resultMap;
    }
}
