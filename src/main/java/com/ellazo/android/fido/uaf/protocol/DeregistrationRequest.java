/*
 * Builds or parses a deregistration request, made of an operation header and a list of
 * DeregisterAuthenticator entries. On the wire the request is a JSON array holding a single
 * request, which is why toJSON wraps the object and fromJSON unwraps it. The sizing constructor
 * creates a "Dereg" header and an empty array to be filled through setAuthenticator. validate
 * walks the header and then every entry.
 */
package com.ellazo.android.fido.uaf.protocol;

import com.ellazo.android.fido.uaf.application.GJson;
import com.ellazo.android.fido.uaf.exception.InvalidException;
import com.ellazo.android.fido.uaf.util.ObjectCheck;

public class DeregistrationRequest implements UAFObject {
    private OperationHeader header;
    private DeregisterAuthenticator[] authenticators;
    
    /**
     * Leaves header and authenticators null, so setAppID and setAuthenticator throw until they are
     * set.
     */
    public DeregistrationRequest() {
    }
    
    @Override
    public void fromJSON(String jsonStr) throws InvalidException {
        // Only the first array element is read and any others are ignored. An empty array throws
        // ArrayIndexOutOfBoundsException at rt[0].
        DeregistrationRequest rt[] = GJson.gson.fromJson(jsonStr, DeregistrationRequest[].class);
        
        this.header = rt[0].getHeader();
        this.authenticators = rt[0].getAuthenticators();
    }

    public DeregisterAuthenticator[] getAuthenticators() {
        return authenticators;
    }

    public OperationHeader getHeader() {
        return header;
    }
    
    public void setAppID(String appID){
        this.header.setAppID(appID);
    }
    
    public void setAuthenticator(DeregisterAuthenticator reg, int idx) {
    	// idx must be below the size given to the sizing constructor, otherwise
    	// ArrayIndexOutOfBoundsException is thrown.
    	authenticators[idx] = reg;
    }
    
    public void setAuthenticators(DeregisterAuthenticator[] regs) {
    	authenticators = regs;
    }

    public void setHeader(OperationHeader header) {
        this.header = header;
    }
    
    @Override
    public String toJSON(){        
        DeregistrationRequest[] body = new DeregistrationRequest[1];
        body[0] = this;
        
        return GJson.gson.toJson(body);
    }

	@Override
	public void validate() throws InvalidException {
        ObjectCheck chk = new ObjectCheck(getClass().getName());
        
        chk.setObject(header);
        chk.nullCheck();
        header.validate();
        
        chk.setObject(authenticators);
        chk.nullCheck();
        
        // An empty authenticator list is rejected with code -8 even though it is non-null.
        if (authenticators.length == 0)
            throw new InvalidException(-8, getClass().getName());
        
        for(int i=0;i<authenticators.length;i++)
            authenticators[i].validate();
	}
	
	public DeregistrationRequest(int major, int minor, int regNum) {
		header = new OperationHeader();
		header.setVersion(major, minor);
		header.setOp("Dereg");
		
		// When regNum is zero or negative, authenticators stays null, which validate then rejects
		// through its null check.
		if (regNum > 0) {
			authenticators = new DeregisterAuthenticator[regNum];
		}
	}

}
