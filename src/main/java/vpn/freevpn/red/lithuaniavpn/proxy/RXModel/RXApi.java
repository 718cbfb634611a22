package vpn.freevpn.red.lithuaniavpn.proxy.RXModel;

/**
 * Models of the app's HTTP API.
 */
public class RXApi {
    /** Data of an API answer; AppLoader.api holds one. */
    public static class Data {
    }
}
