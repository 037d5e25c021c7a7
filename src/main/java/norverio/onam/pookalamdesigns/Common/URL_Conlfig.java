package norverio.onam.pookalamdesigns.Common;

/**
 * Where the app's server lives; every request URL is this base plus the script's name.
 */
public class URL_Conlfig {
    // The one setting: the stub server of stubs/server on this machine.
    private static final String BASE_URL = "http://localhost:8089/";

    /**
     * The base keeps its trailing slash, so callers append only the script's name.
     */
    public String getURL() {
        return BASE_URL;
    }
}
