package tm.ping.api.client;

/** The API answered with a non-2xx status; network faults stay IOExceptions. */
public class UnsuccessfulResponseCode extends Exception {
    public final int StatusCode;

    public UnsuccessfulResponseCode(int statusCode) {
        super("Unsuccessful response code: " + statusCode);
        StatusCode = statusCode;
    }
}
