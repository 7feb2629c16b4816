package com.umeng.socialize.exception;

/**
 * Small replacement for the Umeng social SDK's SocializeException, written from its callers
 * (the sign-in listener's onError receives one).
 */
public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
