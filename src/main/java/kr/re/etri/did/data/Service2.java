/*
 * Holds one service entry of a DID document: an id, a type and an endpoint. All three are free
 * strings with no checks. DidDoc keeps these in its service array, and Gson maps them field for
 * field.
 */
package kr.re.etri.did.data;

public class Service2 {

    private String id;
    private String type;
    private String serviceEndpoint;

    public String getId() {
        return this.id;
    }

    public String getServiceEndpoint() {
        return this.serviceEndpoint;
    }

    public String getType() {
        return this.type;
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

    @Override
    public String toString() {
        return "Service{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", serviceEndpoint='" + serviceEndpoint + '\'' +
                '}';
    }
}
