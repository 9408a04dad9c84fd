/*
 * Stand-in for okhttp3.Protocol under the name that the library code in app/ui/util/UiUtils (parseProtocol) uses; okhttp is not
 * served.
 */
package app.util.net;

public enum Protocol {
    HTTP_1_0, HTTP_1_1, SPDY_3, HTTP_2, H2_PRIOR_KNOWLEDGE, QUIC
}
