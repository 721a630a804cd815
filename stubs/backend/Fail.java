package backend;

/**
 * Part of the backend stand-in (see BackendServer): a handler throws it to answer with an error,
 * status 0 and this code and msg (1003: login identity wrong or expired).
 */
public class Fail extends RuntimeException {

    public final int code;

    public Fail(String msg) {
        this(1, msg);
    }

    public Fail(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
