package com.elnoren.mobile.resource;

import java.util.Map;

/**
 * A live broadcast as stored in a resource (catalog 100000022): the forwarded chat course JSON,
 * whose description holds "streamName".
 */
public class ResLive {
    private int type;
    private String title;
    /**
     * A free-form map, so "streamName" is looked up by key, not by field.
     */
    private Map<String, Object> description;
}
