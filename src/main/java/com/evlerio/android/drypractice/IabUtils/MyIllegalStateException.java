package com.evlerio.android.drypractice.IabUtils;

/**
 * Exception thrown when methods are called out of sequence.
 */
public class MyIllegalStateException extends Exception {


    private static final long serialVersionUID = 1L;

    /**
     * This exception is checked, unlike the runtime IllegalStateException, so callers must handle
     * it.
     */
    public MyIllegalStateException() {
    }

    public MyIllegalStateException(String message) {
        super(message);
    }

}
