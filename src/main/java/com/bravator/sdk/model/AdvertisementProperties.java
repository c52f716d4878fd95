package com.bravator.sdk.model;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Properties;

/**
 * One loaded ad: its properties, sent as "key=value" lines, and its images in the order sent.
 */
public class AdvertisementProperties {

    private final Properties properties = new Properties();
    private final List<byte[]> images;

    public AdvertisementProperties(String properties, List<byte[]> images) {
        try {
            // Parsed in Properties format: '#' starts a comment, and '=' or ':' separates key from
            // value. On an IOException the keys read so far stay.
            this.properties.load(new StringReader(properties));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The caller's list is stored as is, and getImages returns that same list.
        this.images = images;
    }

    public String getProperty(String key) {
        // Null when the ad sent no such key.
        return properties.getProperty(key);
    }

    public List<byte[]> getImages() {
        return images;
    }
}
