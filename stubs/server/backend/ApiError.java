package backend;

/** A refusal the server answers with: the code goes to control.error (newer root) or error (older root). */
public class ApiError extends RuntimeException {
    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }
}
