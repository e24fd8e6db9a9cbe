package com.nortetia.stubserver;

/**
 * Stand-in for the app's REST server (which can't be had): the body of every answer,
 * {"code":"2000","msg":"...","data":...}, and the failure a handler throws to answer with
 * another code.
 */
public final class Reply {
    public static final String OK = "2000";
    /** Any refused request; the app shows msg. */
    public static final String FAILED = "4000";
    public static final String TOKEN_INVALID = "4002";
    public static final String UNBOUND = "4003";
    public static final String DEPOSIT_MISSING = "4004";

    final String code;
    final String msg;
    final Object data;

    private Reply(String code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static Reply ok(Object data) {
        return ok("成功", data);
    }

    public static Reply ok(String msg, Object data) {
        return new Reply(OK, msg, data);
    }

    /** Thrown by a handler: the request is answered with this code and msg, no data. */
    public static final class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }

        /** A refusal with code FAILED. */
        public Fail(String msg) {
            this(FAILED, msg);
        }

        Reply reply() {
            return new Reply(code, getMessage(), null);
        }
    }
}
