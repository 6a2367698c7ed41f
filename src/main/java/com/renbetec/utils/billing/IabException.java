package com.renbetec.utils.billing;

import billing.app.iab.result.IabResult;

public class IabException extends Exception {
    public IabResult result;

    /**
     * Both public constructors wrap the code and message in a new result. This one passes no
     * cause.
     */
    public IabException(int response, String message) {
        this(new IabResult(response, message), null);
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    // Builds the result first so its message can be handed to the superclass.
    private IabException(IabResult r, Exception cause) {
        super(r.message, cause);
        this.result = r;
    }
}
