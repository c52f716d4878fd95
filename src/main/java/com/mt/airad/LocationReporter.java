package com.mt.airad;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class LocationReporter
{
    private Activity activity;
    private LocationManager locationManager;
    private AdServerClient serverClient;
    private boolean firstRun = true;
    private AdPreferenceStore store;
    private AdConfig config;
    private String providerName;
    private Criteria criteria;
    private HttpPost httpPost = null;

    protected LocationReporter(AirAD airAd)
    {
        this.activity = airAd.activity;
        this.locationManager = (LocationManager)this.activity.getSystemService(Context.LOCATION_SERVICE);
        this.serverClient = new AdServerClient(airAd);
        this.store = AdPreferenceStore.getInstance(this.activity);
        this.config = AdConfig.getInstance();
    }

   
    private static JSONObject fetchJson(String url)
    {
        JSONObject jsonObject = null;
        HttpGet httpGet = new HttpGet(url);
        try
        {
            HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
            if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode())
            {
                String jsonString = EntityUtils.toString(httpResponse.getEntity());
                jsonObject = new JSONObject(jsonString);
            }
        }
        catch (ClientProtocolException e)
        {
        }
        catch (IOException e)
        {
        }
        catch (JSONException e)
        {
        }
        return jsonObject;
    }


    private static String[] reverseGeocode(Location location)
    {
        String[] rtn = { "0", "0", "0" };
        String url = "http://maps.google.com/maps/api/geocode/json?latlng=" + location.getLatitude() + "," + location.getLongitude()
                + "&sensor=true&language=en";
        JSONObject jsonObject = fetchJson(url);
        if (jsonObject != null)
        {
            try
            {
                if (jsonObject.getString("status").equals("OK"))
                {
                    List<String> acceptableTypes = Arrays.asList("administrative_area_level_1", "locality", "sublocality");
                    JSONArray results = jsonObject.getJSONArray("results");
                    int len = results.length();
                    JSONArray components = results.getJSONObject(len - 1).getJSONArray("address_components");
                    String topCountryName = components.getJSONObject(components.length() - 1).getString("long_name");
                    if (!topCountryName.equals("China"))
                    {
                        rtn[0] = topCountryName;
                    }
                    else
                    {
                        int i = 0;
                        for (int j = 0; j < Math.min(len, 4) && i < 3; j++)
                        {
                            if (acceptableTypes.contains(results.getJSONObject(len - j - 1).getJSONArray("types").getString(0)))
                            {
                                rtn[i] = results.getJSONObject(len - j - 1).getJSONArray("address_components").getJSONObject(0)
                                        .getString("long_name");
                                i++;
                            }
                        }

                    }
                }
            }
            catch (JSONException e)
            {
            }
        }
        return rtn;
    }

    private Location selectProvider()
    {
        this.locationManager = (LocationManager)this.activity.getSystemService(Context.LOCATION_SERVICE);
        boolean hasLocationManager = (this.locationManager != null);
        boolean hasGps = (hasLocationManager && this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));
     
        if(hasLocationManager && hasGps){
	        try
	        {
	            this.criteria = new Criteria();
	            this.criteria.setAccuracy(Criteria.ACCURACY_FINE);
	            this.criteria.setAltitudeRequired(false);
	            this.criteria.setBearingRequired(false);
	            this.criteria.setCostAllowed(false);
	            this.criteria.setSpeedRequired(false);
	            this.criteria.setPowerRequirement(Criteria.POWER_LOW);
	            this.providerName = this.locationManager.getBestProvider(this.criteria, true);
	            if (this.providerName != null)
	            {
	                new Location(this.providerName);
	                this.criteria = null;
	                this.providerName = null;
	            }
	        }
	        catch (IllegalArgumentException e)
	        {
	        }
	        catch (SecurityException e)
	        {
	        }
	        catch (Throwable t)
	        {
	            throw t;
	        }
        }
        return null;
    }


    private Location queryCellLocation()
    {
        Location location = null;
        try
        {
            if (AdRequestBuilder.hasPermission(this.activity, "android.permission.READ_PHONE_STATE"))
            {
                TelephonyManager telephonyManager = (TelephonyManager)this.activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null)
                {
                    if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM)
                    {
                        
                        GsmCellLocation gsmLocation = (GsmCellLocation)telephonyManager.getCellLocation();
                        if (gsmLocation != null)
                        {
                            int cellId = gsmLocation.getCid();
                            int lac = gsmLocation.getLac();
                            String networkOperator = telephonyManager.getNetworkOperator();
                            if (networkOperator != null && !networkOperator.equals("") && networkOperator.length() >= 5)
                            {
                            
                            	int mobile_country_code  = Integer.valueOf(telephonyManager.getNetworkOperator().substring(0,3));
                            	int mobile_network_code  = Integer.valueOf(telephonyManager.getNetworkOperator().substring(3,5));
                            
	                            JSONObject jsonObject = new JSONObject();
	                            JSONArray cell_towers = new JSONArray();
	                            JSONObject cell_tower = new JSONObject();
	                            cell_tower.put("cell_id" ,cellId);
	                            cell_tower.put("location_area_code" ,lac);
	                            cell_tower.put("mobile_country_code" ,mobile_country_code);
	                            cell_tower.put("mobile_network_code" ,mobile_network_code);
	                            
	                            cell_towers.put(cell_tower);
	                            jsonObject.put("version","1.1.0");
	                            jsonObject.put("host","maps.google.com");
	                            jsonObject.put("request_address",true);
	                            jsonObject.put("cell_towers",cell_towers);
	                            
	                            DefaultHttpClient client =new DefaultHttpClient();
								httpPost=new HttpPost("http://www.google.hk/loc/json");
	
								StringEntity se = new StringEntity(jsonObject.toString());
								httpPost.setEntity(se);  
								HttpResponse resp=client.execute(httpPost);
								HttpEntity entity = resp.getEntity();
								BufferedReader br = new BufferedReader(
										new InputStreamReader(entity.getContent()));
								StringBuffer sb = new StringBuffer();
								String result = br.readLine();
								while (result != null) {
									sb.append(result);
									result = br.readLine();
								}
								br.close();
								JSONObject json = new JSONObject(sb.toString());
								location = new Location("");
								try{
									location.setLatitude(Double.parseDouble(json.getJSONObject("location").getString("latitude")));
									location.setLongitude(Double.parseDouble(json.getJSONObject("location").getString("longitude")));
									httpPost=null;
								}
								catch (Exception e) {
									location = null;
								}
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
        return location;
    }

    protected final void updateLocation()
    {
        Location pos = null;
        HashMap<String, String> params = new HashMap<String, String>();
        if (AdRequestBuilder.hasPermission(this.activity, "android.permission.ACCESS_FINE_LOCATION"))
        {
            this.selectProvider();
            pos = this.queryCellLocation();
        }
        if (pos != null)
        {
            if (!this.firstRun)
            {
                double newLongitude = pos.getLongitude();
                double newLatitude = pos.getLatitude();

                boolean noChange = (Math.abs((this.store.getFloat("LO")) - (float)newLongitude) < AdConfig.minLocationChange)
                        && (Math.abs((this.store.getFloat("LA")) - (float)newLatitude) < AdConfig.minLocationChange);
                if (!noChange)
                {
                    this.store.put("LO", Float.valueOf((float)newLongitude));
                    this.store.put("LA", Float.valueOf((float)newLatitude));
                }
                if (noChange)
                {
                    return;
                }
            }
            else
            {
                this.firstRun = false;
            }
            params.put("LO", Double.toString(pos.getLongitude()));
            params.put("LA", Double.toString(pos.getLatitude()));
            serverClient.fetchLongLat(params);
            String[] names = reverseGeocode(pos);
            params.put("P", names[0]);
            params.put("C", names[1]);
            params.put("A", names[2]);
            this.config.lastLocation = params;
            serverClient.fetchLocation(params);
        }
    }

}
