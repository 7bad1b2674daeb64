/*
 * Describes a service entry as three strings (id, type and endpoint), all set through setters and
 * all null until set.
 */
package com.soltato.dsdid.data;

public class Service {
    private String id;
    private String type;
    private String serviceEndpoint;

    public String getId() {
        return id;
    }

    public String getServiceEndpoint() {
        return serviceEndpoint;
    }

    public String getType() {
        return type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setServiceEndpoint(String serviceEndpoint) {
        this.serviceEndpoint = serviceEndpoint;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Quotes each value, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "Service{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", serviceEndpoint='" + serviceEndpoint + '\'' +
                '}';
    }
}
