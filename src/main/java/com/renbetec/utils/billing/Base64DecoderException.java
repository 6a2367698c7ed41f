/*
 * Checked exception that carries only an optional message and adds no fields.
 */
package com.renbetec.utils.billing;

public class Base64DecoderException extends Exception {
    public Base64DecoderException() {
    }

    public Base64DecoderException(String s) {
        super(s);
    }
}
