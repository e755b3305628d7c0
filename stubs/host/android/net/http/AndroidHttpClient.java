package android.net.http;

/**
 * Stand-in for the phone's Apache HTTP legacy class, which android-all 15 lacks. Volley's pre-API-9
 * branch names it, so the JVM verifier must load it (and see it is an HttpClient), though that branch
 * never runs. org.apache.http.* comes from the httpclient dependency on the test class path.
 */
public abstract class AndroidHttpClient implements org.apache.http.client.HttpClient {
    public static AndroidHttpClient newInstance(String userAgent) {
        throw new UnsupportedOperationException("stub");
    }
}
